// Stand-in for a server's player, with the player's own place and break in the server's order.
// It has no breakBlock(Block), so the plugin takes its own break path.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final Inventory inventory = new Inventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private boolean op;

    StandInPlayer(StandInServer server, StandInWorld world) {
        super(world);
        this.server = server;
    }

    /** Sets the block, fires BlockPlaceEvent, and puts the old block back if it was cancelled. */
    public boolean place(Block block, Material type) {
        BlockState replaced = block.getState();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN),
                inventory.getItemInMainHand(), this, true);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setBlockData(replaced.getBlockData());
        }
        // Unlike a real server, this stub never takes the placed item from the hand, and it passes
        // canBuild as true even inside spawn protection.
        return !event.isCancelled();
    }

    /** Fires BlockBreakEvent and, unless it was cancelled, drops the block's items and sets it to air. */
    public boolean dig(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        // Unlike a real server, which spawns the event's getExpToDrop as orbs, this stub drops no
        // experience.
        if (gameMode != GameMode.CREATIVE && event.isDropItems()) {
            for (ItemStack drop : block.getDrops(inventory.getItemInMainHand())) {
                world.dropItemNaturally(block.getLocation(), drop);
            }
        }
        block.setType(Material.AIR);
        return true;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public void setWorld(StandInWorld world) {
        this.world = world;
    }

    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean hasPermission(String name) {
        Boolean value = permissions.get(name);
        return value != null ? value : server.permissionDefault(name, op);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    private static final class Inventory implements PlayerInventory {
        private final ItemStack[] hotbar = new ItemStack[9];
        private int held;

        Inventory() {
            Arrays.fill(hotbar, new ItemStack(Material.AIR));
        }

        @Override
        public int getHeldItemSlot() {
            return held;
        }

        @Override
        public void setHeldItemSlot(int slot) {
            // Unlike Bukkit, which rejects a slot outside 0 to 8, this stub takes any slot.
            held = slot;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return hotbar[held];
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            hotbar[held] = item == null ? new ItemStack(Material.AIR) : item;
        }
    }
}
