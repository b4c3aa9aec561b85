// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    boolean isOnline();

    UUID getUniqueId();

    boolean isOp();
}
