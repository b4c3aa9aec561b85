// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.inventory.meta;

public interface ItemMeta extends Cloneable {
    boolean isUnbreakable();

    ItemMeta clone();
}
