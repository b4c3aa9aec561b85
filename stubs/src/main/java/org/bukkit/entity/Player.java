// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;

/**
 * The real Player reaches Entity through HumanEntity and LivingEntity; the members called here are
 * declared on Player itself, with the real signatures. There is no breakBlock(Block).
 */
public interface Player extends Entity, OfflinePlayer {
    PlayerInventory getInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    boolean isSneaking();

    void setSneaking(boolean sneak);

    boolean hasPermission(String name);
}
