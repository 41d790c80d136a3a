// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;

// created through its (Project) constructor for each project that is opened
public interface ProjectComponent {
    void initComponent();

    void disposeComponent();

    @NotNull
    String getComponentName();

    void projectOpened();

    void projectClosed();
}
