/*
 * Checks the challenge, accept and deny flow of /joust on a fresh test server: who may use the
 * command, what a challenge tells each player, how it times out or is refused, and the countdown
 * after accepting. Each test builds its own ServerRun in a temporary folder, feeds it lines and
 * searches the printed text. Tests that rely on scheduled tasks use await, which retypes its lines
 * every 200 ms until the expected text appears or the seconds run out.
 */
package com.dradetor.joust;

import static com.dradetor.joust.ServerRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeIT {
    @TempDir
    Path dir;

    @Test
    void opsMayJoustUntilVaultHasAPermissionProvider() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Before any perm line being op is enough, Bob without op is refused, and a bare /joust
        // answers with the usage line.
        assertHas(server.run("join Alice", "join Bob", "op Alice", "Bob /joust", "Alice /joust"),
                "[to Bob] " + ChatColor.RED + "You do not have the required permissions.", "[to Alice] /joust challenge <player>");
        // After the first perm line op no longer suffices: Alice is refused, and Bob with only
        // Joust.use may use /joust but not reload.
        String printed = server.run("perm Bob Joust.use", "Alice /joust", "Bob /joust", "Bob /joust reload");
        assertHas(printed, "[to Alice] " + ChatColor.RED + "You do not have the required permissions.", "[to Bob] /joust challenge <player>",
                "[to Bob] " + ChatColor.RED + "You do not have the required permissions.");
        assertFalse(printed.contains("Joust Reloaded"), printed);
    }

    @Test
    void challengeTellsBothAndRefusesWhatItCannotDo() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Tries no name, an offline name, the challenger's own name in upper case, then a real
        // challenge; Bob challenging back while that one is pending is refused.
        assertHas(server.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /joust challenge", "Alice /joust challenge Dave",
                "Alice /joust challenge ALICE", "Alice /joust challenge Bob", "Bob /joust challenge Alice"),
                "[to Alice] /joust challenge <player>", "Player Must Be Online!", "You Can Not Challenge Yourself!",
                "[to Alice] " + ChatColor.YELLOW + "You Challenged", "[to Bob] " + ChatColor.YELLOW + "You have been Challenged to Joust by",
                "[to Bob] " + ChatColor.RED + "Challenge in progress!");
        // Once Bob accepts, a third player cannot challenge anyone in the match.
        assertHas(server.run("Bob /joust accept", "join Carol", "op Carol", "Carol /joust challenge Bob"),
                "[to Carol] " + ChatColor.RED + "Challenge in progress!");
    }

    @Test
    void unansweredChallengeTimesOut() throws Exception {
        // With a Timeout of 1 the unanswered challenge expires well inside the 5 seconds awaited,
        // after which Alice may challenge again.
        ServerRun server = new ServerRun(dir, "Timeout: 1\n");
        server.run("join Alice", "join Bob", "op Alice", "Alice /joust challenge Bob");
        server.await("[to Alice] " + ChatColor.RED + "Challenge Timed Out", 5);
        assertHas(server.run("Alice /joust challenge Bob"), "[to Alice] " + ChatColor.YELLOW + "You Challenged");
    }

    @Test
    void onlyTheInviteeMayDeny() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Alice cannot deny her own challenge; Bob's deny is told to both players and frees Alice
        // to challenge again.
        assertHas(server.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /joust challenge Bob", "Alice /joust deny", "Bob /joust deny"),
                "[to Alice] " + ChatColor.RED + "Nothing to Deny!", "[to Bob] " + ChatColor.GREEN + "Challenge Denied!",
                "[to Alice] " + ChatColor.GREEN + "Challenge Denied!");
        assertHas(server.run("Alice /joust challenge Bob"), "[to Alice] " + ChatColor.YELLOW + "You Challenged");
    }

    @Test
    void acceptSendsBothToTheSpawnsWithSticks() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Each player is given a knockback stick at the ItemEnchantLevel 4 from FAST, and the
        // match is broadcast.
        assertHas(server.startMatch(), "[to Bob] " + ChatColor.DARK_AQUA + "Enchanted Knockback Stick Level 4 Given!",
                "[to Alice] " + ChatColor.DARK_AQUA + "Enchanted Knockback Stick Level 4 Given!", "[broadcast] " + ChatColor.DARK_AQUA + "Joust Match Between");
        // With no SpawnA or SpawnB in the config both land at world 0,0,0 in SURVIVAL, holding
        // only the stick instead of their dirt and sword.
        assertHas(server.run("look Alice", "look Bob"),
                "Alice at world 0.0,0.0,0.0 yaw 0.0 pitch 0.0, SURVIVAL, balance 0.0, inventory [0: STICK x1 {KNOCKBACK=4}]\n",
                "Bob at world 0.0,0.0,0.0 yaw 0.0 pitch 0.0, SURVIVAL, balance 0.0, inventory [0: STICK x1 {KNOCKBACK=4}]\n");
    }

    @Test
    void acceptNeedsAnInvitationAndAChallengerOnline() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        // Alice cannot accept her own challenge; once she quits, Bob's accept fails, he stays
        // where he joined in CREATIVE, and the challenge is gone.
        assertHas(server.run("join Alice", "join Bob", "op Alice", "op Bob", "Alice /joust challenge Bob", "Alice /joust accept", "quit Alice",
                "Bob /joust accept", "look Bob", "Bob /joust accept"), "[to Alice] " + ChatColor.RED + "Nothing to Accept!",
                "[to Bob] " + ChatColor.RED + "Player Left!", "Bob at world 0.0,64.0,0.0 yaw 0.0 pitch 0.0, CREATIVE", "[to Bob] " + ChatColor.RED + "Nothing to Accept!");
    }

    @Test
    void countdownHoldsBothUntilGo() throws Exception {
        ServerRun server = new ServerRun(dir, ServerRun.FAST);
        server.startMatch();
        // During the countdown Alice's move and Bob's command are both cancelled; with
        // countdownTime 1, Go, Go, Go! follows within the 10 seconds awaited and Alice moves
        // freely.
        assertHas(server.run("move Alice 1 2 3", "Bob /joust debug"), "Alice's move was cancelled", "Bob's command was cancelled");
        server.await("[broadcast] " + ChatColor.GREEN + "Go, Go, Go!", 10);
        assertHas(server.run("move Alice 1 2 3"), "Alice moved to world 1.0,2.0,3.0");
    }
}
