/*
 * Decides whether a broken log belongs to a natural tree and, if so, lists the blocks to remove.
 * detect wraps the caller's View in a caching reader. scan then flood-fills same-family logs from
 * the origin and applies shape checks: bounded size, a narrow base on matching soil, a vertical
 * trunk, enough same-family foliage, and foliage near every top log. For the "CRIMSON" and
 * "WARPED" families, findFungusCrown also collects the connected cap. Any failed check, placed
 * block, adjacent structure, unreadable cell or exhausted read budget yields null rather than a
 * partial plan.
 */
package at.melvaLor.survivalforaging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

final class TreeDetector {
    static final int MAX_LOGS = 512;
    static final int MAX_CROWN = 1_024;

    /**
     * Limits the distinct positions read per detection, counted by CachedView's cache; reaching it
     * aborts the whole scan.
     */
    private static final int MAX_READS = 60_000;
    /**
     * Largest x or z distance from the origin any log may have; MAX_HEIGHT bounds the y distance
     * and also the tree's total span.
     */
    private static final int MAX_RADIUS = 12;
    private static final int MAX_HEIGHT = 48;

    enum Kind {
        AIR,
        LOG,
        FOLIAGE,
        SOIL,
        STRUCTURE,
        OTHER,
        UNKNOWN
    }

    static final class Cell {
        /**
         * Shared sentinels with an empty family, so family comparisons against them never match a
         * real family.
         */
        static final Cell AIR = new Cell(Kind.AIR, "", false, false);
        static final Cell UNKNOWN = new Cell(Kind.UNKNOWN, "", false, false);

        final Kind kind;
        final String family;
        final boolean vertical;
        final boolean placed;

        Cell(Kind kind, String family, boolean vertical, boolean placed) {
            this.kind = kind;
            this.family = family;
            this.vertical = vertical;
            this.placed = placed;
        }
    }

    static final class Plan {
        final List<BlockPos> blocks;
        /**
         * Counts logs only; blocks also holds any fungus crown, placed after the logs.
         */
        final int logCount;

        Plan(List<BlockPos> blocks, int logCount) {
            // Copies the list so later changes to the caller's list do not reach the plan.
            this.blocks = Collections.unmodifiableList(new ArrayList<>(blocks));
            this.logCount = logCount;
        }
    }

    interface View {
        Cell read(BlockPos pos);
    }

    /**
     * Returns null both when the shape is rejected and when the scan could not finish, so callers
     * cannot tell the two apart.
     */
    Plan detect(View view, BlockPos origin) {
        try {
            return scan(new CachedView(view), origin);
        } catch (IncompleteScan ignored) {
            return null;
        }
    }

    private Plan scan(CachedView view, BlockPos origin) {
        Cell first = view.read(origin);
        // The origin must be an unplaced log, and its family fixes which logs and foliage count as
        // part of the tree.
        if (first.kind != Kind.LOG || first.placed) {
            return null;
        }

        String family = first.family;
        Set<BlockPos> logs = new LinkedHashSet<>();
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        visited.add(origin);
        queue.add(origin);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.remove();
            // Checked on dequeue, so one out-of-range or placed log anywhere in the connected set
            // rejects the whole tree. Example: with 512 logs already collected, dequeuing one more
            // returns null, so at most 512 are accepted.
            if (Math.abs(pos.x - origin.x) > MAX_RADIUS
                    || Math.abs(pos.z - origin.z) > MAX_RADIUS
                    || Math.abs(pos.y - origin.y) > MAX_HEIGHT
                    || view.read(pos).placed
                    || logs.size() >= MAX_LOGS) {
                return null;
            }
            logs.add(pos);
            // All 26 neighbours, diagonals included, so logs touching only at edges or corners are
            // joined.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = pos.offset(dx, dy, dz);
                        Cell cell = view.read(next);
                        // Any structure block touching any log rejects the tree.
                        if (cell.kind == Kind.STRUCTURE) {
                            return null;
                        }
                        // visited.add comes last, so a position is queued once and only if it is a
                        // matching log.
                        if (cell.kind == Kind.LOG && family.equals(cell.family) && visited.add(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }
        if (logs.size() < 3) {
            return null;
        }

        int minY = logs.stream().mapToInt(p -> p.y).min().getAsInt();
        int maxY = logs.stream().mapToInt(p -> p.y).max().getAsInt();
        // The span is layers minus one, so a tree needs at least three layers, for example minY 64
        // and maxY 66.
        if (maxY - minY < 2 || maxY - minY > MAX_HEIGHT) {
            return null;
        }

        List<BlockPos> roots = new ArrayList<>();
        for (BlockPos pos : logs) {
            if (pos.y == minY) {
                roots.add(pos);
            }
        }
        // The bottom layer must fit in a 2 by 2 area: roots at x 4..5 and z 7..8 pass, roots at x
        // 4..6 fail.
        int minX = roots.stream().mapToInt(p -> p.x).min().getAsInt();
        int maxX = roots.stream().mapToInt(p -> p.x).max().getAsInt();
        int minZ = roots.stream().mapToInt(p -> p.z).min().getAsInt();
        int maxZ = roots.stream().mapToInt(p -> p.z).max().getAsInt();
        if (maxX - minX > 1 || maxZ - minZ > 1) {
            return null;
        }

        boolean hasTrunk = false;
        for (BlockPos root : roots) {
            Cell below = view.read(root.offset(0, -1, 0));
            // Fungus families need soil whose family is "NETHER"; every other family needs a soil
            // family other than "NETHER".
            if (below.kind != Kind.SOIL || below.placed || !familyMatchesSoil(family, below.family)) {
                return null;
            }
            // A trunk is a vertical root with a vertical log straight above it.
            if (view.read(root).vertical && logs.contains(root.offset(0, 1, 0))
                    && view.read(root.offset(0, 1, 0)).vertical) {
                hasTrunk = true;
            }
            // These two families also accept a vertical log diagonally above the root.
            if ("ACACIA".equals(family) || "MANGROVE".equals(family)) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos next = root.offset(dx, 1, dz);
                        hasTrunk |= view.read(root).vertical && logs.contains(next) && view.read(next).vertical;
                    }
                }
            }
        }
        if (!hasTrunk) {
            return null;
        }

        Set<BlockPos> foliage = new HashSet<>();
        for (BlockPos log : logs) {
            // Only logs at least two layers above the base are searched around, and only foliage
            // at that height counts, so leaves near the roots are ignored.
            if (log.y < minY + 2) {
                continue;
            }
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -1; dy <= 2; dy++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos pos = log.offset(dx, dy, dz);
                        Cell cell = view.read(pos);
                        if (pos.y >= minY + 2 && cell.kind == Kind.FOLIAGE
                                && family.equals(cell.family) && !cell.placed) {
                            foliage.add(pos);
                        }
                    }
                }
            }
        }
        // At least 8 foliage blocks are required, and one must reach the top log layer.
        if (foliage.size() < 8 || foliage.stream().noneMatch(p -> p.y >= maxY)) {
            return null;
        }
        for (BlockPos log : logs) {
            boolean hasHigherLog = false;
            // A log with no log in the 3 by 3 area directly above is a top or branch end, and each
            // such log needs foliage within 3 blocks on every axis.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    hasHigherLog |= logs.contains(log.offset(dx, 1, dz));
                }
            }
            if (!hasHigherLog && foliage.stream().noneMatch(p -> Math.abs(p.x - log.x) <= 3
                    && Math.abs(p.y - log.y) <= 3 && Math.abs(p.z - log.z) <= 3)) {
                return null;
            }
        }

        List<BlockPos> result = new ArrayList<>(logs);
        // Sorted bottom up by y; the sort is stable, so logs within a layer keep their flood-fill
        // order.
        result.sort(Comparator.comparingInt(p -> p.y));
        if (isFungus(family)) {
            List<BlockPos> crown = findFungusCrown(view, logs, family, minY);
            if (crown == null) {
                return null;
            }
            result.addAll(crown);
        }
        return new Plan(result, logs.size());
    }

    private List<BlockPos> findFungusCrown(CachedView view, Set<BlockPos> logs, String family, int minY) {
        Set<BlockPos> crown = new LinkedHashSet<>();
        Set<BlockPos> visited = new HashSet<>();
        // Starts from every log at once and spreads only through the six face neighbours.
        Queue<BlockPos> queue = new ArrayDeque<>(logs);
        visited.addAll(logs);
        int[][] directions = {
                {1, 0, 0}, {-1, 0, 0}, {0, 1, 0},
                {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
        };

        while (!queue.isEmpty()) {
            BlockPos current = queue.remove();
            for (int[] d : directions) {
                BlockPos next = current.offset(d[0], d[1], d[2]);
                Cell cell = view.read(next);
                if (cell.kind == Kind.STRUCTURE) {
                    return null;
                }
                // A log touching the cap that is not part of this tree rejects the crown.
                if (cell.kind == Kind.LOG && !logs.contains(next)) {
                    return null;
                }
                // visited is updated for every position read, so non-foliage cells are also
                // examined only once; "SHROOMLIGHT" blocks count as cap for either fungus family.
                if (visited.add(next) && cell.kind == Kind.FOLIAGE
                        && (family.equals(cell.family) || "SHROOMLIGHT".equals(cell.family))) {
                    // Each cap block must be unplaced, not below the base, and within 5
                    // horizontally and 4 vertically of some log, and the crown may hold at most
                    // 1024 blocks.
                    if (cell.placed || crown.size() >= MAX_CROWN || next.y < minY
                            || logs.stream().noneMatch(p -> Math.abs(p.x - next.x) <= 5
                            && Math.abs(p.z - next.z) <= 5 && Math.abs(p.y - next.y) <= 4)) {
                        return null;
                    }
                    crown.add(next);
                    queue.add(next);
                }
            }
        }
        return new ArrayList<>(crown);
    }

    private boolean familyMatchesSoil(String family, String soil) {
        if (isFungus(family)) {
            return "NETHER".equals(soil);
        }
        return !"NETHER".equals(soil);
    }

    static boolean isFungus(String family) {
        return "CRIMSON".equals(family) || "WARPED".equals(family);
    }

    private static final class IncompleteScan extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private static final class CachedView {
        private final View delegate;
        private final Map<BlockPos, Cell> cache = new HashMap<>();

        CachedView(View delegate) {
            this.delegate = delegate;
        }

        Cell read(BlockPos pos) {
            Cell cell = cache.get(pos);
            if (cell == null) {
                // Only new positions count toward the limit, so repeated reads of one position
                // never count twice.
                if (cache.size() >= MAX_READS) {
                    throw new IncompleteScan();
                }
                cell = delegate.read(pos);
                // A null or UNKNOWN cell aborts the whole detection instead of being treated as
                // any other kind.
                if (cell == null || cell.kind == Kind.UNKNOWN) {
                    throw new IncompleteScan();
                }
                cache.put(pos, cell);
            }
            return cell;
        }
    }
}
