/*
 * Declares only a few of Bukkit's Player methods.
 */
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit's Player. */
public interface Player extends CommandSender {
    String getName();

    boolean isOp();

    boolean isOnline();

    Location getLocation();

    void teleport(Location location);

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

    void setGameMode(GameMode mode);
}
