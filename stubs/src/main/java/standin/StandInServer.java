// Stand-in for a Bukkit server, not a rebuild of one: it loads a plugin from plugin.yml, delivers
// events to its listeners by priority, runs its tasks on ticks, and holds worlds and players.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.StandInPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server {
    private final List<World> worlds = new ArrayList<>();
    private final List<StandInPlayer> players = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Plugins pluginManager = new Plugins();
    private final Scheduler scheduler = new Scheduler();

    public StandInServer() {
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the class loader, creates the main class and enables it. */
    public JavaPlugin load(ClassLoader loader, File serverFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> yaml;
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IOException("No plugin.yml");
            }
            yaml = new Yaml().load(stream);
        }
        Object permissions = yaml.get("permissions");
        if (permissions instanceof Map) {
            ((Map<?, ?>) permissions).forEach((name, value) -> permissionDefaults.put(String.valueOf(name),
                    String.valueOf(((Map<?, ?>) value).get("default"))));
        }
        String name = String.valueOf(yaml.get("name"));
        PluginDescriptionFile description = new PluginDescriptionFile(name, String.valueOf(yaml.get("version")),
                String.valueOf(yaml.get("main")));
        JavaPlugin plugin = StandInPluginLoader.create(this, loader, description,
                new File(new File(serverFolder, "plugins"), name));
        StandInPluginLoader.setEnabled(plugin, true);
        return plugin;
    }

    public StandInWorld createWorld(String name) {
        StandInWorld world = new StandInWorld(name);
        worlds.add(world);
        return world;
    }

    public StandInPlayer createPlayer(StandInWorld world) {
        StandInPlayer player = new StandInPlayer(this, world);
        players.add(player);
        return player;
    }

    /** Advances one tick and runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        scheduler.tick();
    }

    /** A permission that plugin.yml does not declare defaults to operators only. */
    boolean permissionDefault(String name, boolean op) {
        // A declared permission with no default reads as "null" here and is always false, unlike
        // Bukkit, where it falls back to operators only.
        String value = permissionDefaults.getOrDefault(name, "op");
        return "true".equals(value) || ("op".equals(value) && op) || ("not op".equals(value) && !op);
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public boolean getOnlineMode() {
        return true;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public int getSpawnRadius() {
        return 16;
    }

    @Override
    public Set<OfflinePlayer> getOperators() {
        Set<OfflinePlayer> operators = new LinkedHashSet<>();
        for (StandInPlayer player : players) {
            if (player.isOp()) {
                operators.add(player);
            }
        }
        return operators;
    }

    private static final class Handler {
        final Object listener;
        final Method method;
        final EventHandler annotation;
        final Plugin plugin;

        Handler(Object listener, Method method, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
            this.plugin = plugin;
        }
    }

    private final class Plugins implements PluginManager {
        private final List<Handler> handlers = new ArrayList<>();

        @Override
        public void registerEvents(Listener listener, Plugin plugin) {
            // This stub reads only public handler methods, while Bukkit also registers declared
            // private ones. It also registers listeners for a disabled plugin, which Bukkit
            // refuses.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    handlers.add(new Handler(listener, method, plugin));
                }
            }
        }

        @Override
        public void callEvent(Event event) {
            for (EventPriority priority : EventPriority.values()) {
                for (Handler handler : new ArrayList<>(handlers)) {
                    if (handler.annotation.priority() != priority
                            || !handler.method.getParameterTypes()[0].isInstance(event)
                            || handler.annotation.ignoreCancelled() && event instanceof Cancellable
                            && ((Cancellable) event).isCancelled()) {
                        continue;
                    }
                    try {
                        handler.method.invoke(handler.listener, event);
                    } catch (IllegalAccessException | InvocationTargetException exception) {
                        handler.plugin.getLogger().log(Level.SEVERE, "Could not pass event "
                                + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(),
                                exception instanceof InvocationTargetException ? exception.getCause() : exception);
                    }
                }
            }
        }

        /** Calls onDisable, then cancels the plugin's tasks and drops its listeners. */
        @Override
        public void disablePlugin(Plugin plugin) {
            if (plugin.isEnabled()) {
                StandInPluginLoader.setEnabled((JavaPlugin) plugin, false);
                scheduler.tasks.forEach(task -> {
                    if (task.plugin == plugin) {
                        task.cancel();
                    }
                });
                handlers.removeIf(handler -> handler.plugin == plugin);
            }
        }
    }

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private static final class Scheduler implements BukkitScheduler {
        final List<Task> tasks = new ArrayList<>();
        long now;

        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) {
            return runTaskTimer(plugin, task, 0, -1);
        }

        /** A period of 0 or less runs the task once; the first run is at least a tick away. */
        @Override
        public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
            // Unlike CraftBukkit, which runs a task with period 0 every tick, this stub runs it
            // once.
            Task task = new Task(plugin, runnable, now + Math.max(1, delay), period);
            tasks.add(task);
            return task;
        }

        void tick() {
            now++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.due <= now) {
                    // An exception from a task leaves tick() here and skips the tasks after it,
                    // while CraftBukkit logs it and goes on.
                    task.runnable.run();
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        task.cancel();
                    }
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
