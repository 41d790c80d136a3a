// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
    public abstract void actionPerformed(@NotNull AnActionEvent e);
}
