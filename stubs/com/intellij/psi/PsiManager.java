// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// keeps each project's tree listeners, which StandInIde tells of changes on disk
public class PsiManager {
    private static final Map<Project, PsiManager> managers  = new HashMap<>();
    private final List<PsiTreeChangeListener>     listeners = new ArrayList<>();

    public static synchronized PsiManager getInstance(Project project) {
        return managers.computeIfAbsent(project, p -> new PsiManager());
    }

    public void addPsiTreeChangeListener(PsiTreeChangeListener listener) {
        listeners.add(listener);
    }

    public List<PsiTreeChangeListener> getTreeChangeListeners() {
        return listeners;
    }
}
