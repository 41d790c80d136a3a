// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.util.messages;

// names the kind of listener that a message goes to
public class Topic<L> {
}
