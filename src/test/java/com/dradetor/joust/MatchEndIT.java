/*
 * Checks how a joust ends, by forfeit, death, quitting or a kick, and what each side gets
 * afterwards. Each test starts a match with ServerRun.startMatch, where Alice holds 5 dirt at
 * 10,64,10 and Bob an iron sword at -10,64,-10, then compares look output with home, the line for
 * a player back at that place with only their own things. Several tests await the match being
 * cleared, shown by Alice being able to challenge Bob again.
 */
package com.dradetor.joust;

import static com.dradetor.joust.ServerRun.assertHas;
import static com.dradetor.joust.ServerRun.home;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class MatchEndIT {
    @TempDir
    Path dir;

    @Test
    void forfeitGivesBothTheirThingsBack() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // Carol is not in the match, so her forfeit has no effect.
        assertFalse(server.run("join Carol", "Carol /forfeit").contains("Forfeit the Match"));
        // Bob's forfeit returns both to their places and inventories and ends the match, so Alice
        // may challenge at once.
        assertHas(server.run("Bob /forfeit", "look Alice", "look Bob", "Alice /joust challenge Bob"),
                "[broadcast] " + ChatColor.AQUA + "Bob" + ChatColor.DARK_AQUA + " Forfeit the Match " + ChatColor.DARK_AQUA + "!",
                home("Alice"), home("Bob"), "[to Alice] " + ChatColor.YELLOW + "You Challenged");
    }

    @Test
    void deathMakesTheOtherTheWinnerWithItemAndMoney() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // Bob drops nothing, and Alice, with no rewardType in the config, gets one diamond and a
        // balance of 1000 beside her returned dirt.
        assertHas(server.run("die Bob", "look Alice"), "Bob died and dropped []\n",
                "[broadcast] " + ChatColor.DARK_AQUA + "Joust Winner is " + ChatColor.AQUA + "Alice",
                "Alice at world 10.0,64.0,10.0 yaw 0.0 pitch 0.0, SURVIVAL, balance 1000.0, inventory [0: DIRT x5, 1: DIAMOND x1]\n");
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "item  | 0.0   | [0: IRON_SWORD x1, 1: GOLD_INGOT x2]",
        "money | 250.0 | [0: IRON_SWORD x1]",
        "none  | 0.0   | [0: IRON_SWORD x1]"})
    void rewardTypeSaysWhatTheWinnerGets(String type, String balance, String inventory) throws Exception {
        // The lower-case gold_ingot still yields GOLD_INGOT; rewardType picks between 2 ingots,
        // 250 money or nothing for Bob.
        ServerRun server = new ServerRun(dir, "rewardType: " + type + "\nItem:\n  ItemName: gold_ingot\n  ItemQty: 2\nMoney:\n  Amt: 250\n");
        server.startMatch();
        assertHas(server.run("die Alice", "look Bob"), "Joust Winner is " + ChatColor.AQUA + "Bob",
                "Bob at world -10.0,64.0,-10.0 yaw 0.0 pitch 0.0, SURVIVAL, balance " + balance + ", inventory " + inventory + "\n");
    }

    @Test
    void winnerWithoutAnAccountGetsNoMoney() throws Exception {
        ServerRun server = new ServerRun(dir, "rewardType: money\n");
        // This Economy reports no account for anyone and fails the test if paid, so the win must
        // skip the deposit and its Credits! message.
        server.server.register(Economy.class, new Economy() {
            public boolean hasAccount(String playerName) {
                return false;
            }

            public void depositPlayer(String playerName, double amount) {
                throw new AssertionError("paid " + playerName);
            }
        });
        server.startMatch();
        String printed = server.run("die Alice", "look Bob");
        assertHas(printed, "Joust Winner is " + ChatColor.AQUA + "Bob", home("Bob"));
        assertFalse(printed.contains("Credits!"), printed);
    }

    @Test
    void loserIsSentBackOnRespawnAndTheMatchClearsLater() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        server.run("die Bob", "respawn Bob");
        // Bob is sent home only once he respawns, so look is retyped for up to 5 seconds until it
        // shows his place and things.
        server.await(home("Bob"), 5, "look Bob");
        // The match is cleared later, so the challenge is retried for up to 20 seconds until it
        // goes through.
        server.await("[to Alice] " + ChatColor.YELLOW + "You Challenged", 20, "Alice /joust challenge Bob");
    }

    @Test
    void matchClearsWhenTheLoserNeverRespawns() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // Right after Bob dies without respawning Alice's commands are still cancelled, yet the
        // match clears within 20 seconds anyway.
        assertHas(server.run("die Bob", "Alice /joust challenge Bob"), "Alice's command was cancelled");
        server.await("[to Alice] " + ChatColor.YELLOW + "You Challenged", 20, "Alice /joust challenge Bob");
    }

    @Test
    void challengerWhoDiesWhileWaitingStillGetsAMatch() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Alice dies and respawns while her challenge waits, and Bob's accept 3 seconds later must
        // still reach the countdown.
        server.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /joust challenge Bob", "die Alice", "respawn Alice", "wait 3", "Bob /joust accept");
        server.await("Go, Go, Go!", 10);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "quit | Alice | Bob   | ' Forfeit the Match!'",
        "quit | Bob   | Alice | ' Forfeit the Match!'",
        "kick | Alice | Bob   | Match Ended!"})
    void leaverGetsTheirOwnThingsBackOnRejoining(String how, String leaver, String stayer, String broadcast) throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // Quitting is broadcast as a forfeit and a kick as Match Ended, and in each case the
        // player who stayed is sent home at once.
        assertHas(server.run(how + " " + leaver, "look " + stayer), "[broadcast] " + ChatColor.AQUA + leaver + ChatColor.DARK_AQUA + broadcast, home(stayer));
        // On rejoining, the leaver is told of the penalty forfeit and gets back their own place
        // and things, and a new challenge goes through.
        assertHas(server.run("join " + leaver, "look " + leaver, "Alice /joust challenge Bob"), "[to " + leaver + "] " + ChatColor.RED + "Penalty Forfeit: ",
                home(leaver), "[to Alice] " + ChatColor.YELLOW + "You Challenged");
    }
}
