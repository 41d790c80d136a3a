// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

// The stand-in has no version control, so no file is ignored.
public class ChangeListManager {
    private static final ChangeListManager instance = new ChangeListManager();

    public static ChangeListManager getInstance(Project project) {
        return instance;
    }

    public boolean isIgnoredFile(VirtualFile file) {
        return false;
    }
}
