// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Leaves extends BlockData {
    boolean isPersistent();

    void setPersistent(boolean persistent);
}
