// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();

    BlockData getBlockData();
}
