// Stand-in for a server's world: blocks kept by position (unset ones are air), loaded chunks, a
// world border and the items and experience orbs that were spawned.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class StandInWorld implements World {
    private final UUID uid;
    private final Map<String, StandInBlock> blocks = new HashMap<>();
    private final Set<String> unloadedChunks = new HashSet<>();
    final List<Entity> entities = new ArrayList<>();
    private final Border border = new Border();

    /** The UID follows from the name, as a real world keeps its UID across restarts. */
    StandInWorld(String name) {
        uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new StandInBlock(this, x, y, z));
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        // A chunk that was never loaded counts as loaded here, unlike Bukkit, where it is not.
        return !unloadedChunks.contains(x + "," + z);
    }

    public boolean unloadChunk(int x, int z) {
        return unloadedChunks.add(x + "," + z);
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    @Override
    public WorldBorder getWorldBorder() {
        return border;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        StandInEntity.DroppedItem dropped = new StandInEntity.DroppedItem(this, item.clone());
        entities.add(dropped);
        return dropped;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        if (clazz != ExperienceOrb.class) {
            throw new IllegalArgumentException("The stand-in spawns experience orbs only");
        }
        StandInEntity.Orb orb = new StandInEntity.Orb(this);
        entities.add(orb);
        return clazz.cast(orb);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    private static final class Border implements WorldBorder {
        private double size = 5.9999968E7;

        @Override
        public void setSize(double newSize) {
            size = newSize;
        }

        @Override
        public boolean isInside(Location location) {
            // This stub measures from 0,0 whatever the border's center, unlike Bukkit.
            return Math.abs(location.getX()) < size / 2 && Math.abs(location.getZ()) < size / 2;
        }
    }
}
