package org.bukkit.entity;

/** Stand-in for Bukkit's Item, an item lying in the world. */
public interface Item {
}
