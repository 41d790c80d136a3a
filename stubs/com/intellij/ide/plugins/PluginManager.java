// Stand-in for IntelliJ IDEA (see README): only what the plug-in and StandInIde call.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class PluginManager {
    // every META-INF/plugin.xml on the class path
    public static List<IdeaPluginDescriptor> getPlugins() {
        List<IdeaPluginDescriptor> plugins = new ArrayList<>();
        try {
            // Reads and parses every plugin.xml again on each call, unlike IntelliJ, which keeps
            // the plugins it loaded at startup.
            Enumeration<URL> urls = PluginManager.class.getClassLoader().getResources("META-INF/plugin.xml");
            while (urls.hasMoreElements())
                try (InputStream in = urls.nextElement().openStream()) {
                    plugins.add(new IdeaPluginDescriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()));
                }
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
        return plugins;
    }

    public static IdeaPluginDescriptor getPlugin(PluginId id) {
        for (IdeaPluginDescriptor plugin : getPlugins())
            if (plugin.getPluginId() == id)
                return plugin;
        return null;
    }
}
