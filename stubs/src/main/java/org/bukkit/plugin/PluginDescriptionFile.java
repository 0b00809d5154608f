package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginDescriptionFile, what a plug-in's plugin.yml says of it. */
public class PluginDescriptionFile {
    private final String name;

    public PluginDescriptionFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
