/*
 * Drives a test server through console lines to check the admin subcommands of /joust: setting
 * spawns and the reward writes config.yml, reload drops a pending challenge, and debug prints the
 * match fields. Each test gets a fresh temporary folder and server through ServerRun, types lines
 * with run, then searches the printed text and the saved config file. A line such as "Alice /joust
 * set spawn a" runs the command as that player, who needs the rights given by op or perm first.
 */
package com.dradetor.joust;

import static com.dradetor.joust.ServerRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminIT {
    @TempDir
    Path dir;

    @Test
    void setSpawnStoresThePlaceAndTheNextMatchStartsThere() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Carol holds only Joust.use, so her set spawn is refused while Alice also has
        // Joust.admin; spawns a and b are set from two different moves, and a missing or absent
        // letter only prompts for A or B.
        String printed = server.run("join Alice", "join Bob", "join Carol", "perm Alice Joust.use", "perm Alice Joust.admin", "perm Bob Joust.use",
                "perm Carol Joust.use", "Carol /joust set spawn a", "move Alice 100.7 70.2 -50.9 90.5 12.25", "Alice /joust set spawn a",
                "move Alice -30 65 40 180 -5", "Alice /joust set spawn b", "Alice /joust set spawn", "Alice /joust set");
        assertHas(printed, "[to Carol] " + ChatColor.RED + "You do not have the required permissions.", "[to Alice] " + ChatColor.GOLD + "Set Joust Spawn A",
                "[to Alice] " + ChatColor.GOLD + "Set Joust Spawn B", "[to Alice] " + ChatColor.RED + "Please Select A or B");
        assertFalse(printed.contains("Exception"), printed);
        // x, y and z are saved as whole numbers truncated toward zero (100.7 becomes 100, -50.9
        // becomes -50), while yaw and pitch keep their fractions.
        assertHas(Files.readString(server.configFile()), "SpawnA:\n  world: world\n  x: 100\n  y: 70\n  z: -50\n  yaw: 90.5\n  pitch: 12.25\n",
                "SpawnB:\n  world: world\n  x: -30\n  y: 65\n  z: 40\n  yaw: 180.0\n  pitch: -5.0\n");
        // In the next match the challenged Carol stands at spawn A and challenger Bob at spawn B,
        // with yaw 90.5 and pitch 12.25 coming back as whole numbers 90.0 and 12.0.
        assertHas(server.run("Bob /joust challenge Carol", "Carol /joust accept", "look Carol", "look Bob"),
                "Carol at world 100.0,70.0,-50.0 yaw 90.0 pitch 12.0, SURVIVAL", "Bob at world -30.0,65.0,40.0 yaw 180.0 pitch -5.0, SURVIVAL");
    }

    @Test
    void setRewardStoresTheItemInHandForTheNextWinner() throws Exception {
        ServerRun server = new ServerRun(dir, "rewardType: item\n");
        // With an empty hand the command refuses, and the next assert checks config.yml is left
        // exactly as written.
        assertHas(server.run("join Alice", "op Alice", "Alice /joust set reward"), "[to Alice] " + ChatColor.RED + "Hold the reward item in your hand!");
        assertEquals("rewardType: item\n", Files.readString(server.configFile()));
        assertHas(server.run("give Alice GOLD_INGOT 3", "Alice /joust set reward"), "[to Alice] " + ChatColor.GOLD + "Set Joust Reward 3x GOLD_INGOT");
        assertHas(Files.readString(server.configFile()), "Item:\n  ItemName: GOLD_INGOT\n  ItemQty: 3\n");
        server.startMatch();
        // Alice's own gold and dirt come back in their slots, and the saved reward adds a third
        // stack of 3 gold.
        assertHas(server.run("die Bob", "look Alice"), "inventory [0: GOLD_INGOT x3, 1: DIRT x5, 2: GOLD_INGOT x3]\n");
    }

    @Test
    void reloadClearsTheMatchAndKeepsOneListener() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Reload between the challenge and the accept leaves Bob nothing to accept.
        assertHas(server.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /joust challenge Bob", "Alice /joust reload", "Bob /joust accept"),
                "[to Alice] " + ChatColor.GREEN + "Joust Reloaded", "[to Bob] " + ChatColor.RED + "Nothing to Accept!");
        server.startMatch();
        // Counting "Joust Winner is" shows a single announcement, so after reload only one
        // listener handles the death.
        assertEquals(1, server.run("die Bob").split("Joust Winner is").length - 1);
        // A second reload after the match, then a 3-second wait, must print no exception.
        assertFalse(server.run("respawn Bob", "join Carol", "op Carol", "Carol /joust reload", "wait 3").contains("Exception"));
    }

    @Test
    void debugPrintsTheMatchState() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // startMatch has Alice challenge Bob, so debug names challenger Alice and victim Bob, and
        // locblue and locred are where each stood before the match.
        assertHas(server.run("join Carol", "op Carol", "Carol /joust debug"), "[to Carol] plugin.players = {challenger=Alice, victim=Bob}",
                "[to Carol] plugin.itson = true", "[to Carol] plugin.locblue = world 10.0,64.0,10.0", "[to Carol] plugin.locred = world -10.0,64.0,-10.0");
    }
}
