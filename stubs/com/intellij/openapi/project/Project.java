// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;

// a folder opened as a project
public class Project {
    private final VirtualFile baseDir;
    private final MessageBus  messageBus = new MessageBus();

    public Project(File folder) {
        baseDir = new VirtualFile(folder.toPath().toAbsolutePath().normalize().toFile());
    }

    public String getName() {
        return baseDir.getName();
    }

    public String getBasePath() {
        return baseDir.getPath();
    }

    public VirtualFile getBaseDir() {
        return baseDir;
    }

    public MessageBus getMessageBus() {
        return messageBus;
    }
}
