// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {
    private static final JBPopupFactory instance = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return instance;
    }

    public BalloonBuilder createDialogBalloonBuilder(JComponent content, String title) {
        return new BalloonBuilder(content, title);
    }
}
