// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class WindowManager {
    private static final WindowManager instance = new WindowManager();
    private final Map<Project, JFrame> frames   = new HashMap<>();

    public static WindowManager getInstance() {
        return instance;
    }

    // null until StandInIde has shown the project's frame
    public JFrame getFrame(Project project) {
        return frames.get(project);
    }

    public void setFrame(Project project, JFrame frame) {
        frames.put(project, frame);
    }
}
