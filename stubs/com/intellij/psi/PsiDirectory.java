// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public class PsiDirectory {
    private final VirtualFile virtualFile;

    public PsiDirectory(VirtualFile virtualFile) {
        this.virtualFile = virtualFile;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    // null above the file-system root
    public PsiDirectory getParent() {
        VirtualFile parent = virtualFile.getParent();
        return parent == null ? null : new PsiDirectory(parent);
    }
}
