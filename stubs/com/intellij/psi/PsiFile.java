// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PsiFile {
    private final VirtualFile virtualFile;

    public PsiFile(VirtualFile virtualFile) {
        this.virtualFile = virtualFile;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    public String getName() {
        return virtualFile.getName();
    }

    public PsiDirectory getParent() {
        VirtualFile parent = virtualFile.getParent();
        return parent == null ? null : new PsiDirectory(parent);
    }

    // the file's text as it is on disk
    public String getText() {
        try {
            return new String(Files.readAllBytes(Paths.get(virtualFile.getPath())), Charset.defaultCharset());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
