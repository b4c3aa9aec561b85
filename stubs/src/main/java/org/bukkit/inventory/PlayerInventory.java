// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.inventory;

public interface PlayerInventory {
    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
