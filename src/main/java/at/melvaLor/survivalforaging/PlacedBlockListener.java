/*
 * Keeps PlacedBlockStore in step with building: placing a tracked material records its position,
 * while breaks, burns, explosions, piston moves and tree growth clear positions. Removals run one
 * tick later through the scheduler, after the event has changed the world, and drop a position
 * only if its chunk is loaded and it no longer holds a tracked material. Piston moves record each
 * tracked block's destination at once and then clean up the sources the same way. The static
 * position helper builds the store's key for a block.
 */
package at.melvaLor.survivalforaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.plugin.Plugin;

/** Tracks which log and foliage blocks were placed by players rather than grown naturally. */
final class PlacedBlockListener implements Listener {
    private final Plugin plugin;
    private final PlacedBlockStore store;

    PlacedBlockListener(Plugin plugin, PlacedBlockStore store) {
        this.plugin = plugin;
        this.store = store;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        mark(event.getBlockPlaced());
        // Multi-place events list the replaced state of every position they filled; marking each
        // state's block records all parts of the placement.
        if (event instanceof BlockMultiPlaceEvent) {
            for (BlockState state : ((BlockMultiPlaceEvent) event).getReplacedBlockStates()) {
                mark(state.getBlock());
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        cleanup(Collections.singletonList(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBurn(BlockBurnEvent event) {
        cleanup(Collections.singletonList(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExplosion(EntityExplodeEvent event) {
        // Copied so the deferred cleanup walks a snapshot rather than the event's own list.
        cleanup(new ArrayList<>(event.blockList()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockExplosion(BlockExplodeEvent event) {
        cleanup(new ArrayList<>(event.blockList()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExtend(BlockPistonExtendEvent event) {
        move(event.getBlocks(), event.getDirection());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onRetract(BlockPistonRetractEvent event) {
        BlockData data = event.getBlock().getBlockData();
        // The pull direction is taken as opposite to the piston's facing when its data is
        // Directional, otherwise from the event.
        BlockFace direction = data instanceof Directional
                ? ((Directional) data).getFacing().getOppositeFace() : event.getDirection();
        move(event.getBlocks(), direction);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onGrow(StructureGrowEvent event) {
        List<BlockState> states = new ArrayList<>(event.getBlocks());
        // Checked one tick later: a cancelled event changes nothing, and otherwise each position
        // whose block still matches the grown state is removed, so naturally grown wood is not
        // treated as placed.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (event.isCancelled()) {
                return;
            }
            for (BlockState state : states) {
                Block block = state.getBlock();
                if (block.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4)
                        && block.getBlockData().equals(state.getBlockData())) {
                    store.remove(block.getWorld().getUID(), position(block));
                }
            }
        });
    }

    /**
     * Other materials are ignored, keeping the store limited to tree-like blocks.
     */
    private void mark(Block block) {
        if (Materials.isTracked(block.getType())) {
            store.add(block.getWorld().getUID(), position(block));
        }
    }

    private void move(List<Block> blocks, BlockFace direction) {
        for (Block block : blocks) {
            if (Materials.isTracked(block.getType())) {
                // Each tracked block moved by a piston is recorded at its destination one step
                // along the direction, whether or not its source was in the store.
                Block destination = block.getRelative(direction);
                store.add(destination.getWorld().getUID(), position(destination));
            }
        }
        cleanup(new ArrayList<>(blocks));
    }

    /**
     * Deferred one tick; positions in unloaded chunks and positions still holding a tracked
     * material keep their record.
     */
    private void cleanup(List<Block> blocks) {
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            for (Block block : blocks) {
                if (block.getWorld().isChunkLoaded(block.getX() >> 4, block.getZ() >> 4)
                        && !Materials.isTracked(block.getType())) {
                    store.remove(block.getWorld().getUID(), position(block));
                }
            }
        });
    }

    /**
     * Also used by FellingListener, so both classes build store keys the same way.
     */
    static BlockPos position(Block block) {
        return new BlockPos(block.getX(), block.getY(), block.getZ());
    }
}
