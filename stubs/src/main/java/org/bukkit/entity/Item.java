// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
