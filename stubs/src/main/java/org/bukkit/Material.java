package org.bukkit;

/** Stand-in for Bukkit's Material: a handful of item types; a type's id is its place here, AIR first. */
public enum Material {
    AIR, STONE, DIRT, STICK, DIAMOND, GOLD_INGOT, IRON_SWORD;

    /** The type of that exact name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
