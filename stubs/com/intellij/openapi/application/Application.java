// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

public class Application {
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
