// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

// an action started in a project's frame
public class AnActionEvent {
    private final Project project;

    public AnActionEvent(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
