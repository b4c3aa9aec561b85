/*
 * Keeps an in-memory set of world-and-position keys for blocks marked as placed. The set is loaded
 * once from a text file and written back through a single background thread. Callers change the
 * set with add and remove, which set a dirty flag. saveAsync copies the set and queues a write
 * only when something changed and no earlier save has failed. Each write goes to a sibling
 * temporary file that is then moved over the target, and close queues one last full write and
 * waits for it before stopping the thread.
 */
package at.melvaLor.survivalforaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class PlacedBlockStore implements AutoCloseable {
    private final Path file;
    private final Logger logger;
    private final Set<String> blocks = new HashSet<>();
    /**
     * One worker thread runs saves in submission order, so a later snapshot always lands after an
     * earlier one; the daemon flag keeps it from holding the JVM open.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SurvivalForaging-save");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set only when add or remove actually changed the set, so adding an existing key or removing
     * an absent one queues no save.
     */
    private boolean dirty;
    /**
     * Volatile because the writer thread clears it on failure while another thread reads it in
     * saveAsync.
     */
    private volatile boolean healthy = true;

    PlacedBlockStore(Path file, Logger logger) throws IOException {
        this.file = file;
        this.logger = logger;
        if (Files.exists(file)) {
            try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // The -1 limit keeps trailing empty fields, so a line like "id:1:2:" yields
                    // four parts and then fails the integer check instead of passing with three.
                    String[] parts = line.split(":", -1);
                    if (parts.length != 4) {
                        throw new IOException("Invalid placed-block data.");
                    }
                    try {
                        // Fields are only validated; the raw line is stored as the key, so it must
                        // match the format produced by key.
                        UUID.fromString(parts[0]);
                        Integer.parseInt(parts[1]);
                        Integer.parseInt(parts[2]);
                        Integer.parseInt(parts[3]);
                    } catch (IllegalArgumentException exception) {
                        throw new IOException("Invalid placed-block data.", exception);
                    }
                    blocks.add(line);
                }
            } catch (IOException exception) {
                // The writer thread exists as soon as the field is initialised, and no instance
                // reaches the caller to close it, so it is shut down before rethrowing.
                writer.shutdown();
                throw exception;
            }
        }
    }

    boolean isHealthy() {
        return healthy;
    }

    boolean contains(UUID world, BlockPos pos) {
        return blocks.contains(key(world, pos));
    }

    void add(UUID world, BlockPos pos) {
        dirty |= blocks.add(key(world, pos));
    }

    void remove(UUID world, BlockPos pos) {
        dirty |= blocks.remove(key(world, pos));
    }

    void saveAsync() {
        if (!dirty || !healthy) {
            return;
        }
        List<String> snapshot = new ArrayList<>(blocks);
        // Cleared before the write runs; a change made meanwhile sets it again and the next call
        // picks it up.
        dirty = false;
        writer.submit(() -> save(snapshot));
    }

    private void save(List<String> snapshot) {
        try {
            Files.createDirectories(file.getParent());
            // Writing "<name>.tmp" first and then moving it leaves the target holding either the
            // old or the new full content, never a partly written file.
            Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
            Files.write(temporary, snapshot, StandardCharsets.UTF_8);
            try {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                // Falls back to a plain replacing move where the file system cannot move
                // atomically.
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Once false, saveAsync stops queuing writes; close still attempts a final save.
            healthy = false;
            logger.log(Level.SEVERE, "Unable to save placed-block protection. Automatic felling is suspended.", exception);
        }
    }

    @Override
    public void close() {
        List<String> snapshot = new ArrayList<>(blocks);
        try {
            // Waits at most 10 seconds; after a timeout the save may still be running when the
            // executor is shut down.
            writer.submit(() -> save(snapshot)).get(10, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            logger.log(Level.SEVERE, "Interrupted while saving placed-block protection.", exception);
        } catch (ExecutionException | TimeoutException exception) {
            logger.log(Level.SEVERE, "Unable to finish saving placed-block protection.", exception);
        } finally {
            writer.shutdown();
        }
    }

    private String key(UUID world, BlockPos pos) {
        // For example a world id followed by ":10:64:-3"; it must keep the four-field form the
        // constructor accepts.
        return world + ":" + pos.x + ":" + pos.y + ":" + pos.z;
    }
}
