package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager. */
public interface PluginManager {
    /** Calls the listener's EventHandler methods for their events until the plug-in is disabled. */
    void registerEvents(Listener listener, JavaPlugin plugin);

    /** Calls onDisable and drops the plug-in's listeners. */
    void disablePlugin(JavaPlugin plugin);

    void enablePlugin(JavaPlugin plugin);
}
