// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.compiler;

public interface CompilationStatusListener {
    void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext);

    void fileGenerated(String outputRoot, String relativePath);
}
