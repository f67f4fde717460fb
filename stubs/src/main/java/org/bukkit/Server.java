// Minecraft server stand-in: loads the plug-in that plugin.yml names and takes players' actions as lines on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final World world = new World();
    private final List<Player> players = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final HashSet<String> commands = new HashSet<>();
    private final JavaPlugin plugin;

    public Server() throws Exception {
        String main = null;
        // Reads only the main: line and two-space-indented keys ending in a colon, taken as
        // command names; Bukkit parses plugin.yml as full YAML.
        for (String line : new String(Server.class.getClassLoader().getResourceAsStream("plugin.yml").readAllBytes()).split("\n")) {
            if (line.startsWith("main:")) {
                main = line.substring(5).trim();
            } else if (line.matches("  \\S+:")) {
                commands.add(line.trim().replace(":", ""));
            }
        }
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.setServer(this);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::handle);
        server.plugin.onDisable();
    }

    public void handle(String line) {
        String[] w = line.trim().split(" +");
        Player p = w.length > 1 ? getPlayer(w[1]) : null;
        try {
            switch (w[0]) {
                case "block" -> at(w, 1).getBlock().setType(Material.valueOf(w[4]));
                case "join" -> players.add(p = new Player(w[1], at(w, 2), w.length > 5 && w[5].equals("op")));
                case "move" -> {
                    Location from = p.getLocation();
                    p.setLocation(at(w, 2));
                    if (fire(new PlayerMoveEvent(p, from, p.getLocation()))) {
                        p.setLocation(from);
                    }
                }
                case "sneak" -> {
                    if (!fire(new PlayerToggleSneakEvent(p))) {
                        p.setSneaking(!p.isSneaking());
                    }
                }
                case "place" -> {
                    if (!fire(new BlockPlaceEvent(p))) {
                        at(w, 2).getBlock().setType(Material.valueOf(w[5]));
                    }
                }
                case "damage" -> fire(new BlockDamageEvent(p));
                case "interact" -> fire(new PlayerInteractEvent(p));
                case "command" -> {
                    if (commands.contains(w[2]) && !plugin.onCommand(p, new Command(w[2]), w[2], Arrays.copyOfRange(w, 3, w.length))) {
                        System.out.println("to " + w[1] + ": /" + w[2]);
                    }
                }
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        tasks.forEach(Runnable::run);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        if (p != null) {
            System.out.println(p.getName() + " at " + p.getLocation() + (p.isSneaking() ? " sneaking" : ""));
        }
    }

    private Location at(String[] w, int i) { return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2])); }

    private boolean fire(Event event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public methods found by getMethods run, in no set order and with no
                // priority; Bukkit also registers non-public handlers and orders them by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        System.out.println(e.getCause());
                    }
                }
            }
        }
        if (event.isCancelled()) {
            System.out.println(event.getClass().getSimpleName() + " cancelled");
        }
        return event.isCancelled();
    }

    public List<Player> getOnlinePlayers() { return players; }

    public Player getPlayer(String name) {
        // Exact, case-sensitive match; Bukkit's getPlayer also accepts a case-insensitive name
        // prefix.
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Returns the server itself, unlike Bukkit's BukkitScheduler; getPluginManager likewise
     * returns the server instead of a PluginManager.
     */
    public Server getScheduler() { return this; }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        long[] wait = {delay};
        tasks.add(() -> {
            if (--wait[0] <= 0) {
                wait[0] = period;
                task.run();
            }
        });
        return tasks.size();
    }

    public Server getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
}
