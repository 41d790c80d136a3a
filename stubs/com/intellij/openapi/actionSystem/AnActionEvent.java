// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.actionSystem;

// the plug-in reads nothing from it
public class AnActionEvent {
}
