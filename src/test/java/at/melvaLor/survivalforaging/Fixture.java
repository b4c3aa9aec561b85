/*
 * Builds one test world per instance. The field initialisers create the server, a world named
 * "world" and a player in it. The constructor then puts an iron axe in the player's hand and loads
 * the plugin with the given class loader and data folder, in that order, so the plugin starts with
 * the axe already held. The helpers lay out trees, count blocks, advance ticks, fire events and
 * register listeners under the plugin. They also give the save file's path and its "uuid:x:y:z"
 * keys.
 */
package at.melvaLor.survivalforaging;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Orientable;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** A stand-in server with a world and a player holding an iron axe, and the plugin loaded into it. */
final class Fixture {
    final StandInServer server = new StandInServer();
    final StandInWorld world = server.createWorld("world");
    final StandInPlayer player = server.createPlayer(world);
    final Path folder;
    final JavaPlugin plugin;

    Fixture(Path folder) throws Exception {
        this(folder, Fixture.class.getClassLoader());
    }

    Fixture(Path folder, ClassLoader loader) throws Exception {
        this.folder = folder;
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        // The folder becomes the plugin's server root, so a second Fixture on the same folder
        // reloads whatever the first one saved.
        plugin = server.load(loader, folder.toFile());
    }

    Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /** A natural tree at x, z: soil at y=63, five logs from y=64, a crown of foliage round the top. */
    void tree(int x, int z, Material soil, Material log, Material foliage) {
        for (int y = 66; y <= 69; y++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Diamond radius 2 on layers 66 and 67, radius 1 on 68 and 69: offset (2, 0)
                    // gets foliage at y=66 but not at y=68. The crown is laid before the trunk so
                    // that the logs at 66 to 68 overwrite its centre.
                    if (Math.abs(dx) + Math.abs(dz) <= (y < 68 ? 2 : 1)) {
                        block(x + dx, y, z + dz).setType(foliage);
                    }
                }
            }
        }
        block(x, 63, z).setType(soil);
        for (int y = 64; y <= 68; y++) {
            block(x, y, z).setType(log);
        }
    }

    void oak(int x, int z) {
        tree(x, z, Material.GRASS_BLOCK, Material.OAK_LOG, Material.OAK_LEAVES);
    }

    /** How many blocks of the type stand within 3 blocks of x, z. */
    int count(int x, int z, Material type) {
        int found = 0;
        for (int bx = x - 3; bx <= x + 3; bx++) {
            for (int bz = z - 3; bz <= z + 3; bz++) {
                // Scans y 60 to 72 over a 7x7 square, enough to cover the soil at 63, the trunk
                // and the crown top at 69.
                for (int y = 60; y <= 72; y++) {
                    found += block(bx, y, bz).getType() == type ? 1 : 0;
                }
            }
        }
        return found;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    void listen(Listener listener) {
        server.getPluginManager().registerEvents(listener, plugin);
    }

    void disable() {
        server.getPluginManager().disablePlugin(plugin);
    }

    String key(int x, int y, int z) {
        // Same form as each line of the save file, so tests can compare saved() against these keys
        // directly.
        return world.getUID() + ":" + x + ":" + y + ":" + z;
    }

    Path placedBlocks() {
        return folder.resolve("plugins/SurvivalForaging/placed-blocks.txt");
    }

    List<String> saved() throws IOException {
        return Files.readAllLines(placedBlocks());
    }

    /** Turns a log on its side. */
    static void sideways(Block log) {
        Orientable data = (Orientable) log.getBlockData();
        data.setAxis(Axis.X);
        log.setBlockData(data);
    }
}
