/*
 * Records a running edit history of the open project to .log/history.log under the project base
 * directory, as entries that each start with a millisecond timestamp header. initComponent walks
 * the project tree, stores every file's lines in filecontents as a baseline, writes InitTree and
 * InitFile entries, and subscribes to compiler results and PSI tree changes. Each PSI change
 * compares the edited file's text line by line against its baseline, logs the edit script and
 * replaces the baseline; updateTree compares filecontents with disk to log added and deleted
 * files. Every log write also prompts a status balloon, which is built once on the UI thread,
 * guarded by reportLock.
 */
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.BalloonBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * The IDE creates one instance per project: the constructor writes the NewLogger entry, and
 * initComponent registers the listeners and logs the starting state.
 */
public class ProjectLogger implements ProjectComponent {
    public Project            project;
    public String             projectName;
    public String             projectBasePath;
    /**
     * Maps each absolute file path to its lines as last logged; it serves both as the set of known
     * files for tree comparisons and as the baseline for content diffs. An excluded file holds the
     * single line excluded.
     */
    HashMap<String, String[]> filecontents;
    /**
     * Filled with the file's short name the first time getFileContentsDiff meets a path.
     */
    HashMap<String, String>   path2filename;

    /**
     * Read from the plugin descriptor when the component is constructed; it appears in the
     * NewLogger entry and in the balloon title.
     */
    final String loggerVersion = PluginManager.getPlugin(PluginId.getId("edu.taylor.cse.cseloghistory")).getVersion();

    /**
     * getFileContents returns this text for excluded files, and splitting it gives a one-element
     * array, which appendLogInitFile recognises and skips.
     */
    final String excluded = "[[excluded]]";

    final String URL = "https://courses.example/cos265/intellij";

    /**
     * findCOSMarker looks for a file whose name ends with this suffix, and the depth where it is
     * found chooses the balloon text.
     */
    final String COSMarker = ".cos265";

    /**
     * Both lists are compared against the lowercased name, and extensions match as suffixes, so
     * "Notes.TXT" is excluded.
     */
    String[] excludeFilenames   = { ".donotlog" };
    String[] excludeExtensions  = { ".png", ".jpg", ".class", ".jar", ".zip", ".log", ".txt", ".html" };

    /**
     * Held while report is checked and assigned, so at most one RunnableReport is built even if
     * createReport has been queued several times.
     */
    private Lock           reportLock   = new ReentrantLock();
    private RunnableReport report       = null;
    /**
     * Runs on the UI thread through invokeLater; while the project frame does not exist yet, it
     * queues itself again, so the balloon waits until there is a window to centre on.
     */
    private Runnable       createReport = new Runnable() {
        @Override
        public void run() {
            if (WindowManager.getInstance().getFrame(project) == null) {
                ApplicationManager.getApplication().invokeLater(createReport);
                return;
            }

            reportLock.lock();
            if (report == null)
                report = new RunnableReport();
            reportLock.unlock();
        }
    };

    // Used by appendLog() to number entries that share the same timestamp.
    //
    private String  timeStampLast = "";
    /**
     * Example: two entries formatted to the same millisecond get headers ending ".0" and ".1"; the
     * next different timestamp resets the counter to 0.
     */
    private int     timeStampSame = 0;

    // Used by appendLogDiffPsiFile().
    //
    private String  appendLogLastPath = null;

    /**
     * Called after every log write. Once the Hide button has set the balloon to null,
     * ensureVisible returns early, so the balloon does not come back for the rest of the session.
     */
    private void reportRecording() {
        if (report != null)
            report.ensureVisible();
        else
            ApplicationManager.getApplication().invokeLater(createReport);
    }

    // writes one timestamped entry to .log/history.log
    private void appendLog(String s) {
        if (s == null)
            return;

        String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS").format(new Date());

        timeStampSame = (timeStamp.equals(timeStampLast)) ? timeStampSame + 1 : 0;
        timeStampLast = timeStamp;

        // The directory is created on demand; a failed write is caught below and that entry is
        // dropped.
        File logpath = new File(projectBasePath, ".log");
        if (!logpath.exists())
            logpath.mkdir();
        File logfile = new File(logpath, "history.log");
        // Opened in append mode, so entries build up across sessions; try-with-resources closes
        // both writers.
        try (FileWriter      fw = new FileWriter(logfile, true);
             BufferedWriter  bw = new BufferedWriter(fw)) {
            bw.write("--[ " + timeStamp + "." + timeStampSame + " ]--\n");
            bw.write(s);
            // Keeps every entry newline-terminated so the next header starts on its own line.
            if (!s.endsWith("\n"))
                bw.write("\n");
            bw.flush();
        } catch (IOException e) {
            // nothing to do here
        }

        // show the recording balloon
        reportRecording();
    }

    private void appendLog(StringBuilder sb) {
        if (sb == null)
            return;
        appendLog(sb.toString());
    }

    // logs the non-null lines as one entry
    private void appendLog(String[] ls) {
        // Null elements are skipped and each kept element gets a trailing newline, so an element
        // that already ends in a newline, such as the tree view, leaves a blank line after it.
        if (ls == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (String s : ls)
            if (s != null)
                sb.append(s+"\n");
        appendLog(sb);
    }

    /**
     * Logs nothing when the file is not eligible or has not changed. The ":"-prefixed path line is
     * written only when this file differs from the last file diffed, so a run of edits to one file
     * appears as consecutive entries without the path repeated.
     */
    private void appendLogDiffPsiFile(PsiFile psiFile) {
        if (psiFile == null)
            return;
        if (!this.isPsiFileEligible(project, psiFile))
            return;

        String        documentText  = psiFile.getText();
        VirtualFile   vf            = psiFile.getVirtualFile();
        String        path          = vf.getPath();
        String        diff          = getFileContentsDiff(documentText, vf);

        if (diff == null)
            return;

        if (appendLogLastPath != null && appendLogLastPath.equals(path))
            appendLog(diff);
        else {
            appendLog(":" + trimPath(path) + "\n" + diff);
            appendLogLastPath = path;
        }
    }

    /**
     * Expects path to be a key of filecontents already; callers pass map keys or paths that
     * getFileTreeAdded has just stored.
     */
    private void appendLogInitFile(String path) {

        if (path == null)
            return;

        String[] c = filecontents.get(path);

        if (c.length == 1 && c[0].equals(excluded))
            return;

        StringBuilder sb = new StringBuilder();

        for (String s : c)
            sb.append(s+"\n");

        // Produces an "InitFile: <trimmed path>" line followed by the full stored contents.
        appendLog(new String[]{"InitFile: " + trimPath(path), sb.toString()});
    }

    /**
     * Example: with base "/work/proj", "/work/proj/src/A.java" becomes "/src/A.java"; paths
     * outside the base are returned unchanged.
     */
    private String trimPath(String path) {
        if (!path.startsWith(projectBasePath))
            return path;
        return path.substring(projectBasePath.length());
    }

    /**
     * Thread.setDefaultUncaughtExceptionHandler applies to the whole JVM, not only this project's
     * threads.
     */
    public ProjectLogger(Project p) {

        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());

        project = p;

        projectName = p.getName();
        projectBasePath = p.getBasePath();

        filecontents    = new HashMap<String, String[]>();
        path2filename   = new HashMap<String, String>();

        // appendLog builds its file path from projectBasePath, so this has to come after that
        // field is set.
        this.appendLog(new String[] { "NewLogger: " + projectName, "Version: " + loggerVersion });
    }

    @NotNull
    @Override
    public String getComponentName() {
        return "ProjectLogger";
    }

    @Override
    public void disposeComponent() {
        this.appendLog("DisposeComponent");
    }

    @Override
    public void projectOpened() {

    }

    @Override
    public void projectClosed() {

    }

    @Override
    public void initComponent() {

        MessageBusConnection conn = project.getMessageBus().connect();
        conn.subscribe(CompilerTopics.COMPILATION_STATUS, new CompilationStatusListener() {
            @Override
            public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
                // Refreshing the tree first means file additions and deletions are logged before
                // the compile result.
                updateTree();

                StringBuilder   esb = new StringBuilder();
                StringBuilder   wsb = new StringBuilder();

                CompilerMessage[]   errorMsgs   = compileContext.getMessages(CompilerMessageCategory.ERROR);
                CompilerMessage[]   warningMsgs = compileContext.getMessages(CompilerMessageCategory.WARNING);
                for (CompilerMessage m : errorMsgs)
                    esb.append(m.getMessage() + "\n");
                for (CompilerMessage m : warningMsgs)
                    wsb.append(m.getMessage() + "\n");

                StringBuilder   sb = new StringBuilder();

                // Example header: "CompilationStatus (AEW): 0 2 1" for a run that was not aborted,
                // with 2 errors and 1 warning.
                sb.append("CompilationStatus (AEW): " + (aborted ? 1 : 0) + " " + errors + " " + warnings + "\n");

                // The blocks are gated on the counts passed in, while the text comes from the
                // messages stored in compileContext.
                if (errors > 0) {
                    String et = esb.toString();
                    // Each message adds a trailing newline, so countLines reports one more than
                    // the number of line breaks; two one-line messages "a\nb\n" give 3.
                    sb.append("Lines: " + countLines(et) + "\n").append(et + "\n");
                }

                if (warnings > 0) {
                    String wt = wsb.toString();
                    sb.append("Lines: " + countLines(wt) + "\n").append(wt + "\n");
                }

                appendLog(sb);
            }

            @Override
            public void fileGenerated(String outputRoot, String relativePath) { /* nothing */
            }
        });

        // The before* callbacks and property changes are ignored. Each completed child change
        // diffs the affected file, then refreshes the tree. An event with no file is dropped at
        // the null check in appendLogDiffPsiFile.
        PsiManager.getInstance(project).addPsiTreeChangeListener(new PsiTreeChangeListener() {
            @Override
            public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void propertyChanged(@NotNull PsiTreeChangeEvent event) { return; }

            @Override
            public void childAdded(@NotNull PsiTreeChangeEvent event) {
                appendLogDiffPsiFile(event.getFile());
                updateTree();
            }

            @Override
            public void childRemoved(@NotNull PsiTreeChangeEvent event) {
                appendLogDiffPsiFile(event.getFile());
                updateTree();
            }

            @Override
            public void childReplaced(@NotNull PsiTreeChangeEvent event) {
                appendLogDiffPsiFile(event.getFile());
                updateTree();
            }

            @Override
            public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
                appendLogDiffPsiFile(event.getFile());
                updateTree();
            }

            @Override
            public void childMoved(@NotNull PsiTreeChangeEvent event) {
                appendLogDiffPsiFile(event.getFile());
                updateTree();
            }
        });

        // init logger
        String treeview = getProjectTreeView(project.getBaseDir());
        // getProjectTreeView fills filecontents as it walks, so it must run before the loop below,
        // which logs an InitFile entry for each stored snapshot.
        this.appendLog( new String[] { "InitTree:", treeview } );

        // log the initial contents of every file
        for (String path : filecontents.keySet()) {
            appendLogInitFile(path);
        }
    }

    /**
     * Added files are found before deleted ones. getFileTreeAdded stores each new file's snapshot
     * at once, and getFileTreeDeled drops the snapshots of vanished paths. The entry lists
     * deletions with "- " and additions with "+ ", then each added file gets its own InitFile
     * entry built from the snapshot just taken.
     */
    private void updateTree() {
        VirtualFile     basedir     = project.getBaseDir();
        ArrayList<String> la          = getFileTreeAdded(basedir);
        ArrayList<String> ld          = getFileTreeDeled(basedir);

        if ((la.size() == 0) && (ld.size() == 0))
            return;

        StringBuilder sb = new StringBuilder();
        for (String s : ld)
            sb.append("- " + trimPath(s) + "\n");
        for (String s : la)
            sb.append("+ " + trimPath(s) + "\n");
        this.appendLog(new String[] { "UpdateTree (AD): " + la.size() + " " + ld.size() , sb.toString() } );

        for (String path : la)
            appendLogInitFile(path);
    }

    /**
     * Counts line terminators plus one, matching "\r\n" as a single break through the first
     * alternative; "a\r\nb" gives 2 and an empty string gives 1.
     */
    private int countLines(String s) {
        Matcher     m = Pattern.compile("(\r\n)|(\n)|(\r)").matcher(s);
        int         lines = 1;
        while (m.find()) {
            lines++;
        }
        return lines;
    }

    /**
     * Back-pointers for the diff table: LEFT consumes an old line, UP consumes a new line, and
     * NOCHG or CHGBOTH consume one of each. BLANK is never assigned, and cell [0][0] stays null.
     */
    private enum Directions { BLANK, LEFT, UP, NOCHG, CHGBOTH }

    /**
     * The first time a path is seen its baseline is empty, so the whole file is reported as
     * insertions; old [] and new [x, y] give "+ 1 x" and "+ 2 y".
     */
    private String getFileContentsDiff(String doc, VirtualFile vf) {

        String  path = vf.getPath();
        if (!filecontents.containsKey(path)) {
            String[] empty = new String[0];
            filecontents.put(path, empty);
            path2filename.put(path, vf.getName());
        }

        String[]    s0, s1;
        s0 = filecontents.get(path);
        // String.split drops trailing empty strings, so trailing blank lines are ignored, and an
        // empty document gives one empty line.
        s1 = doc.split("\r?\n");

        // build unit edit distance and direction tables over lines
        int     l0 = s0.length;
        int     l1 = s1.length;
        // distance[i][j] is the smallest number of line deletions, insertions and replacements
        // that turns the first i old lines into the first j new lines.
        int[][] distance    = new int[l0+1][l1+1];
        Directions[][] direction = new Directions[l0+1][l1+1];

        for (int i = 1; i <= l0; i++) {
            distance[i][0] = i;
            direction[i][0] = Directions.LEFT;
        }

        for (int j = 1; j <= l1; j++) {
            distance[0][j] = j;
            direction[0][j] = Directions.UP;
        }

        for (int i = 1; i <= l0; i++) {
            for (int j = 1; j <= l1; j++) {
                boolean same = s0[i-1].equals(s1[j-1]);
                int     dl = distance[i-1][j] + 1;
                int     du = distance[i][j-1] + 1;
                int     dd = distance[i-1][j-1] + (same ? 0 : 1);
                // On ties the diagonal wins, then LEFT, then UP, which decides which of several
                // equally short scripts is reported.
                if (dd <= dl && dd <= du) {
                    distance[i][j] = dd;
                    direction[i][j] = (same ? Directions.NOCHG : Directions.CHGBOTH);
                } else if (dl <= dd && dl <= du) {
                    distance[i][j] = dl;
                    direction[i][j] = Directions.LEFT;
                } else if (du <= dl && du <= dd) {
                    distance[i][j] = du;
                    direction[i][j] = Directions.UP;
                }
            }
        }

        // Zero distance means the texts match line for line; the baseline is left as it is and the
        // caller logs nothing.
        if (distance[l0][l1] == 0)
            return null;

        // walk back from the end of both tables, collecting the changes

        ArrayList<String>   changes = new ArrayList<String>();
        // The walk goes from the bottom-right corner back to the origin. Example: old [a, b, c]
        // and new [a, c]: (3,2) is NOCHG; at (2,1) LEFT costs 1, which beats 2 for the diagonal,
        // so "- 2" is emitted; (1,1) is NOCHG and the walk ends at (0,0).
        int i = l0;
        int j = l1;
        do {
            // Reaching the origin has to end the loop here, because direction[0][0] is null and
            // cannot be switched on.
            if (i == 0 && j == 0)
                break;
            switch (direction[i][j]) {
                case CHGBOTH:
                    changes.add("r " + j + " " + s1[j-1]);
                    i--;
                    j--;
                    break;
                case NOCHG:
                    i--;
                    j--;
                    break;
                case LEFT:
                    changes.add("- " + (j+1));
                    i--;
                    break;
                case UP:
                    changes.add("+ " + j + " " + s1[j-1]);
                    j--;
                    break;
                case BLANK:
                default:
                    assert(false);
            }
            assert(i >= 0);
        } while (j >= 0);

        // The walk collects operations from the last line up, so reversing the list puts them in
        // file order.
        Collections.reverse(changes);
        StringBuilder   sb = new StringBuilder();
        for (String s : changes)
            sb.append(s+"\n");

        // The new lines become the baseline only after a non-empty diff, so the next edit is
        // compared against this version.
        filecontents.put(path, s1);

        return sb.toString();
    }

    /**
     * Depth first: a directory's subdirectories are listed before its own files. Every file is
     * listed and given a snapshot, including excluded ones, whose snapshot is the excluded marker.
     */
    private String getProjectTreeView(VirtualFile dir) {

        StringBuilder   sb  = new StringBuilder();
        for (VirtualFile c : dir.getChildren())
            if (c.isDirectory())
                sb.append( getProjectTreeView(c) );
        for (VirtualFile c : dir.getChildren())
            if (!c.isDirectory()) {
                sb.append(trimPath(c.getPath()) + "\n");
                filecontents.put(c.getPath(), getFileContents(c).split("\r?\n"));
            }
        return sb.toString();
    }

    /**
     * Existence is checked on disk through java.io.File for every known path. Removal happens in a
     * second loop so the key set is not changed while it is being iterated.
     */
    private ArrayList<String> getFileTreeDeled(VirtualFile dir) {

        ArrayList<String>   deled = new ArrayList<String>();

        for (String p : filecontents.keySet()) {
            File f = new File(p);
            if (!f.exists())
                deled.add(p);
        }

        for (String p : deled)
            filecontents.remove(p);

        return deled;
    }

    /**
     * Walks the tree in the same order as getProjectTreeView. A new file's snapshot is taken from
     * disk as soon as it is discovered, so a later diff is measured against that content.
     */
    private ArrayList<String> getFileTreeAdded(VirtualFile dir) {

        ArrayList<String>   added = new ArrayList<String>();

        for (VirtualFile c : dir.getChildren()) {
            if (c.isDirectory()) {
                added.addAll(getFileTreeAdded(c));
            }
        }

        for (VirtualFile c : dir.getChildren())
            if (!c.isDirectory() && !filecontents.containsKey(c.getPath())) {
                String p = c.getPath();
                added.add(p);
                filecontents.put(p, getFileContents(c).split("\r?\n"));
            }


        return added;
    }

    /**
     * Reads the whole file in the platform default charset. Any read failure prints a message to
     * standard output and returns an empty string, which becomes a one-line empty snapshot.
     */
    private String getFileContents(VirtualFile f) {
        if (isFilenameExcludable(f.getName(), f.getParent()))
            return excluded;

        String path = f.getPath();
        String c = "";
        try {
            byte[] encoded = Files.readAllBytes(Paths.get(path));
            c = new String(encoded, Charset.defaultCharset());
        } catch (FileNotFoundException e) {
            System.out.println(path + " not found!");
        } catch (IOException e) {
            System.out.println(path + " could not be read!");
        } catch (Exception e) {
            System.out.println(path + " general error " + e);
        }
        return c;
    }

    /**
     * A file qualifies only if it sits under the project base directory, is not excluded by name
     * or location, and is not ignored by the version control change list manager. The first check
     * returns false when the parent is null, so the getParent call after it gets a directory.
     */
    private boolean isPsiFileEligible(Project project, PsiFile psiFile) {
        if (psiFile == null)
            return false;
        if (!isPsiFilePhysicallyInProject(project, psiFile))
            return false;
        if (isFilenameExcludable(psiFile.getName(), psiFile.getParent().getVirtualFile()))
            return false;
        if (ChangeListManager.getInstance(project).isIgnoredFile(psiFile.getVirtualFile()))
            return false;
        return true;
    }

    /**
     * Besides the name checks, the walk climbs every ancestor up to the file system root. Any
     * ancestor that holds a .donotlog file, or whose name starts with '.', excludes the file; for
     * example, anything under ".idea" is excluded.
     */
    private boolean isFilenameExcludable(String filename, VirtualFile parent) {
        String filenameLower = filename.toLowerCase();
        for (String excludeFilename : excludeFilenames)
            if (filenameLower.equals(excludeFilename))
                return true;
        for (String excludeExtension : excludeExtensions)
            if (filenameLower.endsWith(excludeExtension))
                return true;
        for (VirtualFile p = parent; p != null; p = p.getParent()) {
            if (p.findChild(".donotlog") != null)
                return true;
            if (p.getName().startsWith("."))
                return true;
        }
        return false;
    }

    private static boolean isPsiFilePhysicallyInProject(Project project, PsiFile psiFile) {
        // Starts the upward walk from the file's containing directory.
        return isPsiFilePhysicallyInProject(project,psiFile.getParent());
    }

    /**
     * Climbs the PSI directory parents until one matches the project base directory, or returns
     * false when it runs out of parents.
     */
    private static boolean isPsiFilePhysicallyInProject(Project project, PsiDirectory psiDirectory) {
        if (psiDirectory == null)
            return false;
        if (project.getBaseDir().equals(psiDirectory.getVirtualFile()))
            return true;
        return isPsiFilePhysicallyInProject(project, psiDirectory.getParent());
    }

    /**
     * Built once, on the UI thread. The constructor chooses the message from the marker search,
     * adds the buttons, builds a balloon that only the Hide button can close, and shows it.
     */
    private class RunnableReport {
        Balloon balloon;

        public RunnableReport() {
            // 0 means no marker was found, 1 means the marker sits directly in the base directory,
            // and anything deeper means the marker is inside a subfolder. Example:
            // base/sub/x.cos265 gives 2 and shows the wrong-folder message.
            int depth = findCOSMarker(new File(projectBasePath), 0);
            JLabel lblReport;
            if (depth == 0)
                lblReport = getOtherProject();
            else if (depth == 1)
                lblReport = getCOSProject();
            else
                lblReport = getWrongCOSProject();

            // buttons
            JButton     btnZip      = new JButton("Zip Project");
            btnZip.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    ProjectZipper.zip(project);
                }
            });

            JButton     btnHide     = new JButton("Hide Balloon");
            btnHide.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    try {
                        // Setting balloon to null afterwards is what makes ensureVisible stop
                        // showing it again.
                        balloon.hide();
                    } catch (Exception e) {
                        // nothing to do
                    }
                    balloon = null;
                }
            });

            JButton     btnHelp     = new JButton("Help");
            btnHelp.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    try {
                        // Opens the URL constant in the default browser; success or failure is
                        // only printed to standard output.
                        Desktop.getDesktop().browse(new URI(URL));
                        System.out.println("success");
                    } catch (Exception e) {
                        System.out.println("exception "+e.toString());
                    }
                }
            });


            JPanel spButtons = new JPanel(new FlowLayout());

            spButtons.add(btnZip);
            spButtons.add(btnHide);
            // The Help button is added only where the desktop supports opening a browser.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                spButtons.add(btnHelp);

            // spVert
            JSplitPane spVert = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lblReport, spButtons);

            spVert.setBorder(BorderFactory.createEmptyBorder());
            spButtons.setBorder(BorderFactory.createEmptyBorder());

            // A zero-width divider hides the split between the message and the buttons.
            spVert.setDividerSize(0);

            JBPopupFactory popupFac = JBPopupFactory.getInstance();

            BalloonBuilder bb = popupFac.createDialogBalloonBuilder(spVert, "CSE LogHistory Plug-in " + loggerVersion);
            // Every automatic hide trigger is turned off, so the balloon stays up until the Hide
            // button is pressed.
            bb.setCloseButtonEnabled(false);
            bb.setHideOnAction(false);
            bb.setHideOnClickOutside(false);
            bb.setHideOnFrameResize(false);
            bb.setHideOnKeyOutside(false);
            bb.setHideOnLinkClick(false);

            balloon = bb.createBalloon();

            ensureVisible();
        }

        /**
         * Searches depth first and returns the depth of the first marker file found, counting the
         * starting directory's children as depth 1; which marker wins depends on the order
         * listFiles returns. 0 means none was found.
         */
        private int findCOSMarker(File look, int depth) {
            if (look.isDirectory()) {
                for (File child : look.listFiles()) {
                    int found = findCOSMarker(child, depth+1);
                    if (found != 0)
                        return found;
                }
                return 0;
            } else {
                if (look.getName().endsWith(COSMarker))
                    return depth;
            }
            return 0;
        }

        private JLabel getCOSProject() {
            StringBuilder sbReport = new StringBuilder();
            sbReport.append("<html>");
            sbReport.append("CSE LogHistory is recording changes to " + project.getName() + " (COS265)!<br>");
            sbReport.append("The \"Hide Balloon\" button dismisses this message.<br>");
            sbReport.append("The \"Zip Project\" button below and under \"CSE LogHistory\"<br>");
            sbReport.append("menu above will create a <code>.zip</code> file of your project.<br>");
            sbReport.append("</html>");
            return new JLabel(sbReport.toString(), MessageType.INFO.getDefaultIcon(), SwingConstants.LEFT);
        }

        private JLabel getOtherProject() {
            StringBuilder sbReport = new StringBuilder();
            sbReport.append("<html>");
            sbReport.append("CSE LogHistory is recording changes to " + project.getName() + "!<br>");
            sbReport.append("The \"Hide Balloon\" button dismisses this message.<br>");
            sbReport.append("The \"Zip Project\" button below and under \"CSE LogHistory\"<br>");
            sbReport.append("menu above will create a <code>.zip</code> file of your project.<br>");
            sbReport.append("</html>");
            return new JLabel(sbReport.toString(), MessageType.INFO.getDefaultIcon(), SwingConstants.LEFT);
        }

        private JLabel getWrongCOSProject() {
            StringBuilder sbReport = new StringBuilder();
            sbReport.append("<html>");
            sbReport.append("CSE LogHistory has detected that the incorrect folder was opened for " + project.getName() + "!<br>");
            sbReport.append("Please reopen the project, but make sure that you open the folder that has a <code>" + COSMarker + "</code> file.");
            sbReport.append("</html>");
            return new JLabel(sbReport.toString(), MessageType.ERROR.getDefaultIcon(), SwingConstants.LEFT);
        }

        /**
         * Does nothing after the balloon has been hidden or while the project frame is missing;
         * otherwise it centres the balloon on the frame's root pane.
         */
        public void ensureVisible() {
            if (balloon == null)
                return;

            JFrame      f = WindowManager.getInstance().getFrame(project);
            if (f == null)
                return;
            JRootPane   rp = f.getRootPane();

            balloon.showInCenterOf(rp);
        }
    }

    /**
     * Installed JVM-wide by the constructor, replacing any earlier default handler. It only prints
     * the thread and message to standard error.
     */
    private class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            System.err.println("CSE LogHistory Exception Caught!");
            System.err.println("Throwable: " + e.getMessage());
            System.err.println(t.toString());
            System.err.println("Please report this to your instructor.");
        }
    }
}
