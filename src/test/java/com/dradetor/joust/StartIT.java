/*
 * Checks plug-in start-up on a fresh server: with no config it writes the bundled config.yml, an
 * existing one is kept as is, and /joust gives players the usage but turns the console away.
 */
package com.dradetor.joust;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartIT {
    @TempDir
    Path dir;

    @Test
    void writesTheDefaultConfigAndRoutesJoustToCommands() throws Exception {
        ServerRun server = new ServerRun(dir, null);
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(server.configFile()));

        // The last line is typed by the console, which gets the in-game-only message instead.
        String printed = server.run("join Alice", "op Alice", "Alice /joust", "/joust");
        assertTrue(printed.contains("[to Alice] /joust challenge <player> | accept | deny"), printed);
        assertTrue(printed.contains("[to console] [Joust] Must be in game to use commands!"), printed);
    }

    @Test
    void keepsAnExistingConfig() throws Exception {
        ServerRun server = new ServerRun(dir, "Timeout: 3\n");
        assertEquals("Timeout: 3\n", Files.readString(server.configFile()));
    }
}
