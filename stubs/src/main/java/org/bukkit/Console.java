// Stand-in for a Bukkit server and its console: loads the plug-in that plugin.yml names, enables it, and
// turns each typed line into a player's command, an event, a block, server ticks, a reload or the stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Console {

    final World world = new World("world");
    final Map<String, Player> players = new LinkedHashMap<String, Player>();
    PluginManager pluginManager;
    BukkitScheduler scheduler;
    private final File pluginsFolder;
    private JavaPlugin plugin;

    /** Starts the server with its plugins/ folder under the given one, and enables the plug-in. */
    public Console(File folder) throws Exception {
        pluginsFolder = new File(folder, "plugins");
        Bukkit.server = this;
        enable();
    }

    /**
     * Loads the plug-in's classes anew, as a server does at each start and reload, so that nothing
     * static is left from before; the Bukkit API and the libraries stay the server's own.
     */
    private void enable() throws Exception {
        URL description = Console.class.getClassLoader().getResource("plugin.yml");
        Map<?, ?> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        String root = description.toString();
        URL[] classes = {new URL(root.substring(0, root.length() - "plugin.yml".length()))};
        ClassLoader loader = new URLClassLoader(classes, Console.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null && !name.startsWith("org.bukkit.")) {
                        try {
                            loaded = findClass(name);
                        } catch (ClassNotFoundException e) {
                            // not the plug-in's: the server has it
                        }
                    }
                    return loaded != null ? loaded : super.loadClass(name, resolve);
                }
            }
        };
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).newInstance();
        Map<?, ?> commands = yml.get("commands") instanceof Map ? (Map<?, ?>) yml.get("commands") : Collections.emptyMap();
        List<String> names = new ArrayList<String>();
        for (Object name : commands.keySet()) {
            names.add(String.valueOf(name));
        }
        plugin.init(new File(pluginsFolder, String.valueOf(yml.get("name"))), names);
        plugin.onEnable();
    }

    /** Carries out one typed line; false once the server has stopped. */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words.length > 1 && words[1].startsWith("/")) {
            Player player = player(words[0]);
            String label = words[1].substring(1);
            PluginCommand command = plugin.getCommand(label);
            if (command == null) {
                // A label that plugin.yml does not declare gets this line, where a Bukkit server
                // sends its own unknown-command text.
                player.sendMessage("Unknown command: /" + label);
            } else {
                command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
            }
            return true;
        }
        switch (words[0]) {
            case "join":
                Player joined = new Player(words[1], Arrays.asList(words).subList(2, words.length));
                players.put(words[1], joined);
                pluginManager.callEvent(new PlayerJoinEvent(joined));
                break;
            case "kill":
                Player victim = player(words[1]);
                victim.setKiller(words.length > 2 ? player(words[2]) : null);
                pluginManager.callEvent(new PlayerDeathEvent(victim));
                break;
            case "place":
                block(words).setType(Material.valueOf(words[1].toUpperCase()));
                break;
            case "click":
                pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), block(words)));
                break;
            case "tick":
                // Ticks pass only when typed, all at once, where a Bukkit server runs about 20 a
                // second by itself.
                for (int n = Integer.parseInt(words[1]); n > 0; n--) {
                    scheduler.tick();
                }
                break;
            case "reload":
                plugin.onDisable();
                enable();
                break;
            case "stop":
                plugin.onDisable();
                return false;
            default:
                System.out.println("Unknown line: " + line);
        }
        return true;
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Runs the server in the working directory on the lines of standard input; their end stops it. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Console console = new Console(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.trim().isEmpty() && !console.handle(line)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        console.handle("stop");
    }
}
