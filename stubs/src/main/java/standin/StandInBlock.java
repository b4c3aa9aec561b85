// Stand-in for a server's block: a live position in a world whose type and data can change.
package standin;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

final class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data = StandInBlockData.of(Material.AIR);

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return data.getMaterial();
    }

    @Override
    public void setType(Material type) {
        // No physics updates follow, unlike a server's setType, which applies them by default.
        data = StandInBlockData.of(type);
    }

    @Override
    public BlockData getBlockData() {
        return data.clone();
    }

    @Override
    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }

    /** A snapshot: later changes to the block do not reach it. */
    @Override
    public BlockState getState() {
        BlockData snapshot = data.clone();
        return new BlockState() {
            @Override
            public Block getBlock() {
                return StandInBlock.this;
            }

            @Override
            public BlockData getBlockData() {
                return snapshot.clone();
            }
        };
    }

    @Override
    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /** One item of the block's own type, none for air. */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        // Ignores the tool, unlike a server, whose loot tables make a grass block drop dirt and
        // leaves mostly drop nothing.
        return getType().name().endsWith("AIR") ? Collections.emptyList()
                : Collections.singletonList(new ItemStack(getType()));
    }
}
