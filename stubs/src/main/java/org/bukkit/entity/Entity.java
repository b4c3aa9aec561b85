// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    World getWorld();

    boolean isDead();

    void remove();
}
