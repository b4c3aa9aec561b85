/*
 * Covers the plugin's lifecycle: enabling on load, saving placed blocks when disabled, refusing to
 * enable when the save file holds a malformed line, and starting bStats metrics only when a
 * metrics.properties resource supplies a pluginId.
 */
package at.melvaLor.survivalforaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SurvivalForagingTest {
    @TempDir
    Path folder;

    @Test
    void startsRecordsAndSavesOnStop() throws Exception {
        Fixture fixture = new Fixture(folder);
        assertTrue(fixture.plugin.isEnabled());
        fixture.player.place(fixture.block(0, 64, 0), Material.OAK_LOG);
        fixture.disable();
        assertFalse(fixture.plugin.isEnabled());
        assertEquals(Collections.singletonList(fixture.key(0, 64, 0)), fixture.saved());

        // Overwrites the saved file with a line whose world is not a UUID; a fresh load on the
        // same folder must then stay disabled.
        Files.write(fixture.placedBlocks(), Collections.singletonList("not-a-uuid:0:64:0"));
        assertFalse(new Fixture(folder).plugin.isEnabled());
    }

    @Test
    void metricsRunOnlyWithAPluginId() throws Exception {
        Fixture off = new Fixture(folder.resolve("off"));
        assertFalse(Files.exists(folder.resolve("off/plugins/bStats")));
        off.disable();

        Path properties = Files.write(folder.resolve("metrics.properties"), Collections.singletonList("pluginId=1"));
        // Serves metrics.properties from the temp file for that name only and leaves every other
        // lookup to the parent loader.
        ClassLoader withId = new ClassLoader(getClass().getClassLoader()) {
            @Override
            public URL getResource(String name) {
                return "metrics.properties".equals(name) ? toUrl(properties) : super.getResource(name);
            }
        };
        Fixture on = new Fixture(folder.resolve("on"), withId);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                folder.resolve("on/plugins/bStats/config.yml").toFile());
        // bStats is expected to have written a canonical 36-character UUID into its config.
        assertEquals(36, config.getString("serverUuid").length());
        assertTrue(metricsThreadAlive());
        on.disable();
        // Waits up to 50 × 100 ms for the metrics thread to end after disabling.
        for (int wait = 0; wait < 50 && metricsThreadAlive(); wait++) {
            Thread.sleep(100);
        }
        assertFalse(metricsThreadAlive());
    }

    private static boolean metricsThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("bStats-Metrics") && thread.isAlive());
    }

    private static URL toUrl(Path path) {
        try {
            return path.toUri().toURL();
        } catch (java.net.MalformedURLException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
