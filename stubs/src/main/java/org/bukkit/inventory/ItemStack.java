// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    /**
     * Always 1, set only by the constructor; Bukkit's stack can change it through setAmount.
     */
    private final int amount;
    private Meta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
        this.amount = 1;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    /** A copy, or null for air, as on a server. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new Meta() : (Meta) itemMeta.clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta.enchantments.getOrDefault(ench, 0);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        meta.enchantments.put(ench, level);
    }

    /** Compares all but the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && meta.equals(stack.meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    private static final class Meta implements Damageable {
        private int damage;
        private Map<Enchantment, Integer> enchantments = new HashMap<>();

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }

        /** Nothing here makes a tool unbreakable. */
        @Override
        public boolean isUnbreakable() {
            return false;
        }

        @Override
        public Meta clone() {
            Meta copy = new Meta();
            copy.damage = damage;
            copy.enchantments = new HashMap<>(enchantments);
            return copy;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Meta && damage == ((Meta) other).damage
                    && enchantments.equals(((Meta) other).enchantments);
        }

        @Override
        public int hashCode() {
            return damage;
        }
    }
}
