package com.dradetor.joust;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/** The stand-in server in a folder of its own, with target/joust.jar in its plugins/ folder. */
class ServerRun {
    /** A config that starts matches soon and gives sticks at level 4; other keys keep the code's defaults. */
    static final String FAST = "countdownTime: 1\nTimeout: 30\nItemEnchantLevel: 4\n";

    private final Path dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final StandInServer server;
    private int from;

    /** Starts the server, with that config.yml when it is not null. */
    ServerRun(Path dir, String config) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir.resolve("plugins"));
        Files.copy(Path.of("target/joust.jar"), dir.resolve("plugins/joust.jar"));
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        server = new StandInServer(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start();
    }

    Path configFile() {
        return dir.resolve("plugins/Joust/config.yml");
    }

    /** Types the console lines and returns what they printed. */
    String run(String... lines) {
        from = printed().length();
        for (String line : lines) {
            server.line(line);
        }
        return printed().substring(from);
    }

    /** Two ops with things of their own in two places: Alice challenges Bob, and Bob accepts. */
    String startMatch() {
        return run("join Alice", "join Bob", "op Alice", "op Bob", "give Alice DIRT 5", "give Bob IRON_SWORD 1",
                "move Alice 10 64 10", "move Bob -10 64 -10", "Alice /joust challenge Bob", "Bob /joust accept");
    }

    static void assertHas(String printed, String... texts) {
        for (String text : texts) {
            assertTrue(printed.contains(text), "no '" + text + "' in:\n" + printed);
        }
    }

    /** What look prints of a player from startMatch who has their own things back. */
    static String home(String name) {
        return name + (name.equals("Alice") ? " at world 10.0,64.0,10.0" : " at world -10.0,64.0,-10.0") + " yaw 0.0 pitch 0.0, SURVIVAL, balance 0.0, inventory "
                + (name.equals("Alice") ? "[0: DIRT x5]" : "[0: IRON_SWORD x1]") + "\n";
    }

    /**
     * Waits for the text to be printed since the last run began, typing the lines again every
     * 200 ms meanwhile, and returns all printed since.
     */
    String await(String text, int seconds, String... lines) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        int start = from;
        while (!printed().substring(start).contains(text)) {
            assertTrue(System.currentTimeMillis() < deadline, "not printed in time: " + text + "\n" + printed().substring(start));
            Thread.sleep(200);
            run(lines);
        }
        return printed().substring(start);
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }
}
