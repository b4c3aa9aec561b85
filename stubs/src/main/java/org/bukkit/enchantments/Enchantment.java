// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment() {
    };
}
