package org.bukkit;

/** Stand-in for Bukkit's ChatColor: a colour code that starts the text after it in a chat message. */
public enum ChatColor {
    BLUE('9'), GREEN('a'), AQUA('b'), DARK_AQUA('3'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
