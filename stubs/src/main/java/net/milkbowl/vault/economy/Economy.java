package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy. */
public interface Economy {
    boolean hasAccount(String playerName);

    void depositPlayer(String playerName, double amount);
}
