// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.ui.popup;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// one small undecorated window, its title over the content
public class Balloon {
    private final JComponent content;
    private final String     title;
    private JDialog          window;
    private boolean          hidden;

    Balloon(JComponent content, String title) {
        this.content = content;
        this.title   = title;
    }

    public void showInCenterOf(JComponent component) {
        if (hidden)
            return;
        if (window == null) {
            JPanel panel = new JPanel(new BorderLayout(0, 6));
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
            panel.add(new JLabel(title), BorderLayout.NORTH);
            panel.add(content, BorderLayout.CENTER);
            // The balloon is a separate undecorated dialog owned by the frame, whereas IntelliJ
            // paints balloons in the frame's layered pane.
            window = new JDialog(SwingUtilities.getWindowAncestor(component));
            window.setUndecorated(true);
            window.setFocusableWindowState(false);
            window.setContentPane(panel);
            window.pack();
        }
        window.setLocationRelativeTo(component);
        window.setVisible(true);
    }

    public void hide() {
        hidden = true;
        if (window != null)
            window.dispose();
    }
}
