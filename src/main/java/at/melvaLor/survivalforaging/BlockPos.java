/*
 * Holds three integer block coordinates as an immutable value. offset returns a new shifted
 * position, and equals and hashCode both read all three fields, so equal positions find each other
 * in hashed collections.
 */
package at.melvaLor.survivalforaging;

/** Immutable block coordinates, compared by value so they can key sets and maps. */
final class BlockPos {
    final int x;
    final int y;
    final int z;

    BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BlockPos)) {
            return false;
        }
        BlockPos pos = (BlockPos) other;
        return x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
