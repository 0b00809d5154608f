package org.bukkit.inventory;

/** Stand-in for Bukkit's PlayerInventory: slots of items, where an empty slot is null. */
public interface PlayerInventory {
    /** A copy of the slots. */
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();

    /** Puts each item in the first empty slot. */
    void addItem(ItemStack... items);
}
