/*
 * Drives the plug-in end to end by typing lines into org.bukkit.Console and comparing everything
 * printed with the expected text. The temporary folder keeps plugins/UWCore between runs of one
 * test, so a later run sees the config and top.db that an earlier run left. Tests that change
 * settings first run empty so that the config gets written, then edit it with setConfig.
 */
package ru.DorveNor.uwcore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.bukkit.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a user does with the plug-in, typed at the stand-in server's console, which loads the
 * plug-in from plugin.yml with plugins/ in a temporary folder.
 */
class CoreTest {

    /**
     * Each line starts with "[a] " because Player.sendMessage prints the receiver's name in
     * brackets.
     */
    private static final String STATS_HELP = "[a] §eСтатистика:\n"
            + "[a] §c/stats my §7- §fУзнать свою статистику!\n"
            + "[a] §c/stats death §7- §fПосмотри топ погибших!\n"
            + "[a] §c/stats top §7- §fСамые выдающиеся игроки\n";

    /**
     * JUnit makes a new folder for each test, so every test starts with no config and no database.
     */
    @TempDir
    File dir;

    /** Starts the server, types the lines and stops it; returns what it printed. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush and UTF-8 let the § and Cyrillic text come back unchanged when the bytes are
        // decoded below.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Console console = new Console(dir);
            for (String line : lines) {
                console.handle(line);
            }
            // stop calls onDisable, so shutdown is part of every run; the finally block restores
            // System.out even when a line throws.
            console.handle("stop");
        } finally {
            System.setOut(out);
        }
        return new String(printed.toByteArray(), UTF_8);
    }

    private Path config() {
        return dir.toPath().resolve("plugins/UWCore/config.yml");
    }

    private void setConfig(String from, String to) throws Exception {
        // Plain text replacement, for example show-top: 10 becomes show-top: 3; an absent from
        // leaves the file unchanged, and with no earlier run the read throws NoSuchFileException.
        Files.write(config(), new String(Files.readAllBytes(config()), UTF_8).replace(from, to).getBytes(UTF_8));
    }

    @Test
    void startWritesTheBundledConfigAndCreatesTheTable() throws Exception {
        run();
        assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), Files.readAllBytes(config()));
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "plugins/UWCore/top.db"))) {
            // The select fails unless the table has all three columns.
            assertEquals(3, db.createStatement().executeQuery("SELECT name, kills, deaths FROM top").getMetaData().getColumnCount());
        }
    }

    @Test
    void helpShowsTheNamedPageIgnoringCaseOrTheDefault() throws Exception {
        String main = "[a] §eПомощь:\n[a] §c/stats §7- §fСтатистика убийств и смертей\n[a] §c/help stats §7- §fКоманды статистики\n";
        // Expected: the main page, the stats page reached through STATS, then the not-found error
        // and the main page for the unknown page and the extra-argument form.
        assertEquals(main
                + "[a] §eСтатистика:\n[a] §c/stats top §7- §fЛучшие убийцы\n[a] §c/stats death §7- §fТоп погибших\n[a] §c/stats my §7- §fВаша статистика\n"
                + "[a] §cОшибка, страница не найдена!\n" + main,
                run("join a", "a /help", "a /help STATS", "a /help nosuchpage", "a /help stats more"));
    }

    @Test
    void statsAndStatsHelpListTheCommands() throws Exception {
        assertEquals(STATS_HELP + STATS_HELP, run("join a", "a /stats", "a /stats help"));
    }

    @Test
    void killsAndDeathsAreStoredAndReadAfterARestart() throws Exception {
        // kill names the victim, then the killer: a dies twice to b and b once with no killer, so
        // a has 0 kills and 2 deaths, and b has 2 kills and 1 death, read back after a restart.
        run("join a", "join b", "kill a b", "kill a b", "kill b");
        assertEquals("[a] §f[§cStats§f] §eВаша статистика:\n[a] §fУбийств: §c0 §fСмертей: §c2\n"
                + "[b] §f[§cStats§f] §eВаша статистика:\n[b] §fУбийств: §c2 §fСмертей: §c1\n",
                run("join a", "join b", "a /stats my", "b /stats my"));
    }

    @Test
    void topRanksKillersAndKeepsTiesUpToShowTop() throws Exception {
        run();
        // Kills are a 3, c 2, d 2 and b 1 (e only dies), so with show-top 3, b is cut and the tie
        // c, d is ordered by name.
        setConfig("show-top: 10", "show-top: 3");
        assertEquals("[a] §f[§cStats§f] §eТоп убийств:\n[a] §e1. §fa §7- §c3\n[a] §e2. §fc §7- §c2\n[a] §e3. §fd §7- §c2\n",
                run("join a", "join b", "join c", "join d", "join e", "kill e a", "kill e a", "kill e a",
                        "kill e d", "kill e d", "kill e b", "kill e c", "kill e c", "a /stats top"));
    }

    @Test
    void deathRanksTheMostDeathsFirst() throws Exception {
        // Deaths are a 2, b 1 and c 3, so the list reads c, a, b.
        assertEquals("[a] §f[§cStats§f] §eТоп смертей:\n[a] §e1. §fc §7- §c3\n[a] §e2. §fa §7- §c2\n[a] §e3. §fb §7- §c1\n",
                run("join a", "join b", "join c", "kill a", "kill b", "kill c", "kill a", "kill c", "kill c", "a /stats death"));
    }

    @Test
    void myAnswersAPlayerWithNoRecord() throws Exception {
        assertEquals("[a] §f[§cStats§f] Вас нет в базе данных!\n", run("join a", "a /stats my"));
    }

    @Test
    void setheadSavesTheClickedSkullForAdminsOnly() throws Exception {
        // bob lacks the permission and gets the plug-in's unknown-command reply. admin's click on
        // air at 2 64 1 prints nothing, the click on the skull saves it, and the repeated click
        // prints nothing.
        assertEquals("[bob] §cНеизвестная команда!\n[admin] §f[§cStats§f] Кликните для установки головы!\n"
                + "[admin] §c[Stats] §fМесто для головы #1 создано!\n",
                run("join admin uwcore.*", "join bob", "place SKULL 1 64 1", "bob /stats sethead 1",
                        "admin /stats sethead 1", "click admin 2 64 1", "click admin 1 64 1", "click admin 1 64 1"));
        // Head #1 is saved under key '0', with its coordinates as doubles.
        assertTrue(new String(Files.readAllBytes(config()), UTF_8).contains("heads:\n    '0':\n      world: world\n      x: 1.0\n      y: 64.0\n      z: 1.0\n"));
    }

    @Test
    void setsignSavesTheClickedSign() throws Exception {
        assertEquals("[admin] §f[§cStats§f] Кликните для установки таблички!\n[admin] §c[Stats] §fМесто для таблички #2 создано!\n",
                run("join admin uwcore.*", "place SIGN_POST 2 64 1", "admin /stats setsign 2", "click admin 2 64 1"));
        assertTrue(new String(Files.readAllBytes(config()), UTF_8).contains("signs:\n    '1':\n      world: world\n      x: 2.0\n      y: 64.0\n      z: 1.0\n"));
    }

    @Test
    void skullsAndSignsShowTheRankingAfterAReloadAndEveryUpdate() throws Exception {
        run();
        // With broadcasting off, the output from the first skull line on holds only block updates.
        setConfig("broadcast-into-chat: true", "broadcast-into-chat: false");
        // The places survive the reload. The first tick shows a (2 kills, 1 death) on head #1 and
        // on the sign, and admin on head #2. Two more kills raise admin to 3, which shows only
        // after 1200 further ticks.
        String out = run("join admin uwcore.*", "join a", "place SKULL 1 64 1", "place SKULL 1 64 2", "place WALL_SIGN 2 64 1",
                "admin /stats sethead 1", "click admin 1 64 1", "admin /stats sethead 2", "click admin 1 64 2",
                "admin /stats setsign 1", "click admin 2 64 1", "kill admin a", "kill admin a", "kill a admin",
                "reload", "tick 1", "kill a admin", "kill a admin", "tick 1199", "tick 1");
        assertEquals("skull 1 64 1: PLAYER a\nsign 2 64 1: §1#1 | §0a | §cУбийств: 2 | §7Смертей: 1\nskull 1 64 2: PLAYER admin\n"
                + "skull 1 64 1: PLAYER admin\nsign 2 64 1: §1#1 | §0admin | §cУбийств: 3 | §7Смертей: 2\nskull 1 64 2: PLAYER a\n", out.substring(out.indexOf("skull")));
    }

    @Test
    void broadcastShowsTopKillsAndAlternatesWithDeathsWhenAllowed() throws Exception {
        // A broadcast reaches the players in join order, so each page appears for a and then for
        // b.
        String kills = both("[a] §f[§cStats§f] §eТоп убийств:\n[a] §e1. §fb §7- §c1\n[a] §e2. §fa §7- §c0\n");
        String deaths = both("[a] §f[§cStats§f] §eТоп смертей:\n[a] §e1. §fa §7- §c1\n[a] §e2. §fb §7- §c0\n");
        run("join a", "join b", "kill a b");
        // b has the only kill. Pages appear at the first tick and again 1200 ticks later, both
        // times kills while allow-deaths is false.
        assertEquals(kills + kills, run("join a", "join b", "tick 1", "tick 1200"));
        setConfig("allow-deaths: false", "allow-deaths: true");
        // With allow-deaths true, the three broadcasts alternate kills, deaths, kills.
        assertEquals(kills + deaths + kills, run("join a", "join b", "tick 1", "tick 1200", "tick 1200"));
        setConfig("broadcast-into-chat: true", "broadcast-into-chat: false");
        assertEquals("", run("join a", "join b", "tick 1"));
    }

    /** The lines that a gets, then the same for b. */
    private static String both(String lines) {
        return lines + lines.replace("[a]", "[b]");
    }

    @Test
    void joinerIsAnnouncedAndFlies() throws Exception {
        // Only alice, who has the joiner permission, is announced, between two one-space messages
        // sent to everyone online, and then set flying; the joins of bob and carol print nothing.
        assertEquals("[bob]  \n[alice]  \n[bob] alice §fприсоединился к игре.\n[alice] alice §fприсоединился к игре.\n"
                + "[bob]  \n[alice]  \nalice flying: true\n", run("join bob", "join alice joiner", "join carol"));
    }

    @Test
    void reloadClosesTheDatabaseSoLaterKillsAreStored() throws Exception {
        // The kill after the reload still reaches top.db.
        run("join a", "join b", "reload", "kill a b");
        assertEquals("[b] §f[§cStats§f] §eВаша статистика:\n[b] §fУбийств: §c1 §fСмертей: §c0\n", run("join b", "b /stats my"));
    }
}
