// Stand-in for IntelliJ IDEA (see README): plays the IDE's part for the plug-in. Started on a
// folder, it opens it as a project in a frame whose menu bar holds plugin.xml's action groups, and
// starts the project components that plugin.xml names. Closing the frame stops them and exits.
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInIde {
    final Project                project;
    final JFrame                 frame;
    final List<ProjectComponent> components = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        open(new File(args[0]));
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

        JMenuBar menuBar = new JMenuBar();
        for (IdeaPluginDescriptor plugin : PluginManager.getPlugins()) {
            NodeList groups = plugin.getXml().getElementsByTagName("group");
            for (int i = 0; i < groups.getLength(); i++) {
                JMenu    menu    = new JMenu(((Element) groups.item(i)).getAttribute("text"));
                NodeList actions = ((Element) groups.item(i)).getElementsByTagName("action");
                for (int j = 0; j < actions.getLength(); j++) {
                    Element   a      = (Element) actions.item(j);
                    AnAction  action = (AnAction) Class.forName(a.getAttribute("class")).getConstructor().newInstance();
                    JMenuItem item   = new JMenuItem(a.getAttribute("text"));
                    item.addActionListener(e -> action.actionPerformed(new AnActionEvent()));
                    menu.add(item);
                }
                menuBar.add(menu);
            }
        }
        frame.setJMenuBar(menuBar);
        frame.setSize(900, 600);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        WindowManager.getInstance().setFrame(project, frame);

        for (IdeaPluginDescriptor plugin : PluginManager.getPlugins()) {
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
    }

    void close() {
        for (ProjectComponent c : components)
            c.projectClosed();
        for (ProjectComponent c : components)
            c.disposeComponent();
        frame.dispose();
    }
}
