/*
 * When a player breaks a log with an axe, asks TreeDetector for the rest of the tree and queues a
 * job that breaks those blocks on later ticks through BlockBreaker. A one-tick repeating task is
 * started with the first job and cancelled once the queue empties; it rotates through jobs,
 * breaking at most BLOCKS_PER_TICK blocks per tick. Each player has at most one job, tracked in
 * busy. A job ends at the first sign that the player, tool, world or target blocks changed since
 * it was queued, and close discards all pending work.
 */
package at.melvaLor.survivalforaging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** Queues and executes automatic tree felling without monopolizing a server tick. */
final class FellingListener implements Listener, Runnable {
    /**
     * Budget shared by all jobs per tick; each loop iteration breaks at most one block.
     */
    private static final int BLOCKS_PER_TICK = 256;

    private final Plugin plugin;
    private final PlacedBlockStore store;
    private final BlockBreaker breaker;
    private final TreeDetector detector = new TreeDetector();
    /**
     * A player stays here while a job is queued, which also keeps the BlockBreakEvents fired by
     * the job's own breaks from starting nested jobs.
     */
    private final Set<UUID> busy = new HashSet<>();
    private final Queue<Job> jobs = new ArrayDeque<>();
    /**
     * Non-null only while the repeating task is scheduled.
     */
    private BukkitTask task;

    FellingListener(Plugin plugin, PlacedBlockStore store, BlockBreaker breaker) {
        this.plugin = plugin;
        this.store = store;
        this.breaker = breaker;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block origin = event.getBlock();
        // Sneaking, a mode other than survival or creative, missing permission or a non-axe tool
        // all stop here via canUse; only trunk families from Materials.logFamily qualify.
        if (event.isCancelled() || busy.contains(player.getUniqueId()) || !canUse(player)
                || Materials.logFamily(origin.getType()).isEmpty()) {
            return;
        }
        TreeDetector.Plan plan = detector.detect(
                new BukkitTreeView(origin.getWorld(), store), PlacedBlockListener.position(origin));
        // Null means no tree was recognized, so the break stays a normal single-block break.
        if (plan == null) {
            return;
        }
        List<Target> targets = new ArrayList<>();
        for (BlockPos pos : plan.blocks) {
            // The origin is skipped because the player's own break removes it; each target keeps a
            // clone of its current data so a later change can be detected.
            if (!pos.equals(PlacedBlockListener.position(origin))) {
                Block block = origin.getWorld().getBlockAt(pos.x, pos.y, pos.z);
                targets.add(new Target(pos, block.getBlockData().clone()));
            }
        }
        busy.add(player.getUniqueId());
        jobs.add(new Job(event, targets));
        if (task == null) {
            // One-tick delay and period, so the first step runs after the player's break has been
            // applied.
            task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, 1L, 1L);
        }
    }

    @Override
    public void run() {
        // Each iteration takes the head job, breaks one block and requeues it at the tail, so jobs
        // advance in turn: with two long jobs, 256 iterations give each 128 blocks.
        for (int remaining = BLOCKS_PER_TICK; remaining > 0 && !jobs.isEmpty(); remaining--) {
            Job job = jobs.remove();
            boolean more;
            try {
                more = job.step();
            } catch (RuntimeException exception) {
                more = false;
                plugin.getLogger().log(Level.SEVERE,
                        "Automatic felling stopped after a block-breaking error.", exception);
            }
            if (more) {
                jobs.add(job);
            } else {
                busy.remove(job.player.getUniqueId());
            }
        }
        // Stops the timer when idle; the next onBreak restarts it.
        if (jobs.isEmpty() && task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Stops the timer and forgets all queued jobs and busy players.
     */
    void close() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        jobs.clear();
        busy.clear();
    }

    private static final class Target {
        final BlockPos pos;
        final BlockData data;

        Target(BlockPos pos, BlockData data) {
            this.pos = pos;
            this.data = data;
        }
    }

    /**
     * State captured at queue time: world, hotbar slot, game mode and a wear-insensitive tool
     * fingerprint are compared on every step.
     */
    private final class Job {
        final BlockBreakEvent originalEvent;
        final Player player;
        final World world;
        final int slot;
        final GameMode mode;
        final ItemStack tool;
        final List<Target> targets;
        /**
         * Next target to break; started records that the origin check has passed once.
         */
        int index;
        boolean started;

        Job(BlockBreakEvent originalEvent, List<Target> targets) {
            this.originalEvent = originalEvent;
            this.player = originalEvent.getPlayer();
            this.world = originalEvent.getBlock().getWorld();
            this.slot = player.getInventory().getHeldItemSlot();
            this.mode = player.getGameMode();
            this.tool = fingerprint(player.getInventory().getItemInMainHand());
            this.targets = targets;
        }

        boolean step() {
            // A change of world, mode, hotbar slot or tool ends the job; fingerprints ignore
            // damage because each break wears the axe.
            if (!canUse(player) || !world.equals(player.getWorld())
                    || player.getGameMode() != mode || slot != player.getInventory().getHeldItemSlot()
                    || !tool.isSimilar(fingerprint(player.getInventory().getItemInMainHand()))) {
                return false;
            }
            if (!started) {
                Block origin = originalEvent.getBlock();
                // Checked once: the original break must not be cancelled and must have left air at
                // the origin, otherwise nothing is felled.
                if (originalEvent.isCancelled()
                        || !world.isChunkLoaded(origin.getX() >> 4, origin.getZ() >> 4)
                        || !Materials.isAir(origin.getType())) {
                    return false;
                }
                started = true;
            }

            // index advances before the checks, so a target that fails is not retried; the job
            // ends instead.
            Target target = targets.get(index++);
            BlockPos pos = target.pos;
            if (!world.isChunkLoaded(pos.x >> 4, pos.z >> 4)
                    || store.contains(world.getUID(), pos)) {
                return false;
            }
            Block block = world.getBlockAt(pos.x, pos.y, pos.z);
            // The block must still match the data captured at queue time and lie outside border
            // and spawn protection.
            if (!target.data.equals(block.getBlockData())
                    || !outsideVanillaProtection(player, block)
                    || !breaker.breakBlock(player, block)) {
                return false;
            }
            // True keeps the job queued for another step; false after the last target.
            return index < targets.size();
        }
    }

    private boolean canUse(Player player) {
        GameMode mode = player.getGameMode();
        return store.isHealthy() && player.isOnline() && !player.isDead() && !player.isSneaking()
                && (mode == GameMode.SURVIVAL || mode == GameMode.CREATIVE)
                && player.hasPermission("survivalforaging.use")
                && Materials.isAxe(player.getInventory().getItemInMainHand().getType());
    }

    /**
     * Follows the server's spawn protection: false outside the world border, or, for a
     * non-operator in the first listed world when at least one operator exists, within radius
     * blocks of spawn on both x and z. Example: radius 16 and spawn at (0, 0) protect a block at
     * (16, 5) but not one at (17, 5).
     */
    private boolean outsideVanillaProtection(Player player, Block block) {
        World world = block.getWorld();
        if (!world.getWorldBorder().isInside(block.getLocation().add(0.5, 0.5, 0.5))) {
            return false;
        }
        Server server = plugin.getServer();
        int radius = server.getSpawnRadius();
        if (player.isOp() || radius <= 0 || server.getOperators().isEmpty()
                || server.getWorlds().isEmpty() || !world.equals(server.getWorlds().get(0))) {
            return true;
        }
        Location spawn = world.getSpawnLocation();
        return Math.abs(block.getX() - spawn.getBlockX()) > radius
                || Math.abs(block.getZ() - spawn.getBlockZ()) > radius;
    }

    /**
     * Copy with damage reset to zero, so comparisons ignore wear but still see type, enchantments
     * and other meta.
     */
    private static ItemStack fingerprint(ItemStack item) {
        ItemStack copy = item.clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta instanceof Damageable) {
            ((Damageable) meta).setDamage(0);
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
