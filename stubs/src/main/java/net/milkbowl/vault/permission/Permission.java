package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Permission. */
public interface Permission {
    boolean has(Player player, String permission);
}
