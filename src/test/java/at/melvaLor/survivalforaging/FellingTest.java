/*
 * Drives the plugin through felling scenarios from start to finish. Each case builds a fresh
 * fixture with a tree at 10, 10, alters the tree or the player, digs the bottom log at y=64 and
 * runs a few server ticks. It then counts the logs left near the trunk, the entities dropped and
 * the wear on the held axe. The oak trunk has five logs, from y=64 to y=68, so 4 logs left after
 * the dig means nothing was felled and 0 means the whole trunk came down.
 */
package at.melvaLor.survivalforaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FellingTest {
    @TempDir
    Path folder;

    @Test
    void breakingOneLogFellsTheTree() throws Exception {
        // Expects every log gone, five entities in the world and 4 points of wear on the axe, one
        // for each of the four logs above the dug one.
        Fixture fixture = felled("oak", f -> { });
        assertEquals(0, fixture.count(10, 10, Material.OAK_LOG));
        assertEquals(5, fixture.world.getEntities().size());
        assertEquals(4, damage(fixture));
    }

    @Test
    void detectionRules() throws Exception {
        // A log the player places beside the trunk at 11, 65, 10 blocks felling, so the four trunk
        // logs plus the placed one count 5.
        Fixture placed = felled("placed", f -> f.player.place(f.block(11, 65, 10), Material.OAK_LOG));
        assertEquals(5, placed.count(10, 10, Material.OAK_LOG));
        // Planks in the crown, a sideways log, persistent leaves and, further down, the wrong soil
        // each keep the tree standing with the 4 logs above the dug one.
        Fixture structure = felled("structure", f -> f.block(11, 66, 10).setType(Material.OAK_PLANKS));
        assertEquals(4, structure.count(10, 10, Material.OAK_LOG));
        Fixture sideways = felled("sideways", f -> Fixture.sideways(f.block(10, 65, 10)));
        assertEquals(4, sideways.count(10, 10, Material.OAK_LOG));
        Fixture persistent = felled("persistent", f -> {
            for (int x = 8; x <= 12; x++) {
                for (int y = 66; y <= 69; y++) {
                    for (int z = 8; z <= 12; z++) {
                        if (f.block(x, y, z).getType() == Material.OAK_LEAVES) {
                            Leaves leaves = (Leaves) f.block(x, y, z).getBlockData();
                            leaves.setPersistent(true);
                            f.block(x, y, z).setBlockData(leaves);
                        }
                    }
                }
            }
        });
        assertEquals(4, persistent.count(10, 10, Material.OAK_LOG));

        // A 2x2 trunk of twenty logs on dirt is still felled whole; its logs overwrite the crown
        // leaves where the two overlap.
        Fixture wide = felled("2x2", f -> {
            for (int x = 10; x <= 11; x++) {
                for (int z = 10; z <= 11; z++) {
                    f.block(x, 63, z).setType(Material.DIRT);
                    for (int y = 64; y <= 68; y++) {
                        f.block(x, y, z).setType(Material.OAK_LOG);
                    }
                }
            }
        });
        assertEquals(0, wide.count(10, 10, Material.OAK_LOG));

        Fixture fungus = new Fixture(folder.resolve("fungus"));
        // A crimson fungus whose top wart block is replaced by a shroomlight comes down entirely,
        // stems, wart and shroomlight alike, within two ticks.
        fungus.tree(10, 10, Material.CRIMSON_NYLIUM, Material.CRIMSON_STEM, Material.NETHER_WART_BLOCK);
        fungus.block(10, 69, 10).setType(Material.SHROOMLIGHT);
        fungus.player.dig(fungus.block(10, 64, 10));
        fungus.tick(2);
        assertEquals(0, fungus.count(10, 10, Material.CRIMSON_STEM) + fungus.count(10, 10, Material.SHROOMLIGHT)
                + fungus.count(10, 10, Material.NETHER_WART_BLOCK));
        Fixture wrongSoil = felled("soil", f -> f.block(10, 63, 10).setType(Material.CRIMSON_NYLIUM));
        assertEquals(4, wrongSoil.count(10, 10, Material.OAK_LOG));
    }

    @Test
    void playersWhoMayNotFellFellNothing() throws Exception {
        // Each refusal is applied before the dig; the LinkedHashMap keeps them in order, and the
        // key names the case in a failing assertion.
        Map<String, Consumer<Fixture>> refusals = new LinkedHashMap<>();
        refusals.put("sneaking", f -> f.player.setSneaking(true));
        refusals.put("no axe", f -> f.player.getInventory().setItemInMainHand(new ItemStack(Material.STONE)));
        refusals.put("adventure", f -> f.player.setGameMode(GameMode.ADVENTURE));
        refusals.put("permission", f -> f.player.setPermission("survivalforaging.use", false));
        for (Map.Entry<String, Consumer<Fixture>> refusal : refusals.entrySet()) {
            assertEquals(4, felled(refusal.getKey(), refusal.getValue()).count(10, 10, Material.OAK_LOG),
                    refusal.getKey());
        }
    }

    @Test
    void changesWhileFellingStopTheJob() throws Exception {
        Map<String, Consumer<Fixture>> stops = new LinkedHashMap<>();
        stops.put("tool", f -> f.player.getInventory().setItemInMainHand(new ItemStack(Material.GOLDEN_AXE)));
        stops.put("slot", f -> {
            f.player.getInventory().setHeldItemSlot(1);
            f.player.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        });
        stops.put("mode", f -> f.player.setGameMode(GameMode.CREATIVE));
        stops.put("world", f -> f.player.setWorld(f.server.createWorld("nether")));
        stops.put("target changed", f -> Fixture.sideways(f.block(10, 67, 10)));
        stops.put("target placed", f -> f.player.place(f.block(10, 67, 10), Material.OAK_LOG));
        stops.put("border", f -> f.world.getWorldBorder().setSize(10));
        // Creating an operator is the only change in this case; with an operator present, the test
        // expects spawn protection to halt the job.
        stops.put("spawn protection", f -> f.server.createPlayer(f.world).setOp(true));
        for (Map.Entry<String, Consumer<Fixture>> stop : stops.entrySet()) {
            Fixture fixture = new Fixture(folder.resolve(stop.getKey()));
            fixture.oak(10, 10);
            fixture.player.dig(fixture.block(10, 64, 10));
            // The change lands after the dig but before any tick, so most stops leave 4 logs. The
            // two target cases alter the log at y=67, so the logs at 65 and 66 fall first and 67
            // and 68 remain, which gives 2.
            stop.getValue().accept(fixture);
            fixture.tick(3);
            int expected = stop.getKey().startsWith("target") ? 2 : 4;
            assertEquals(expected, fixture.count(10, 10, Material.OAK_LOG), stop.getKey());
        }
    }

    @Test
    void otherPluginsShapeEachBreak() throws Exception {
        Fixture fixture = new Fixture(folder);
        fixture.oak(10, 10);
        fixture.listen(new Listener() {
            @EventHandler
            public void onBreak(BlockBreakEvent event) {
                // Every break the plugin makes gets 2 experience and loses its drops, the break at
                // y=67 is cancelled, and each break's wear is forced to 3.
                event.setExpToDrop(2);
                event.setCancelled(event.getBlock().getY() == 67);
            }

            @EventHandler
            public void onDrop(BlockDropItemEvent event) {
                event.getItems().clear();
            }

            @EventHandler
            public void onDamage(PlayerItemDamageEvent event) {
                event.setDamage(3);
            }
        });
        fixture.player.dig(fixture.block(10, 64, 10));
        fixture.tick(3);
        // Logs 65 and 66 break and the cancelled break at 67 ends the job, so 67 and 68 remain.
        // That gives two orbs of 2 experience and wear of 2 × 3 = 6; one item entity is expected
        // in total.
        assertEquals(2, fixture.count(10, 10, Material.OAK_LOG));
        List<Integer> orbs = new ArrayList<>();
        int items = 0;
        for (Entity entity : fixture.world.getEntities()) {
            if (entity instanceof ExperienceOrb) {
                orbs.add(((ExperienceOrb) entity).getExperience());
            }
            items += entity instanceof Item ? 1 : 0;
        }
        assertEquals(Arrays.asList(2, 2), orbs);
        assertEquals(1, items);
        assertEquals(6, damage(fixture));
    }

    @Test
    void toolWear() throws Exception {
        // An enormous Unbreaking level is expected to spare the axe all wear.
        Fixture unbreaking = felled("unbreaking", f -> f.player.getInventory().getItemInMainHand()
                .addUnsafeEnchantment(Enchantment.DURABILITY, 1_000_000));
        assertEquals(0, damage(unbreaking));

        // In creative mode the tree still falls, but the test expects no entities and no wear.
        Fixture creative = felled("creative", f -> f.player.setGameMode(GameMode.CREATIVE));
        assertEquals(0, creative.count(10, 10, Material.OAK_LOG));
        assertEquals(0, creative.world.getEntities().size());
        assertEquals(0, damage(creative));

        List<ItemStack> broken = new ArrayList<>();
        Fixture worn = felled("worn", f -> {
            ItemStack axe = f.player.getInventory().getItemInMainHand();
            Damageable meta = (Damageable) axe.getItemMeta();
            // The iron axe's maximum durability here is 250, so at 249 the next point of wear
            // breaks it. The break at y=65 destroys the axe, one break event fires and the hand
            // ends up empty. Felling stops with logs 66 to 68 standing, which gives 3.
            meta.setDamage(249);
            axe.setItemMeta(meta);
            f.listen(new Listener() {
                @EventHandler
                public void onToolBreak(PlayerItemBreakEvent event) {
                    broken.add(event.getBrokenItem());
                }
            });
        });
        assertEquals(1, broken.size());
        assertEquals(Material.AIR, worn.player.getInventory().getItemInMainHand().getType());
        assertEquals(3, worn.count(10, 10, Material.OAK_LOG));
    }

    /** An oak at 10, 10, changed before the player breaks its bottom log; then three ticks pass. */
    private Fixture felled(String name, Consumer<Fixture> change) throws Exception {
        Fixture fixture = new Fixture(folder.resolve(name));
        fixture.oak(10, 10);
        change.accept(fixture);
        fixture.player.dig(fixture.block(10, 64, 10));
        fixture.tick(3);
        return fixture;
    }

    /**
     * Reads the wear from the meta of whatever item is in the main hand.
     */
    private static int damage(Fixture fixture) {
        return ((Damageable) fixture.player.getInventory().getItemInMainHand().getItemMeta()).getDamage();
    }
}
