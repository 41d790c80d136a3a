// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.openapi.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// one instance an id, so ids compare with ==
public class PluginId {
    private static final Map<String, PluginId> ids = new ConcurrentHashMap<>();

    private PluginId() {
    }

    public static PluginId getId(String idString) {
        return ids.computeIfAbsent(idString, s -> new PluginId());
    }
}
