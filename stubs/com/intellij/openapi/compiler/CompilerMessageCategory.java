// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory { ERROR, WARNING }
