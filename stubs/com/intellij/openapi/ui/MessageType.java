// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.UIManager;

public enum MessageType {
    INFO("OptionPane.informationIcon"),
    ERROR("OptionPane.errorIcon");

    private final String iconKey;

    MessageType(String iconKey) {
        this.iconKey = iconKey;
    }

    public Icon getDefaultIcon() {
        return UIManager.getIcon(iconKey);
    }
}
