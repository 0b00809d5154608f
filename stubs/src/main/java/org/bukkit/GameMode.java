package org.bukkit;

/** Stand-in for Bukkit's GameMode. The stand-in server lets players join in CREATIVE. */
public enum GameMode {
    SURVIVAL, CREATIVE
}
