// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

// The stand-in's balloon has no close button and never hides by itself, only on hide(), so the
// setters change nothing.
public class BalloonBuilder {
    private final JComponent content;
    private final String     title;

    BalloonBuilder(JComponent content, String title) {
        this.content = content;
        this.title   = title;
    }

    public BalloonBuilder setCloseButtonEnabled(boolean enabled) { return this; }

    public BalloonBuilder setHideOnAction(boolean hide) { return this; }

    public BalloonBuilder setHideOnClickOutside(boolean hide) { return this; }

    public BalloonBuilder setHideOnFrameResize(boolean hide) { return this; }

    public BalloonBuilder setHideOnKeyOutside(boolean hide) { return this; }

    public BalloonBuilder setHideOnLinkClick(boolean hide) { return this; }

    public Balloon createBalloon() {
        return new Balloon(content, title);
    }
}
