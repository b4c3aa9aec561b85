/*
 * Classifies materials by their enum names into wood families and block groups used by tree
 * detection, felling and placed-block tracking. Families are plain strings, with the empty string
 * meaning no match, so callers test isEmpty rather than null. Matching on names means the only
 * material constants referenced directly are the three air types.
 */
package at.melvaLor.survivalforaging;

import org.bukkit.Material;

/** Centralized material classification for log, foliage and provenance tracking. */
final class Materials {
    private Materials() {
    }

    static String logFamily(Material material) {
        String name = material.name();
        // Stripped logs never count as trunks; isStructure and isTracked match them instead.
        if (name.startsWith("STRIPPED_")) {
            return "";
        }
        if (name.endsWith("_LOG")) {
            // Drops the four-character _LOG suffix, so DARK_OAK_LOG gives DARK_OAK; a prefix not
            // in the list below gives an empty family.
            String family = name.substring(0, name.length() - 4);
            switch (family) {
                case "OAK":
                case "SPRUCE":
                case "BIRCH":
                case "JUNGLE":
                case "ACACIA":
                case "DARK_OAK":
                case "MANGROVE":
                case "CHERRY":
                case "PALE_OAK":
                    return family;
                default:
                    return "";
            }
        }
        // Nether stems map to CRIMSON and WARPED, the same families foliageFamily gives the two
        // wart blocks.
        if (name.equals("CRIMSON_STEM")) {
            return "CRIMSON";
        }
        if (name.equals("WARPED_STEM")) {
            return "WARPED";
        }
        return "";
    }

    static String foliageFamily(Material material) {
        String name = material.name();
        // Both azalea leaf types are given the OAK family.
        if (name.equals("AZALEA_LEAVES") || name.equals("FLOWERING_AZALEA_LEAVES")) {
            return "OAK";
        }
        if (name.endsWith("_LEAVES")) {
            // Unlike logFamily there is no allowlist: any name ending in the seven-character
            // _LEAVES suffix yields its prefix, so BIRCH_LEAVES gives BIRCH.
            return name.substring(0, name.length() - 7);
        }
        if (name.equals("NETHER_WART_BLOCK")) {
            return "CRIMSON";
        }
        if (name.equals("WARPED_WART_BLOCK")) {
            return "WARPED";
        }
        // Shroomlight is its own family, SHROOMLIGHT, matching no log family.
        if (name.equals("SHROOMLIGHT")) {
            return name;
        }
        return "";
    }

    /**
     * Materials whose placement is recorded: trunk logs, anything with a foliage family, roots,
     * stripped blocks and bark-covered wood or hyphae.
     */
    static boolean isTracked(Material material) {
        String name = material.name();
        return !logFamily(material).isEmpty()
                || !foliageFamily(material).isEmpty()
                || name.endsWith("_ROOTS")
                || name.equals("MUDDY_MANGROVE_ROOTS")
                || name.startsWith("STRIPPED_")
                || name.endsWith("_WOOD")
                || name.endsWith("_HYPHAE");
    }

    /**
     * Matches any name ending in _AXE, such as STONE_AXE; PICKAXE names do not match because no
     * underscore precedes AXE.
     */
    static boolean isAxe(Material material) {
        return material.name().endsWith("_AXE");
    }
    static boolean isAir(Material material) {
        return material == Material.AIR || material == Material.CAVE_AIR
                || material == Material.VOID_AIR;
    }

    /**
     * Ground a tree may stand on, split into OVERWORLD and NETHER; anything else gives an empty
     * string.
     */
    static String soilFamily(Material material) {
        switch (material.name()) {
            case "GRASS_BLOCK":
            case "DIRT":
            case "COARSE_DIRT":
            case "PODZOL":
            case "MYCELIUM":
            case "ROOTED_DIRT":
            case "MUD":
            case "CLAY":
            case "MOSS_BLOCK":
            case "PALE_MOSS_BLOCK":
            case "MANGROVE_ROOTS":
            case "MUDDY_MANGROVE_ROOTS":
            case "FARMLAND":
                return "OVERWORLD";
            case "NETHERRACK":
            case "CRIMSON_NYLIUM":
            case "WARPED_NYLIUM":
            case "SOUL_SOIL":
                return "NETHER";
            default:
                return "";
        }
    }

    /**
     * Building blocks matched by suffix or exact name; BukkitTreeView reports them as STRUCTURE
     * rather than OTHER.
     */
    static boolean isStructure(Material material) {
        String name = material.name();
        return name.startsWith("STRIPPED_")
                || name.endsWith("_WOOD")
                || name.endsWith("_HYPHAE")
                || name.endsWith("_PLANKS")
                || name.endsWith("_STAIRS")
                || name.endsWith("_SLAB")
                || name.endsWith("_BRICKS")
                || name.endsWith("_BRICK")
                || name.endsWith("_CONCRETE")
                || name.endsWith("_CONCRETE_POWDER")
                || name.endsWith("_TERRACOTTA")
                || name.endsWith("_WOOL")
                || name.endsWith("_GLASS")
                || name.endsWith("_GLASS_PANE")
                || name.endsWith("_FENCE")
                || name.endsWith("_FENCE_GATE")
                || name.endsWith("_DOOR")
                || name.endsWith("_TRAPDOOR")
                || name.endsWith("_WALL")
                || name.endsWith("_BED")
                || name.endsWith("_SIGN")
                || name.endsWith("_BANNER")
                || name.endsWith("_CHEST")
                || name.endsWith("_SHULKER_BOX")
                || name.endsWith("_BUTTON")
                || name.endsWith("_PRESSURE_PLATE")
                || name.endsWith("_LANTERN")
                || name.equals("GLASS")
                || name.equals("GLASS_PANE")
                || name.equals("BRICKS")
                || name.equals("COBBLESTONE")
                || name.equals("MOSSY_COBBLESTONE")
                || name.equals("CHEST")
                || name.equals("BARREL")
                || name.equals("CRAFTING_TABLE")
                || name.equals("FURNACE")
                || name.equals("SMOKER")
                || name.equals("BLAST_FURNACE")
                || name.equals("HOPPER")
                || name.equals("DISPENSER")
                || name.equals("DROPPER")
                || name.equals("LADDER")
                || name.equals("SCAFFOLDING")
                || name.equals("IRON_BARS")
                || name.equals("LANTERN")
                || name.equals("CHAIN")
                || name.equals("BEACON")
                || name.equals("STONECUTTER")
                || name.equals("ANVIL")
                || name.equals("GRINDSTONE")
                || name.equals("LOOM")
                || name.equals("SMITHING_TABLE")
                || name.equals("LECTERN")
                || name.equals("BOOKSHELF")
                || name.equals("CHISELED_BOOKSHELF");
    }
}
