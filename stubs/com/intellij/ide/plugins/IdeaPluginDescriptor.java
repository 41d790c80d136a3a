// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import org.w3c.dom.Element;

// one plugin.xml
public class IdeaPluginDescriptor {
    private final Element xml;

    IdeaPluginDescriptor(Element xml) {
        this.xml = xml;
    }

    public Element getXml() {
        return xml;
    }

    public PluginId getPluginId() {
        return PluginId.getId(xml.getElementsByTagName("id").item(0).getTextContent().trim());
    }

    public String getVersion() {
        return xml.getElementsByTagName("version").item(0).getTextContent().trim();
    }
}
