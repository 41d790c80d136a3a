// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.util.messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBus {
    private final Map<Topic<?>, List<Object>> subscribers = new HashMap<>();

    public MessageBusConnection connect() {
        return new MessageBusConnection(this);
    }

    synchronized <L> void subscribe(Topic<L> topic, L handler) {
        subscribers.computeIfAbsent(topic, t -> new ArrayList<>()).add(handler);
    }

    // every listener subscribed to topic, to publish to
    @SuppressWarnings("unchecked")
    public synchronized <L> List<L> subscribers(Topic<L> topic) {
        return new ArrayList<>((List<L>) subscribers.getOrDefault(topic, new ArrayList<>()));
    }
}
