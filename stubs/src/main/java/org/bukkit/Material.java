// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit;

/** Holds the three airs that the plugin names and the materials that the example and tests use. */
public enum Material {
    AIR,
    CAVE_AIR,
    VOID_AIR,
    STONE,
    GRASS_BLOCK,
    DIRT,
    CRIMSON_NYLIUM,
    OAK_LOG,
    CRIMSON_STEM,
    OAK_LEAVES,
    NETHER_WART_BLOCK,
    SHROOMLIGHT,
    OAK_PLANKS,
    PISTON,
    IRON_AXE(250),
    GOLDEN_AXE(32);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
