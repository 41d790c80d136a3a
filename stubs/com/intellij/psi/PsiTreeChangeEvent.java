// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.psi;

public class PsiTreeChangeEvent {
    private final PsiFile file;

    // file is null where the change is not inside a file
    public PsiTreeChangeEvent(PsiFile file) {
        this.file = file;
    }

    public PsiFile getFile() {
        return file;
    }
}
