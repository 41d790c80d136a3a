// Stand-in for IntelliJ IDEA (see README): plays the IDE's part for the plug-in. Started on a
// folder, it opens it as a project in a frame whose menu bar holds plugin.xml's action groups, and
// starts the project components that plugin.xml names. It tells their PSI listeners of changes on
// disk once a second and publishes each Build > Build Project on COMPILATION_STATUS. Closing the
// frame stops them; closing the last one exits. Each folder named at the start opens as a project.
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInIde {
    final Project                project;
    final JFrame                 frame;
    final List<ProjectComponent> components = new ArrayList<>();
    final Timer                  rescanTimer = new Timer(1000, e -> rescan());
    Map<VirtualFile, Integer>    scanned;    // each file's content hash at the last scan
    static int                   opened;     // frames not yet closed

    public static void main(String[] args) throws Exception {
        for (String folder : args)
            open(new File(folder));
    }

    // opens folder on the Swing event thread
    static StandInIde open(File folder) throws Exception {
        FutureTask<StandInIde> opening = new FutureTask<>(() -> new StandInIde(folder));
        SwingUtilities.invokeAndWait(opening);
        return opening.get();
    }

    StandInIde(File folder) throws ReflectiveOperationException {
        project = new Project(folder);
        frame   = new JFrame(project.getName());

        List<IdeaPluginDescriptor> plugins = PluginManager.getPlugins();
        JMenuBar                   menuBar = new JMenuBar();
        for (IdeaPluginDescriptor plugin : plugins) {
            NodeList groups = plugin.getXml().getElementsByTagName("group");
            // Every group becomes its own top-level menu whatever its add-to-group says, unlike
            // IntelliJ, which places each group where add-to-group names.
            for (int i = 0; i < groups.getLength(); i++) {
                JMenu    menu    = new JMenu(((Element) groups.item(i)).getAttribute("text"));
                NodeList actions = ((Element) groups.item(i)).getElementsByTagName("action");
                for (int j = 0; j < actions.getLength(); j++) {
                    Element   a      = (Element) actions.item(j);
                    AnAction  action = (AnAction) Class.forName(a.getAttribute("class")).getConstructor().newInstance();
                    JMenuItem item   = new JMenuItem(a.getAttribute("text"));
                    item.addActionListener(e -> action.actionPerformed(new AnActionEvent(project)));
                    menu.add(item);
                }
                menuBar.add(menu);
            }
        }
        JMenu     build        = new JMenu("Build");
        JMenuItem buildProject = new JMenuItem("Build Project");
        buildProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_DOWN_MASK));
        buildProject.addActionListener(e -> buildProject());
        build.add(buildProject);
        menuBar.add(build);
        frame.setJMenuBar(menuBar);
        frame.setSize(900, 600);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
                // Closing the last frame exits the program, whereas IntelliJ keeps running and
                // shows its welcome screen.
                if (--opened == 0)
                    System.exit(0);
            }
        });
        frame.setVisible(true);
        opened++;
        WindowManager.getInstance().setFrame(project, frame);

        for (IdeaPluginDescriptor plugin : plugins) {
            NodeList projectComponents = plugin.getXml().getElementsByTagName("project-components");
            for (int i = 0; i < projectComponents.getLength(); i++) {
                NodeList classes = ((Element) projectComponents.item(i)).getElementsByTagName("implementation-class");
                for (int j = 0; j < classes.getLength(); j++)
                    components.add((ProjectComponent) Class.forName(classes.item(j).getTextContent().trim()).getConstructor(Project.class).newInstance(project));
            }
        }
        for (ProjectComponent c : components) {
            c.initComponent();
            c.projectOpened();
        }
        scanned = scan(project.getBaseDir(), new LinkedHashMap<>());
        rescanTimer.start();
    }

    private Map<VirtualFile, Integer> scan(VirtualFile dir, Map<VirtualFile, Integer> files) {
        for (VirtualFile f : dir.getChildren())
            if (f.isDirectory())
                scan(f, files);
            else
                files.put(f, new PsiFile(f).getText().hashCode());
        return files;
    }

    // tells the PSI listeners of each file changed, added or removed since the last scan
    void rescan() {
        Map<VirtualFile, Integer> now = scan(project.getBaseDir(), new LinkedHashMap<>());
        for (PsiTreeChangeListener l : PsiManager.getInstance(project).getTreeChangeListeners()) {
            for (Map.Entry<VirtualFile, Integer> f : now.entrySet())
                if (!scanned.containsKey(f.getKey()))
                    l.childAdded(new PsiTreeChangeEvent(null));
                else if (!scanned.get(f.getKey()).equals(f.getValue()))
                    l.childrenChanged(new PsiTreeChangeEvent(new PsiFile(f.getKey())));
            for (VirtualFile f : scanned.keySet())
                if (!now.containsKey(f))
                    l.childRemoved(new PsiTreeChangeEvent(null));
        }
        scanned = now;
    }

    // compiles every .java file under the project into out/ and publishes the outcome
    void buildProject() {
        Path                                                 base     = new File(project.getBasePath()).toPath();
        JavaCompiler                                         javac    = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject>                  found    = new DiagnosticCollector<>();
        Map<CompilerMessageCategory, List<CompilerMessage>>  messages = new EnumMap<>(CompilerMessageCategory.class);
        try (StandardJavaFileManager fileManager = javac.getStandardFileManager(found, null, null);
             Stream<Path>            paths       = Files.walk(base)) {
            List<File> sources = paths.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
            // Compiles with the JDK's javac into out/ under the project folder instead of by the
            // project's build settings, and never reports a build as aborted.
            if (!sources.isEmpty())
                javac.getTask(null, fileManager, found, List.of("-d", base.resolve("out").toString()), null,
                              fileManager.getJavaFileObjectsFromFiles(sources)).call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (CompilerMessageCategory c : CompilerMessageCategory.values())
            messages.put(c, new ArrayList<>());
        for (Diagnostic<? extends JavaFileObject> d : found.getDiagnostics()) {
            String text = d.getMessage(null);
            if (d.getKind() == Diagnostic.Kind.ERROR)
                messages.get(CompilerMessageCategory.ERROR).add(() -> text);
            else if (d.getKind() == Diagnostic.Kind.WARNING || d.getKind() == Diagnostic.Kind.MANDATORY_WARNING)
                messages.get(CompilerMessageCategory.WARNING).add(() -> text);
        }
        for (CompilationStatusListener l : project.getMessageBus().subscribers(CompilerTopics.COMPILATION_STATUS))
            l.compilationFinished(false, messages.get(CompilerMessageCategory.ERROR).size(), messages.get(CompilerMessageCategory.WARNING).size(),
                                  category -> messages.get(category).toArray(new CompilerMessage[0]));
    }

    void close() {
        rescanTimer.stop();
        for (ProjectComponent c : components)
            c.projectClosed();
        for (ProjectComponent c : components)
            c.disposeComponent();
        frame.dispose();
    }
}
