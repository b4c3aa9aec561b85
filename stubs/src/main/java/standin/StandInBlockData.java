// Stand-in for a server's block data: a material and, for logs, leaves and pistons, their state,
// compared by value.
package standin;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Leaves;

class StandInBlockData implements BlockData {
    private final Material material;

    StandInBlockData(Material material) {
        this.material = material;
    }

    static BlockData of(Material material) {
        String name = material.name();
        // MUSHROOM_STEM matches too and gets an axis, whereas a server gives it per-face states.
        if (name.endsWith("_LOG") || name.endsWith("_STEM")) {
            return new Log(material);
        }
        if (name.endsWith("_LEAVES")) {
            return new Leaf(material);
        }
        // Only PISTON gets a facing, though a server's STICKY_PISTON has one too.
        return material == Material.PISTON ? new Piston(material) : new StandInBlockData(material);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public StandInBlockData clone() {
        try {
            return (StandInBlockData) super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInBlockData && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return material.name();
    }

    static final class Log extends StandInBlockData implements Orientable {
        private Axis axis = Axis.Y;

        Log(Material material) {
            super(material);
        }

        @Override
        public Axis getAxis() {
            return axis;
        }

        @Override
        public void setAxis(Axis axis) {
            this.axis = axis;
        }

        @Override
        public String toString() {
            return super.toString() + "[axis=" + axis + "]";
        }
    }

    /**
     * Keeps only persistence; a server's leaves also carry a distance, which this class neither
     * stores nor compares.
     */
    static final class Leaf extends StandInBlockData implements Leaves {
        private boolean persistent;

        Leaf(Material material) {
            super(material);
        }

        @Override
        public boolean isPersistent() {
            return persistent;
        }

        @Override
        public void setPersistent(boolean persistent) {
            this.persistent = persistent;
        }

        @Override
        public String toString() {
            return super.toString() + "[persistent=" + persistent + "]";
        }
    }

    static final class Piston extends StandInBlockData implements Directional {
        private BlockFace facing = BlockFace.NORTH;

        Piston(Material material) {
            super(material);
        }

        @Override
        public BlockFace getFacing() {
            return facing;
        }

        @Override
        public void setFacing(BlockFace facing) {
            this.facing = facing;
        }

        @Override
        public String toString() {
            return super.toString() + "[facing=" + facing + "]";
        }
    }
}
