package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a player on a game server: name, op flag, place, game mode, inventory (slot 0 is
 * the hand), Vault balance and granted permission nodes. It is kept after a quit, for a rejoin.
 */
class StandInPlayer implements Player {
    final String name;
    final Inventory inventory = new Inventory();
    final Set<String> nodes = ConcurrentHashMap.newKeySet();
    volatile boolean op, online;
    volatile Location location;
    volatile GameMode mode = GameMode.CREATIVE;
    volatile double balance;
    private final BiConsumer<String, String> tell;

    StandInPlayer(String name, Location location, BiConsumer<String, String> tell) {
        this.name = name;
        this.location = location;
        this.tell = tell;
    }

    public void sendMessage(String message) {
        tell.accept(name, message);
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return online;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Moves the player at once and fires no PlayerTeleportEvent, unlike Bukkit.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        // This is always slot 0, whereas in Bukkit the hand is whichever hotbar slot is held.
        return inventory.slots[0];
    }

    public void setItemInHand(ItemStack item) {
        inventory.slots[0] = item;
    }

    public void setGameMode(GameMode mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return name + " at " + location + ", " + mode + (online ? "" : ", offline") + ", balance " + balance + ", inventory " + inventory;
    }

    static class Inventory implements PlayerInventory {
        final ItemStack[] slots = new ItemStack[36];

        public synchronized ItemStack[] getContents() {
            return slots.clone();
        }

        public synchronized void setContents(ItemStack[] items) {
            clear();
            System.arraycopy(items, 0, slots, 0, items.length);
        }

        public synchronized void clear() {
            Arrays.fill(slots, null);
        }

        /**
         * Each item goes whole into the first empty slot, with no merging into like stacks, and is
         * dropped when no slot is free; Bukkit fills like stacks first and returns the leftovers.
         */
        public synchronized void addItem(ItemStack... items) {
            for (ItemStack item : items) {
                int empty = Arrays.asList(slots).indexOf(null);
                if (empty >= 0) {
                    slots[empty] = item;
                }
            }
        }

        @Override
        public synchronized String toString() {
            List<String> held = new ArrayList<>();
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    held.add(i + ": " + slots[i]);
                }
            }
            return held.toString();
        }
    }
}
