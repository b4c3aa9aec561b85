// The README's example: plays the server's part for the built plugin jar. A natural oak stands in
// a stand-in world; a player with an iron axe places a log away from it, then breaks the trunk's
// bottom log, and the server ticks until the felling has finished.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

public final class Example {
    private Example() {
    }

    /** Arguments: the plugin jar, and the server folder that gets plugins/SurvivalForaging. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        StandInWorld world = server.createWorld("world");
        for (int x = 6; x <= 14; x++) {
            for (int z = 6; z <= 14; z++) {
                world.getBlockAt(x, 63, z).setType(x == 10 && z == 10 ? Material.DIRT : Material.GRASS_BLOCK);
            }
        }
        for (int y = 66; y <= 69; y++) {
            for (int x = 8; x <= 12; x++) {
                for (int z = 8; z <= 12; z++) {
                    if (Math.abs(x - 10) + Math.abs(z - 10) <= (y < 68 ? 3 : 1)) {
                        world.getBlockAt(x, y, z).setType(Material.OAK_LEAVES);
                    }
                }
            }
        }
        for (int y = 64; y <= 68; y++) {
            world.getBlockAt(10, y, 10).setType(Material.OAK_LOG);
        }
        StandInPlayer player = server.createPlayer(world);
        player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));

        try (URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                Example.class.getClassLoader())) {
            JavaPlugin plugin = server.load(loader, new File(args[1]));
            System.out.println("Enabled " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion()
                    + ": " + plugin.isEnabled());
            player.place(world.getBlockAt(0, 64, 0), Material.OAK_LOG);
            System.out.println("Placed an oak log at 0 64 0, broke the trunk's bottom log at 10 64 10");
            player.dig(world.getBlockAt(10, 64, 10));
            int ticks = 0;
            while (ticks < 100 && trunkLeft(world) > 0) {
                server.tick();
                ticks++;
            }
            System.out.println("Ticks until felled: " + ticks);
            System.out.println("Trunk logs left standing: " + trunkLeft(world));
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item) {
                    ItemStack stack = ((Item) entity).getItemStack();
                    System.out.println("Dropped: " + stack.getAmount() + " " + stack.getType());
                }
            }
            ItemStack axe = player.getInventory().getItemInMainHand();
            System.out.println("Axe: " + axe.getType() + ", damage " + ((Damageable) axe.getItemMeta()).getDamage()
                    + " of " + axe.getType().getMaxDurability());
            server.getPluginManager().disablePlugin(plugin);
            Path saved = plugin.getDataFolder().toPath().resolve("placed-blocks.txt");
            System.out.println("Disabled; " + saved + ":");
            for (String line : Files.readAllLines(saved)) {
                System.out.println("  " + line);
            }
        }
    }

    private static int trunkLeft(StandInWorld world) {
        int left = 0;
        for (int y = 64; y <= 68; y++) {
            if (world.getBlockAt(10, y, 10).getType() == Material.OAK_LOG) {
                left++;
            }
        }
        return left;
    }
}
