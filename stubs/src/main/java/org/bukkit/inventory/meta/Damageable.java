// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}
