/*
 * Starts a fresh server on a temporary plugins folder for each test, loads the plug-in from the
 * compiled classes and joins Steve and Alex, then drives everything through console lines. Each
 * test grants rights with op or perm, sends commands as a player through type, and checks both the
 * captured chat text and the player's mode read back through Bukkit.getPlayerExact. The expected
 * texts fix the colour codes and wording of the bundled config.yml, so editing those messages
 * means editing these constants and assertions.
 */
package me.mirotia.gamemode;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Loads the plugin from plugin.yml through the stand-in server and types commands as players.
 */
class GCommandTest {

    /**
     * Only a prefix of the help text; callers match it with startsWith, so any lines after the
     * usage line don't break the checks.
     */
    private static final String HELP = "§c[.113GameMode] §eUsage: §6/gamemode <mode>";
    private static final String NO_PERMS = "§c[.113GameMode] §cYou don't have permission to do that.";

    /**
     * JUnit gives each test a new empty folder, so config.yml is written anew from the bundled
     * copy every time and edits in one test never leak into another.
     */
    @TempDir
    Path plugins;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    private ootGameMode plugin;

    @BeforeEach
    void load() throws Exception {
        // Autoflush makes every println land in the buffer at once, so type can read it right
        // after the console call returns.
        this.server = new StandInServer(this.plugins.toFile(), new PrintStream(this.out, true, UTF_8));
        // Needs a prior build, since plugin.yml and the classes are read from target/classes; the
        // cast holds only while plugin.yml names ootGameMode as main.
        this.plugin = (ootGameMode) this.server.load(new File("target/classes"));
        this.server.console("join Steve");
        this.server.console("join Alex");
    }

    /**
     * Clearing the buffer first makes the result hold only this line's output; a player's messages
     * come back prefixed with "[Name] ".
     */
    private String type(String line) {
        this.out.reset();
        this.server.console(line);
        return this.out.toString(UTF_8).trim();
    }

    private static GameMode mode(String name) {
        return Bukkit.getPlayerExact(name).getGameMode();
    }

    @Test
    void loadsWritesConfigAndRegistersAllFiveCommands() {
        // The startup banner is still in the buffer because nothing has called type yet.
        assertTrue(this.out.toString(UTF_8).contains("§c[.113GameMode] §6v1.0.000 Beta Test §estarted!"));
        assertTrue(Files.exists(this.plugins.resolve("ootGameMode/config.yml")));
        for (String command : new String[] {"gamemode", "gmc", "gma", "gms", "gmsp"}) {
            // Typed at the console with no argument, every one of the five commands is expected to
            // answer with the help text.
            assertTrue(type(command).startsWith(HELP));
        }
    }

    @Test
    void gamemodeByNameLetterAndNumberThenSameModeWarns() {
        // A granted node covers other nodes only through the children plugin.yml declares under
        // it, so this wildcard works only while those children are declared.
        type("perm Steve ootgamemode.*");
        assertEquals("[Steve] §c[.113GameMode] §aYour game mode is now §6CREATIVE§a.", type("as Steve gamemode creative"));
        assertEquals(GameMode.CREATIVE, mode("Steve"));
        type("as Steve gamemode a");
        assertEquals(GameMode.ADVENTURE, mode("Steve"));
        type("as Steve gamemode 3");
        assertEquals(GameMode.SPECTATOR, mode("Steve"));
        // Asking for the mode already held gives a warning and leaves the mode as it was.
        assertEquals("[Steve] §c[.113GameMode] §eYou are already in §6SPECTATOR§e.", type("as Steve gamemode sp"));
        assertEquals(GameMode.SPECTATOR, mode("Steve"));
    }

    @Test
    void shortcutsTakeNoArgumentAndGamemodeAloneSendsHelp() {
        // An op passes every node whose plugin.yml default is op, and any node plugin.yml doesn't
        // declare.
        type("op Steve");
        type("as Steve gmc");
        assertEquals(GameMode.CREATIVE, mode("Steve"));
        type("as Steve gma");
        assertEquals(GameMode.ADVENTURE, mode("Steve"));
        type("as Steve gmsp");
        assertEquals(GameMode.SPECTATOR, mode("Steve"));
        type("as Steve gms");
        assertEquals(GameMode.SURVIVAL, mode("Steve"));
        assertTrue(type("as Steve gamemode").startsWith("[Steve] " + HELP));
        assertEquals(GameMode.SURVIVAL, mode("Steve"));
    }

    @Test
    void gamemodeOtherPlayerThenSameModeWarns() {
        type("op Steve");
        // Lower-case alex still finds Alex, because player lookup ignores case.
        assertEquals("[Steve] §c[.113GameMode] §aThe game mode of §eAlex §ais now §6CREATIVE§a.",
                type("as Steve gamemode alex c"));
        assertEquals(GameMode.CREATIVE, mode("Alex"));
        assertEquals(GameMode.SURVIVAL, mode("Steve"));
        // The number 1 is expected to mean CREATIVE, matching the order of the game modes.
        assertEquals("[Steve] §c[.113GameMode] §eAlex is already in §6CREATIVE§e.", type("as Steve gamemode Alex 1"));
    }

    @Test
    void gamemodeOtherPlayerWithUnknownModeMakesThatPlayerCreative() {
        type("op Alex");
        // A mode word that isn't recognised is expected to fall back to CREATIVE rather than be
        // refused.
        type("as Alex gamemode Steve foo");
        assertEquals(GameMode.CREATIVE, mode("Steve"));
        assertEquals(GameMode.SURVIVAL, mode("Alex"));
    }

    @Test
    void oneModeNodeAllowsThatModeAloneAndUnknownPlayersAreRefused() {
        // Alex holds no node and isn't an op, so even his own mode change is refused.
        assertEquals("[Alex] " + NO_PERMS, type("as Alex gamemode c"));
        type("perm Alex ootgamemode.creative");
        type("as Alex gmc");
        assertEquals(GameMode.CREATIVE, mode("Alex"));
        assertEquals("[Alex] " + NO_PERMS, type("as Alex gamemode a"));
        // The creative node alone doesn't cover changing another player; that needs the separate
        // creative.others node granted next.
        assertEquals("[Alex] " + NO_PERMS, type("as Alex gamemode Steve c"));
        type("perm Alex ootgamemode.creative.others");
        type("as Alex gamemode Steve c");
        assertEquals(GameMode.CREATIVE, mode("Steve"));
        type("op Steve");
        assertEquals("[Steve] §c[.113GameMode] §cPlayer §eBob §cwas not found.", type("as Steve gamemode Bob c"));
    }

    @Test
    void reloadCfgShowsEditedMessage() throws Exception {
        Path config = this.plugins.resolve("ootGameMode/config.yml");
        // Only the file on disk changes; the new text shows only once reloadCfg reads the file
        // again.
        Files.writeString(config, Files.readString(config).replace("Your game mode is now", "Now in"));
        this.plugin.reloadCfg();
        type("op Steve");
        assertEquals("[Steve] §c[.113GameMode] §aNow in §6CREATIVE§a.", type("as Steve gmc"));
    }
}
