// Stand-in for a server host: loads plug-ins, keeps players and commands, reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

    private final File pluginsFolder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Map<String, Object>> permissions = new HashMap<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new Console();

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Runs each plug-in jar in ./plugins, then the console lines of standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), System.out);
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(jar);
            } catch (Exception e) {
                e.printStackTrace(server.out);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                server.console(line.trim());
            }
        }
        server.stop();
    }

    /** Loads a plug-in from a jar or a classes folder holding plugin.yml, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()},
                getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> declared = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
                .forEach((name, options) -> {
                    PluginCommand command = new PluginCommand(name);
                    declared.put(name, command);
                    commands.put(name.toLowerCase(), command);
                });
        permissions.putAll((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()));
        plugin.setUp(new File(pluginsFolder, (String) description.get("name")), declared);
        plugin.onEnable();
        plugins.add(plugin);
        return plugin;
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** One console line: join, op, perm, as, list, or a command from the console. */
    public void console(String line) {
        String[] words = line.split(" +", 3);
        OnlinePlayer player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
        if (words[0].equals("join") && words.length > 1) {
            players.put(words[1].toLowerCase(), new OnlinePlayer(words[1]));
        } else if (words[0].equals("list")) {
            players.values().forEach(p -> out.println(p.name + " " + p.mode));
        } else if (!words[0].matches("op|perm|as")) {
            dispatch(console, line);
        } else if (player == null) {
            out.println("No player online by that name");
        } else if (words[0].equals("op")) {
            player.op = true;
        } else if (words.length < 3) {
            out.println("Usage: perm NAME NODE, as NAME COMMAND");
        } else if (words[0].equals("perm")) {
            player.granted.add(words[2]);
        } else {
            dispatch(player, words[2]);
        }
    }

    /** Runs a command line by its declared name, with the typed label. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            // The boolean that onCommand returns is ignored here, while in Bukkit a false return
            // makes the server send the command's usage from plugin.yml. A command whose executor
            // was never set fails here with NullPointerException, while in Bukkit the executor
            // defaults to the owning plug-in.
            command.getExecutor().onCommand(sender, command, words[0],
                    Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /** A granted node holds itself and the children that plugin.yml declares under it. */
    private boolean holds(String granted, String node) {
        Map<?, ?> children = (Map<?, ?>) permissions.getOrDefault(granted, Map.of()).get("children");
        return granted.equals(node) || children != null && children.entrySet().stream()
                .anyMatch(e -> Boolean.TRUE.equals(e.getValue()) && holds(e.getKey().toString(), node));
    }

    private class Console implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final Set<String> granted = new HashSet<>();
        private GameMode mode = GameMode.SURVIVAL;
        private boolean op;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        /** Granted nodes first; else the node's default in plugin.yml; an undeclared node by op. */
        @Override
        public boolean hasPermission(String node) {
            if (granted.stream().anyMatch(g -> holds(g, node))) {
                return true;
            }
            Map<String, Object> declared = permissions.getOrDefault(node, Map.of());
            switch (String.valueOf(declared.getOrDefault("default", "op"))) {
                case "true":
                    return true;
                case "false":
                    return false;
                case "not op":
                    return !op;
                default:
                    return op;
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return players.get(name.toLowerCase()) == this;
        }

        @Override
        public GameMode getGameMode() {
            return mode;
        }

        @Override
        public void setGameMode(GameMode mode) {
            this.mode = mode;
        }
    }
}
