// The stand-in server's own class, not a Bukkit API type: it creates a plugin's main class and
// switches it on and off, as a real server's plugin loader does.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class StandInPluginLoader {
    private StandInPluginLoader() {
    }

    public static JavaPlugin create(Server server, ClassLoader loader, PluginDescriptionFile description,
            File dataFolder) throws ReflectiveOperationException {
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.description = description;
        plugin.dataFolder = dataFolder;
        plugin.classLoader = loader;
        plugin.logger = Logger.getLogger(description.getName());
        return plugin;
    }

    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        plugin.setEnabled(enabled);
    }
}
