// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;

// a file or folder on disk; its path uses / as the separator
public class VirtualFile {
    private final File file;

    public VirtualFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    // sorted by name; none for a file
    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null)
            return new VirtualFile[0];
        Arrays.sort(files);
        return Arrays.stream(files).map(VirtualFile::new).toArray(VirtualFile[]::new);
    }

    public VirtualFile findChild(String name) {
        File child = new File(file, name);
        return child.exists() ? new VirtualFile(child) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && ((VirtualFile) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
