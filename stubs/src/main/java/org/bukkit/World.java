// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit;

import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    UUID getUID();

    Block getBlockAt(int x, int y, int z);

    boolean isChunkLoaded(int x, int z);

    int getMinHeight();

    int getMaxHeight();

    Location getSpawnLocation();

    WorldBorder getWorldBorder();

    Item dropItemNaturally(Location location, ItemStack item);

    <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;
}
