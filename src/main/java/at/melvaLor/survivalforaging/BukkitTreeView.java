/*
 * Adapts a world to TreeDetector.View, turning each block position into a Cell holding its kind,
 * wood family, whether a log stands upright and whether it counts as player-placed. Positions
 * outside the world's height range read as air, and positions in unloaded chunks read as unknown,
 * so reading never loads a chunk. Placement comes from PlacedBlockStore and, for leaves, also from
 * their persistence flag.
 */
package at.melvaLor.survivalforaging;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Leaves;

final class BukkitTreeView implements TreeDetector.View {
    private final World world;
    private final PlacedBlockStore store;
    /**
     * Lower build limit, fetched once in the constructor.
     */
    private final int minHeight;

    BukkitTreeView(World world, PlacedBlockStore store) {
        this.world = world;
        this.store = store;
        this.minHeight = minimumHeight(world);
    }

    @Override
    public TreeDetector.Cell read(BlockPos pos) {
        if (pos.y < minHeight || pos.y >= world.getMaxHeight()) {
            return TreeDetector.Cell.AIR;
        }
        // Shifting by 4 gives the chunk coordinate and floors negatives correctly: x = -1 maps to
        // chunk -1, x = 17 to chunk 1.
        if (!world.isChunkLoaded(pos.x >> 4, pos.z >> 4)) {
            return TreeDetector.Cell.UNKNOWN;
        }
        Block block = world.getBlockAt(pos.x, pos.y, pos.z);
        Material type = block.getType();
        if (Materials.isAir(type)) {
            return TreeDetector.Cell.AIR;
        }
        boolean placed = store.contains(world.getUID(), pos);
        String family = Materials.logFamily(type);
        if (!family.isEmpty()) {
            BlockData data = block.getBlockData();
            // Only logs whose axis is Y count as vertical; sideways logs and data without an axis
            // do not.
            boolean vertical = data instanceof Orientable
                    && ((Orientable) data).getAxis() == Axis.Y;
            return new TreeDetector.Cell(TreeDetector.Kind.LOG, family, vertical, placed);
        }
        family = Materials.foliageFamily(type);
        if (!family.isEmpty()) {
            BlockData data = block.getBlockData();
            // Persistent leaves count as placed in addition to positions recorded in the store.
            placed = placed || (data instanceof Leaves && ((Leaves) data).isPersistent());
            return new TreeDetector.Cell(TreeDetector.Kind.FOLIAGE, family, false, placed);
        }
        family = Materials.soilFamily(type);
        if (!family.isEmpty()) {
            return new TreeDetector.Cell(TreeDetector.Kind.SOIL, family, false, placed);
        }
        // Non-tree blocks carry an empty family and are split only into STRUCTURE or OTHER.
        return new TreeDetector.Cell(Materials.isStructure(type)
                ? TreeDetector.Kind.STRUCTURE : TreeDetector.Kind.OTHER, "", false, placed);
    }

    private int minimumHeight(World world) {
        try {
            // getMinHeight is called reflectively; where it is absent the floor is taken as 0.
            return (Integer) World.class.getMethod("getMinHeight").invoke(world);
        } catch (ReflectiveOperationException ignored) {
            return 0;
        }
    }
}
