// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.compiler;

import com.intellij.util.messages.Topic;

public class CompilerTopics {
    public static final Topic<CompilationStatusListener> COMPILATION_STATUS = new Topic<>();
}
