/*
 * Checks that a config the parser rejects is rebuilt from defaults as a whole: the file is written
 * out again, and Config holds the default values.
 */
package com.github.MellaRex.mage_tank_balancer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs in a JVM of its own (see the surefire settings), since Config keeps its file path from the first load. */
class ConfigRepairTest {
    @Test
    void aFileWithAnUnquotedListIsRebuiltFromDefaults(@TempDir Path gameDir) throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config")).resolve("mage_tank_balancer-common.toml");
        // The bare minecraft:speed is not a valid TOML value, since TOML strings must be quoted,
        // so the whole file fails to parse.
        Files.writeString(config, "[\"Tank Balancer\"]\nhealthThreshold = 80.0\n[\"Effect Exclusion\"]\nexcludedEffects = [minecraft:speed]\n");
        Main.start("--gameDir", gameDir.toString());
        String file = Files.readString(config);
        assertTrue(file.contains("excludedEffects = []"));
        // The edited 80.0 is lost along with the bad list, so the file is replaced rather than
        // patched; 60.0 is the default.
        assertTrue(file.contains("healthThreshold = 60.0"));
        assertEquals(Set.of(), Config.excludedEffects);
        assertEquals(60.0, Config.tankHealthThreshold);
    }
}
