/*
 * Checks how the plugin records player-placed blocks and keeps those records right as blocks move,
 * grow, burn or explode, judged by the placed-blocks.txt it writes. Most cases fire Bukkit events
 * by hand through Fixture.call and then edit the world as the event would have. They tick so any
 * delayed handling runs, disable the plugin so it saves, and compare the saved keys as a set. The
 * last case feeds PlacedBlockStore malformed files directly.
 */
package at.melvaLor.survivalforaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlacedBlockTest {
    @TempDir
    Path folder;

    @Test
    void placedLogsAreKeptAcrossRestartsAndBrokenOnesDropped() throws Exception {
        Fixture fixture = new Fixture(folder);
        fixture.player.place(fixture.block(0, 65, 0), Material.OAK_LOG);
        fixture.player.place(fixture.block(5, 64, 5), Material.OAK_LOG);
        fixture.player.place(fixture.block(6, 64, 6), Material.STONE);
        fixture.player.dig(fixture.block(5, 64, 5));
        // Only the log left standing is expected in the file: the stone is not recorded and the
        // dug log's mark is gone.
        fixture.tick(100);
        // The autosave writes on its own thread.
        for (int wait = 0; wait < 100 && !Files.exists(fixture.placedBlocks()); wait++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(fixture.key(0, 65, 0)), fixture.saved());
        fixture.disable();

        // After a restart the placed log still keeps the tree it joins from being felled.
        Fixture restarted = new Fixture(folder);
        // The oak's trunk runs through 0, 65, 0, which is still marked from before the restart, so
        // digging the bottom log fells nothing and 4 logs remain.
        restarted.oak(0, 0);
        restarted.player.dig(restarted.block(0, 64, 0));
        restarted.tick(5);
        assertEquals(4, restarted.count(0, 0, Material.OAK_LOG));
    }

    @Test
    void multiPlaceMarksEveryPosition() throws Exception {
        Fixture fixture = new Fixture(folder);
        fixture.block(0, 64, 0).setType(Material.OAK_LEAVES);
        fixture.block(0, 65, 0).setType(Material.OAK_LEAVES);
        fixture.call(new BlockMultiPlaceEvent(Arrays.asList(fixture.block(0, 64, 0).getState(),
                fixture.block(0, 65, 0).getState()), fixture.block(0, 63, 0), new ItemStack(Material.OAK_LEAVES),
                fixture.player, true));
        fixture.disable();
        assertEquals(new HashSet<>(Arrays.asList(fixture.key(0, 64, 0), fixture.key(0, 65, 0))),
                new HashSet<>(fixture.saved()));
    }

    @Test
    void pistonsMoveMarks() throws Exception {
        Fixture fixture = new Fixture(folder);
        Block piston = fixture.block(0, 64, 0);
        piston.setType(Material.PISTON);
        Directional facing = (Directional) piston.getBlockData();
        facing.setFacing(BlockFace.EAST);
        piston.setBlockData(facing);
        fixture.player.place(fixture.block(1, 64, 0), Material.OAK_LOG);
        fixture.player.place(fixture.block(2, 64, 0), Material.OAK_LOG);
        // Extending pushes both logs one block east.
        fixture.call(new BlockPistonExtendEvent(piston, Arrays.asList(fixture.block(1, 64, 0),
                fixture.block(2, 64, 0)), BlockFace.EAST));
        // The test carries out the push itself, emptying x=1 and filling x=3, so the marks
        // expected at 2 and 3 follow the event's shift of one block east.
        fixture.block(1, 64, 0).setType(Material.AIR);
        fixture.block(3, 64, 0).setType(Material.OAK_LOG);
        fixture.tick(1);
        fixture.disable();
        assertEquals(new HashSet<>(Arrays.asList(fixture.key(2, 64, 0), fixture.key(3, 64, 0))),
                new HashSet<>(fixture.saved()));

        // Retracting pulls the log two blocks in front of the piston back next to it.
        Fixture sticky = new Fixture(folder.resolve("sticky"));
        sticky.block(0, 64, 0).setBlockData(facing);
        sticky.player.place(sticky.block(2, 64, 0), Material.OAK_LOG);
        // The retract event lists the log at x=2 with direction EAST, and the mark is expected to
        // end at x=1, one block closer to the piston.
        sticky.call(new BlockPistonRetractEvent(sticky.block(0, 64, 0),
                Collections.singletonList(sticky.block(2, 64, 0)), BlockFace.EAST));
        sticky.block(2, 64, 0).setType(Material.AIR);
        sticky.block(1, 64, 0).setType(Material.OAK_LOG);
        sticky.tick(1);
        sticky.disable();
        assertEquals(Collections.singletonList(sticky.key(1, 64, 0)), sticky.saved());
    }

    @Test
    void growthUnmarksWhatStillHoldsTheGrownData() throws Exception {
        Fixture fixture = new Fixture(folder);
        for (int y = 64; y <= 66; y++) {
            fixture.player.place(fixture.block(0, y, 0), Material.OAK_LOG);
        }
        // The cancelled growth at y=64 must leave that mark alone.
        StructureGrowEvent cancelled = new StructureGrowEvent(fixture.block(0, 64, 0).getLocation(), TreeType.TREE,
                false, null, Collections.singletonList(fixture.block(0, 64, 0).getState()));
        cancelled.setCancelled(true);
        fixture.call(cancelled);
        fixture.call(new StructureGrowEvent(fixture.block(0, 65, 0).getLocation(), TreeType.TREE, false, null,
                Arrays.asList(fixture.block(0, 65, 0).getState(), fixture.block(0, 66, 0).getState())));
        // Growth at 65 lists both 65 and 66, but 66 is then turned sideways, so its data no longer
        // matches the grown state. Only 65 is unmarked, and 64 and 66 stay.
        Fixture.sideways(fixture.block(0, 66, 0));
        fixture.tick(1);
        fixture.disable();
        assertEquals(new HashSet<>(Arrays.asList(fixture.key(0, 64, 0), fixture.key(0, 66, 0))),
                new HashSet<>(fixture.saved()));
    }

    @Test
    void explosionsAndFireClearMarksWhereTheBlockIsGone() throws Exception {
        Fixture fixture = new Fixture(folder);
        for (int x = 0; x <= 4; x++) {
            fixture.player.place(fixture.block(x, 64, 0), Material.OAK_LOG);
        }
        fixture.player.place(fixture.block(40, 64, 0), Material.OAK_LOG);
        fixture.call(new EntityExplodeEvent(fixture.player, fixture.block(0, 64, 0).getLocation(),
                Arrays.asList(fixture.block(0, 64, 0), fixture.block(1, 64, 0)), 1));
        fixture.call(new BlockExplodeEvent(fixture.block(2, 64, 0), Arrays.asList(fixture.block(2, 64, 0),
                fixture.block(40, 64, 0)), 1));
        fixture.call(new BlockBurnEvent(fixture.block(3, 64, 0), null));
        // The log at x=1 survives the explosion, and x=40 lies in a chunk that unloads.
        for (int x : new int[] {0, 2, 3, 40}) {
            fixture.block(x, 64, 0).setType(Material.AIR);
        }
        // x=40 lies in chunk 40 >> 4 = 2, so unloading chunk 2, 0 keeps that mark even though the
        // block is now air. Air at 0, 2 and 3 clears their marks, while 1 and 4 keep theirs.
        fixture.world.unloadChunk(2, 0);
        fixture.tick(1);
        fixture.disable();
        assertEquals(new HashSet<>(Arrays.asList(fixture.key(1, 64, 0), fixture.key(4, 64, 0),
                fixture.key(40, 64, 0))), new HashSet<>(fixture.saved()));
    }

    @Test
    void oneMalformedLineRejectsTheWholeFile() throws IOException {
        // A random UUID gives a well-formed world part; its canonical text is 36 characters, which
        // is why the test takes substring(0, 36) further down.
        String good = UUID.randomUUID() + ":1:64:-3";
        // The bad lines lack a world, end in an extra colon, carry a non-numeric y, or name the
        // world by text instead of a UUID; each one, beside a good line, must make the constructor
        // throw.
        for (String bad : new String[] {"1:64:-3", good + ":", good.replace("64", "x"), "world:1:64:-3"}) {
            Path file = Files.write(folder.resolve("placed-blocks.txt"), Arrays.asList(good, bad));
            assertThrows(IOException.class, () -> new PlacedBlockStore(file, Logger.getLogger("test")));
        }
        Path file = Files.write(folder.resolve("placed-blocks.txt"), Collections.singletonList(good));
        PlacedBlockStore store = new PlacedBlockStore(file, Logger.getLogger("test"));
        assertTrue(store.contains(UUID.fromString(good.substring(0, 36)), new BlockPos(1, 64, -3)));
        // The same x and y with z=3 instead of -3 must not match, so the sign of each coordinate
        // is kept.
        assertFalse(store.contains(UUID.fromString(good.substring(0, 36)), new BlockPos(1, 64, 3)));
        store.close();
    }
}
