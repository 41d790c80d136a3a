/*
 * Each test writes files into a fresh temporary folder, opens its demo subfolder in StandInIde,
 * and then drives rescans, builds or balloon buttons. It finally checks the exact text in
 * demo/.log/history.log, or the contents of demo.zip. All Swing work goes through invokeAndWait,
 * so the plug-in's listeners have finished before the assertions read the log. The balloon is
 * found by walking the components of every showing JDialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Runs the plug-in in the stand-in IDE (needs a display: xvfb-run).
class ProjectLoggerTest {
    /**
     * JUnit injects a new folder for each test, so no project sees another test's files.
     */
    @TempDir
    Path       tmp;
    /**
     * Set by open(); a test that closes the IDE itself sets it back to null, so close() below does
     * not close it twice.
     */
    StandInIde ide;

    @AfterEach
    void close() throws Exception {
        // Null when the test never opened a project or already closed it.
        if (ide != null)
            SwingUtilities.invokeAndWait(ide::close);
    }

    Path write(String path, String text) throws IOException {
        Path file = tmp.resolve(path);
        // Creates missing parent folders, so nested paths such as demo/skip/.donotlog can be
        // written in one call.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    void open() throws Exception {
        ide = StandInIde.open(tmp.resolve("demo").toFile());
        // Events already queued on the Swing thread run before this empty task, so anything the
        // plug-in posted with invokeLater during opening has run when this returns.
        SwingUtilities.invokeAndWait(() -> { });  // lets the balloon come up
    }

    String log() throws IOException {
        return Files.readString(tmp.resolve("demo/.log/history.log"));
    }

    // the components in the balloon, none when it is not on screen
    List<Component> balloon() {
        List<Component> found = new ArrayList<>();
        // getWindows also returns disposed windows; isShowing drops them, so a hidden balloon
        // yields an empty list.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                collect(w, found);
        return found;
    }

    /**
     * Adds components depth first, each parent before its children.
     */
    void collect(Container c, List<Component> found) {
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container)
                collect((Container) child, found);
        }
    }

    void click(String text) throws Exception {
        // Clicks every button with that text; if none matches, nothing happens, and only later
        // assertions reveal it.
        for (Component c : balloon())
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text))
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
    }

    @Test
    void logsOpeningAndClosing() throws Exception {
        write("demo/src/A.java", "class A {\n}\n");
        write("demo/notes.txt", "notes");
        write("demo/.hidden/B.java", "class B {}");
        write("demo/skip/.donotlog", "");
        write("demo/skip/C.java", "class C {}");
        open();
        String log = log();
        // Files under .hidden and non-Java files appear in the InitTree listing but get no
        // InitFile with content, and nothing under the folder holding .donotlog gets an InitFile.
        assertTrue(log.contains("NewLogger: demo\nVersion: 1.0\n"));
        assertTrue(log.contains("InitTree:\n/.hidden/B.java\n"));
        assertTrue(log.contains("/src/A.java\n/notes.txt\n"));
        assertTrue(log.contains("InitFile: /src/A.java\nclass A {\n}\n"));
        assertFalse(log.contains("InitFile: /notes.txt"));
        assertFalse(log.contains("InitFile: /.hidden"));
        assertFalse(log.contains("InitFile: /skip"));

        SwingUtilities.invokeAndWait(ide::close);
        // Cleared, so the @AfterEach hook does not close the IDE again; the disposal line has to
        // be the log's last.
        ide = null;
        assertTrue(log().endsWith("DisposeComponent\n"));
    }

    @ParameterizedTest
    @CsvSource({ "demo/x.cos265, is recording changes to demo (COS265)!",
                 "demo/sub/x.cos265, the incorrect folder was opened for demo!",
                 "x.cos265, is recording changes to demo!" })
    void balloonSaysWhatIsRecorded(String marker, String says) throws Exception {
        write(marker, "");
        write("demo/A.java", "class A {}");
        open();
        // Stays empty if no HTML label is found, so the assertion fails and prints the empty
        // label.
        String label = "";
        for (Component c : balloon())
            if (c instanceof JLabel && ((JLabel) c).getText().startsWith("<html>"))
                label = ((JLabel) c).getText();
        assertTrue(label.contains(says), label);
    }

    @Test
    void hideBalloonHidesItForGood() throws Exception {
        write("demo/A.java", "class A {}");
        open();
        assertFalse(balloon().isEmpty());
        click("Hide Balloon");
        write("demo/B.java", "class B {}");
        // The rescan still logs B.java, but Balloon.hide set hidden, so no later show brings the
        // balloon back.
        SwingUtilities.invokeAndWait(ide::rescan);
        assertTrue(log().contains("+ /B.java"));
        assertTrue(balloon().isEmpty());
    }

    @Test
    void zipProjectZipsTheFolderAndItsLog() throws Exception {
        write("demo/src/A.java", "class A {}");
        open();
        click("Zip Project");
        // ProjectZipper writes demo.zip beside demo, and it walks every regular file, so the
        // plug-in's .log folder is included too.
        try (ZipFile zip = new ZipFile(tmp.resolve("demo.zip").toFile())) {
            assertEquals("class A {}", new String(zip.getInputStream(zip.getEntry("demo/src/A.java")).readAllBytes()));
            assertNotNull(zip.getEntry("demo/.log/history.log"));
        }
    }

    @Test
    void logsEditsAsLineDiffs() throws Exception {
        write("demo/A.java", "a\nb\n");
        write("demo/B.java", "x\n");
        write("demo/notes.txt", "n");
        write("other/O.java", "o\n");
        open();
        // A second project is open in the same session; closing it must leave demo's log to demo's
        // edits only.
        StandInIde other = StandInIde.open(tmp.resolve("other").toFile());  // a second project in the session
        write("demo/A.java", "a\nc\nb\n");
        SwingUtilities.invokeAndWait(ide::rescan);
        write("demo/A.java", "A\nc\n");
        SwingUtilities.invokeAndWait(ide::rescan);
        write("demo/B.java", "y\n");
        write("demo/notes.txt", "m");
        // B.java and notes.txt change in one rescan; only B.java is diffed.
        SwingUtilities.invokeAndWait(ide::rescan);
        SwingUtilities.invokeAndWait(other::close);
        String log = log();
        assertTrue(log.contains(" ]--\n:/A.java\n+ 2 c\n"));
        assertTrue(log.contains(" ]--\nr 1 A\n- 3\n"));
        // n occurrences split the text into n+1 pieces, as long as the log does not end with the
        // marker.
        assertEquals(1, log.split(":/A.java").length - 1);
        assertTrue(log.contains(" ]--\n:/B.java\nr 1 y\n"));
        assertFalse(log.contains(":/notes.txt"));
    }

    @Test
    void logsFilesAddedAndRemoved() throws Exception {
        write("demo/A.java", "class A {}");
        write("demo/B.java", "class B {}");
        open();
        Files.delete(tmp.resolve("demo/B.java"));
        write("demo/C.java", "class C {}");
        SwingUtilities.invokeAndWait(ide::rescan);
        // AD counts one added and one deleted file, deletions listed first, and the entry ends
        // with a blank line before the next header.
        assertTrue(log().contains("UpdateTree (AD): 1 1\n- /B.java\n+ /C.java\n\n--[ "));
        assertTrue(log().contains(" ]--\nInitFile: /C.java\nclass C {}\n"));
    }

    @Test
    void logsEachBuildsErrorsAndWarnings() throws Exception {
        write("demo/A.java", "class A { int x = ; }");
        open();
        SwingUtilities.invokeAndWait(ide::buildProject);
        // The error count is the middle figure, and javac's own message text is logged.
        assertTrue(log().contains("CompilationStatus (AEW): 0 1 0\nLines: 2\nillegal start of expression\n"));
        write("demo/A.java", "class A { Integer x = new Integer(1); }");
        SwingUtilities.invokeAndWait(ide::buildProject);
        assertTrue(log().contains("CompilationStatus (AEW): 0 0 1\nLines: 2\nInteger(int) in java.lang.Integer has been deprecated"));
        write("demo/A.java", "class A { }");
        SwingUtilities.invokeAndWait(ide::buildProject);
        // A clean third build must log zeros, so the counts cover each build alone.
        assertTrue(log().endsWith("CompilationStatus (AEW): 0 0 0\n"));
    }
}
