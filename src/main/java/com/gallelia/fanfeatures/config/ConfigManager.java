/*
 * Keeps one TimerHudConfig in memory. It is loaded from a JSON file in the Fabric config directory
 * on the first get() call and written back by save(). A missing file yields defaults that are
 * saved at once. A read or parse failure also yields defaults, which reach the file only if the
 * migration step saves them. Every later get() returns the same instance, so callers change it in
 * place and then call save().
 */
package com.gallelia.fanfeatures.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {

    /**
     * Field names are stored in snake case, so progressBarGroupDefaultsMigrated appears in the
     * file as progress_bar_group_defaults_migrated.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();

    private static Path file;
    private static TimerHudConfig config;

    private ConfigManager() {
    }

    private static Path configFile() {
        if (file == null) {
            file = FabricLoader.getInstance().getConfigDir().resolve("rainydayfanfeatures.json");
        }
        return file;
    }

    public static TimerHudConfig get() {
        if (config == null) {
            load();
        }
        return config;
    }

    private static void load() {
        Path path = configFile();
        if (!path.toFile().exists()) {
            // config must be set before save() runs, because save() reads it through get(), which
            // would otherwise call load() again without end.
            config = new TimerHudConfig();
            save();
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile()))) {
            TimerHudConfig parsed = GSON.fromJson(reader, TimerHudConfig.class);
            // A null result, as Gson gives for an empty file, falls back to defaults like a failed
            // parse.
            config = parsed != null ? parsed : new TimerHudConfig();
        } catch (IOException | JsonParseException e) {
            System.err.println("[Gallelia Fan Features] Couldn't load config, reverting to defaults");
            e.printStackTrace();
            config = new TimerHudConfig();
        }
        // This runs for a read file and after a failed parse, but not for a missing file, which
        // returns above.
        migrateProgressBarGroupDefaults();
    }

    // One-time migration: turns off the progress bar of the Dungeon Potion and
    // Hatch groups, then records that it ran so later user choices are kept.
    private static void migrateProgressBarGroupDefaults() {
        if (config.progressBarGroupDefaultsMigrated) {
            return;
        }
        config.dungeonPotionGroup.progressBarEnabled = false;
        config.hatchGroup.progressBarEnabled = false;
        config.progressBarGroupDefaultsMigrated = true;
        save();
    }

    public static void save() {
        Path path = configFile();
        // When save() is the first call, get() loads the config first.
        String json = GSON.toJson(get());
        try (FileWriter writer = new FileWriter(path.toFile())) {
            writer.write(json);
        } catch (IOException e) {
            System.err.println("[Gallelia Fan Features] Couldn't save config");
            e.printStackTrace();
        }
    }
}
