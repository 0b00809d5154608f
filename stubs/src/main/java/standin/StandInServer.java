package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a game server with Vault: loads the jars in plugins/ by their plugin.yml, and plays
 * the game's part from console lines (see the README). It keeps Vault's balances in memory, and
 * serves Vault's Permission from the nodes granted on the console once the first is granted.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, Economy {
    private final File dir;
    private final PrintStream out;
    private final World world = () -> "world";
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final CommandSender console = message -> tell("console", message);

    private record Handler(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    public StandInServer(File dir, PrintStream out) {
        this.dir = dir;
        this.out = out;
        register(Economy.class, this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.line(line)) {
        }
        server.stop();
        System.exit(0);
    }

    /** Loads and enables every jar in plugins/. */
    public void start() throws Exception {
        // As on a server's console, what a plug-in's own threads throw is shown.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace(out));
        File[] jars = new File(dir, "plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        Arrays.sort(jars);
        // Jars load in file-name order, and each is enabled before the next loads; Bukkit orders
        // plug-ins by depend and softdepend, and loads them all before enabling any.
        for (File jar : jars) {
            Map<String, Object> yml;
            try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                yml = new Yaml().load(in);
            }
            String name = (String) yml.get("name");
            Map<String, PluginCommand> own = new HashMap<>();
            ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((command, properties) -> own.put(command, new PluginCommand(String.valueOf(properties.get("usage")))));
            commands.putAll(own);
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, new PluginDescriptionFile(name), new File(dir, "plugins/" + name), own);
            plugins.add(plugin);
            out.println("Enabling " + name);
            enablePlugin(plugin);
        }
    }

    public void stop() {
        plugins.forEach(this::disablePlugin);
    }

    /** Carries out one console line; false on stop. */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                command(console, line.trim());
            } else if (words.length > 1 && words[1].startsWith("/")) {
                StandInPlayer player = player(words[0]);
                String message = line.trim().substring(words[0].length()).trim();
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
                fire(event);
                if (event.isCancelled()) {
                    out.println(player.name + "'s command was cancelled");
                } else {
                    command(player, message);
                }
            } else {
                return act(words);
            }
        } catch (RuntimeException | InterruptedException e) {
            out.println("Cannot do '" + line + "': " + e);
        }
        return true;
    }

    private boolean act(String[] words) throws InterruptedException {
        switch (words[0]) {
            case "" -> { }
            case "stop" -> { return false; }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
            case "join" -> {
                StandInPlayer player = players.computeIfAbsent(words[1].toLowerCase(), key -> new StandInPlayer(words[1], new Location(world, 0, 64, 0, 0, 0), this::tell));
                player.online = true;
                out.println(player.name + " joined");
                fire(new PlayerJoinEvent(player));
            }
            case "quit", "kick" -> {
                StandInPlayer player = player(words[1]);
                if (words[0].equals("kick")) {
                    // The quit goes ahead even when a handler cancels the kick event, whereas
                    // Bukkit keeps the player online.
                    fire(new PlayerKickEvent(player));
                }
                fire(new PlayerQuitEvent(player));
                player.online = false;
                out.println(player.name + " left");
            }
            case "op" -> player(words[1]).op = true;
            case "perm" -> {
                player(words[1]).nodes.add(words[2].toLowerCase());
                if (getRegistration(Permission.class) == null) {
                    register(Permission.class, (player, node) -> player(player.getName()).nodes.contains(node.toLowerCase()));
                }
            }
            case "move" -> {
                StandInPlayer player = player(words[1]);
                PlayerMoveEvent event = new PlayerMoveEvent(player);
                fire(event);
                if (event.isCancelled()) {
                    out.println(player.name + "'s move was cancelled");
                } else {
                    float yaw = words.length > 5 ? Float.parseFloat(words[5]) : 0;
                    float pitch = words.length > 6 ? Float.parseFloat(words[6]) : 0;
                    player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), yaw, pitch));
                    out.println(player.name + " moved to " + player.location);
                }
            }
            case "die" -> {
                StandInPlayer player = player(words[1]);
                List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.inventory.getContents()));
                drops.removeIf(item -> item == null);
                fire(new PlayerDeathEvent(player, drops));
                player.inventory.clear();
                out.println(player.name + " died and dropped " + drops);
            }
            case "respawn" -> fire(new PlayerRespawnEvent(player(words[1])));
            case "give" -> player(words[1]).inventory.addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
            case "look" -> out.println(player(words[1]));
            default -> out.println("Unknown line: " + String.join(" ", words));
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private void tell(String to, String message) {
        out.println("[to " + to + "] " + message);
    }

    private void command(CommandSender sender, String message) {
        String[] words = message.substring(1).split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
    }

    private void fire(Object event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                // Handlers run in priority order as in Bukkit, but ignoreCancelled is not
                // honoured, so every handler also sees cancelled events.
                if (handler.priority == priority && handler.method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        handler.method.invoke(handler.listener, event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace(out);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Serves the provider to the plug-ins that ask for the service. */
    public <T> void register(Class<T> service, T provider) {
        // A later provider replaces an earlier one; Bukkit keeps every registration and returns
        // the one of highest priority.
        services.put(service, provider);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found, and the plug-in need not be enabled; Bukkit also picks up
        // the listener's private handlers and refuses a disabled plug-in.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                handlers.add(new Handler(plugin, listener, method, handler.priority()));
            }
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        // Only the listeners are dropped; Bukkit also unregisters the services the plug-in
        // registered.
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public Player getPlayer(String name) {
        // Only an exact name, in any letter case, is found; Bukkit's getPlayer also matches a name
        // by its prefix.
        StandInPlayer player = name == null ? null : players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    public void broadcastMessage(String message) {
        out.println("[broadcast] " + message);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public boolean hasAccount(String playerName) {
        return players.containsKey(playerName.toLowerCase());
    }

    public void depositPlayer(String playerName, double amount) {
        player(playerName).balance += amount;
    }
}
