/*
 * Walks the project folder and copies each regular file's bytes into its own zip entry, one file
 * at a time. It then prints the zip's path, or prints the IOException that stopped it.
 */
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes <project name>.zip beside the project folder, holding every file under the folder as
 * <project name>/<path under the folder>.
 */
public class ProjectZipper {
    public static void zip(Project project) {
        Path    base    = new File(project.getBasePath()).toPath();
        // The archive goes in the parent folder, so the walk below never reaches the zip being
        // written. FileOutputStream truncates an existing zip of that name.
        File    zipfile = new File(base.toFile().getParentFile(), project.getName() + ".zip");

        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipfile));
             Stream<Path>    paths = Files.walk(base)) {
            // Directories get no entries of their own, so an empty folder leaves nothing in the
            // archive.
            for (Iterator<Path> it = paths.filter(Files::isRegularFile).iterator(); it.hasNext(); ) {
                Path p = it.next();
                // Zip entry names need forward slashes: on Windows, base\src\A.java becomes
                // demo/src/A.java.
                zos.putNextEntry(new ZipEntry(project.getName() + "/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, zos);
                zos.closeEntry();
            }
            System.out.println(zipfile.getPath());
        } catch (IOException e) {
            // Failures are only printed and not rethrown, so the caller sees no error.
            System.out.println("exception " + e.toString());
        }
    }
}
