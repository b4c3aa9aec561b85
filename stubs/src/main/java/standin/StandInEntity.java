// Stand-in for a server's entities: dropped items and experience orbs, and the base of players.
package standin;

import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public abstract class StandInEntity implements Entity {
    private final UUID uniqueId = UUID.randomUUID();
    StandInWorld world;
    private boolean dead;

    StandInEntity(StandInWorld world) {
        this.world = world;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void remove() {
        dead = true;
        world.entities.remove(this);
    }

    static final class DroppedItem extends StandInEntity implements Item {
        private final ItemStack stack;

        DroppedItem(StandInWorld world, ItemStack stack) {
            super(world);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }

    static final class Orb extends StandInEntity implements ExperienceOrb {
        private int experience;

        Orb(StandInWorld world) {
            super(world);
        }

        @Override
        public int getExperience() {
            return experience;
        }

        @Override
        public void setExperience(int value) {
            experience = value;
        }
    }
}
