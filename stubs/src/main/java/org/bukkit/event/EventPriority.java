package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers are called in this order. */
public enum EventPriority {
    LOW, NORMAL, HIGHEST
}
