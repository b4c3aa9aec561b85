/*
 * Breaks a block for a player, preferring a Player.breakBlock(Block) method looked up by
 * reflection and otherwise replaying the break by hand. The manual path fires BlockBreakEvent and
 * checks that the block, world and held tool did not change while listeners ran. It then clears
 * the block, spawns the drops, filters them through BlockDropItemEvent, drops experience and wears
 * the tool. Tool wear fires PlayerItemDamageEvent and, once durability runs out,
 * PlayerItemBreakEvent before emptying the main hand.
 */
package at.melvaLor.survivalforaging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Executes automatic block breaking through a current server API when available.
 *
 * <p>The fallback fires the Bukkit break and drop events itself so other plugins can still
 * cancel or adjust the operation, and applies tool wear manually.</p>
 */
final class BlockBreaker {
    private final Server server;
    /**
     * Null when the running server has no Player.breakBlock(Block); every call then takes
     * legacyBreak.
     */
    private final Method nativeBreak;

    BlockBreaker(Server server) {
        this(server, nativeMethod());
    }

    /**
     * Lets a caller pass the method directly, including null to force the manual path.
     */
    BlockBreaker(Server server, Method nativeBreak) {
        this.server = server;
        this.nativeBreak = nativeBreak;
    }

    /**
     * Returns whether the block was broken; failures inside the reflective call surface as
     * IllegalStateException.
     */
    boolean breakBlock(Player player, Block block) {
        if (nativeBreak != null) {
            try {
                // Comparing with Boolean.TRUE makes a null or non-Boolean return count as false
                // instead of failing on unboxing.
                return Boolean.TRUE.equals(nativeBreak.invoke(player, block));
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException("Unable to access the server block-breaking API.", exception);
            } catch (InvocationTargetException exception) {
                // Passes on the server's own cause rather than the reflective wrapper.
                throw new IllegalStateException("The server rejected the block-breaking operation.",
                        exception.getCause());
            }
        }
        return legacyBreak(player, block);
    }

    @SuppressWarnings("deprecation")
    private boolean legacyBreak(Player player, Block block) {
        // Captured before listeners run, so it can be compared afterwards and handed to the drop
        // event as the block's prior state.
        BlockState before = block.getState();
        // Cloned so the later isSimilar check compares against a snapshot, not the live stack.
        ItemStack tool = player.getInventory().getItemInMainHand().clone();
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        // A listener that cancels, alters the block, moves the player to another world or swaps
        // the held item makes the break a no-op returning false.
        if (event.isCancelled() || !before.getBlockData().equals(block.getBlockData())
                || !player.getWorld().equals(block.getWorld())
                || !tool.isSimilar(player.getInventory().getItemInMainHand())) {
            return false;
        }

        boolean creative = player.getGameMode() == GameMode.CREATIVE;
        Collection<ItemStack> drops = new ArrayList<>();
        // Drops are computed from the tool snapshot before the block is cleared; creative players
        // and events with drops disabled get none.
        if (!creative && event.isDropItems()) {
            drops.addAll(block.getDrops(tool));
        }
        block.setType(Material.AIR);
        if (!drops.isEmpty()) {
            List<Item> spawned = new ArrayList<>();
            for (ItemStack drop : drops) {
                spawned.add(block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop));
            }
            // The event gets its own list; after it returns, every spawned item missing from that
            // list is removed, or all of them if the event was cancelled.
            List<Item> offered = new ArrayList<>(spawned);
            BlockDropItemEvent dropEvent = new BlockDropItemEvent(block, before, player, offered);
            server.getPluginManager().callEvent(dropEvent);
            for (Item item : spawned) {
                if (dropEvent.isCancelled() || !offered.contains(item)) {
                    item.remove();
                }
            }
        }
        // Experience and wear, like drops, apply only outside creative.
        if (!creative) {
            if (event.getExpToDrop() > 0) {
                ExperienceOrb orb = block.getWorld()
                        .spawn(block.getLocation().add(0.5, 0.5, 0.5), ExperienceOrb.class);
                orb.setExperience(event.getExpToDrop());
            }
            damageTool(player);
        }
        return true;
    }

    /**
     * Re-reads the main-hand item so wear lands on the live stack, not on the earlier clone.
     */
    private void damageTool(Player player) {
        ItemStack tool = player.getInventory().getItemInMainHand();
        ItemMeta meta = tool.getItemMeta();
        if (!(meta instanceof Damageable) || meta.isUnbreakable()) {
            return;
        }
        int unbreaking = tool.getEnchantmentLevel(Enchantment.DURABILITY);
        // Unbreaking level n skips wear with chance n/(n+1): at level 3 nextInt(4) draws 0 to 3
        // and only 0, one time in four, continues.
        if (ThreadLocalRandom.current().nextInt(unbreaking + 1) != 0) {
            return;
        }
        ItemStack before = tool.clone();
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(player, tool, 1);
        server.getPluginManager().callEvent(event);
        // A listener that replaces the held item stops the wear so it is not applied to a
        // different stack.
        if (event.isCancelled() || !before.isSimilar(player.getInventory().getItemInMainHand())) {
            return;
        }
        // Negative damage from a listener is clamped to zero. Example: stored damage 1560 plus 1
        // on a tool with max durability 1561 reaches 1561, so the tool breaks.
        int damage = ((Damageable) meta).getDamage() + Math.max(0, event.getDamage());
        if (damage >= tool.getType().getMaxDurability()) {
            server.getPluginManager().callEvent(new PlayerItemBreakEvent(player, tool.clone()));
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
            return;
        }
        ((Damageable) meta).setDamage(damage);
        tool.setItemMeta(meta);
        player.getInventory().setItemInMainHand(tool);
    }

    private static Method nativeMethod() {
        try {
            // A missing method yields null rather than an exception.
            return Player.class.getMethod("breakBlock", Block.class);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }
}
