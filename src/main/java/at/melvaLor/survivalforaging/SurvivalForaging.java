/*
 * Plugin entry point that loads the placed-block store from the data folder and registers the
 * placement and felling listeners around it. It also schedules periodic saves and optionally
 * starts bStats. If the store file cannot be read, the plugin disables itself before any listener
 * or timer exists.
 */
package at.melvaLor.survivalforaging;

import org.bstats.bukkit.Metrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public final class SurvivalForaging extends JavaPlugin {
    private PlacedBlockStore store;
    private FellingListener felling;
    private Metrics metrics;

    @Override
    public void onEnable() {
        try {
            store = new PlacedBlockStore(getDataFolder().toPath().resolve("placed-blocks.txt"), getLogger());
        } catch (IOException exception) {
            getLogger().log(
                    Level.SEVERE,
                    "Cannot read placed-block protection. SurvivalForaging will remain disabled.",
                    exception
            );
            // Returning here leaves felling, metrics and store null, which onDisable checks for.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        felling = new FellingListener(this, store, new BlockBreaker(getServer()));
        getServer().getPluginManager().registerEvents(new PlacedBlockListener(this, store), this);
        getServer().getPluginManager().registerEvents(felling, this);
        // First run after 100 ticks and then every 100 ticks; saveAsync itself skips the write
        // when nothing changed.
        getServer().getScheduler().runTaskTimer(this, store::saveAsync, 100L, 100L);
        startMetrics();
    }

    @Override
    public void onDisable() {
        if (felling != null) {
            felling.close();
        }
        if (metrics != null) {
            metrics.shutdown();
        }
        // Closed last, after the listener and metrics, and its close blocks up to 10 seconds for
        // the final write.
        if (store != null) {
            store.close();
        }
    }

    private void startMetrics() {
        try (InputStream stream = getResource("metrics.properties")) {
            if (stream == null) {
                return;
            }
            Properties properties = new Properties();
            properties.load(stream);
            // A missing key defaults to "0", which like any non-positive id leaves metrics off; a
            // non-numeric value is caught below and only logged.
            int id = Integer.parseInt(properties.getProperty("pluginId", "0"));
            if (id > 0) {
                metrics = new Metrics(this, id);
            }
        } catch (IOException | NumberFormatException exception) {
            getLogger().log(Level.WARNING, "Unable to read the bStats plugin ID.", exception);
        }
    }
}
