package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/** Stand-in for Bukkit's Server, as a plug-in sees it. */
public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    /** The online player of that name, whatever its case, or null. */
    Player getPlayer(String name);

    void broadcastMessage(String message);

    World getWorld(String name);

    List<World> getWorlds();
}
