package com.gallelia.fanfeatures.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.Test;

/**
 * Jobs 0 and 1 across a restart: the client starts on a config folder whose file a previous run
 * saved with changed settings, reads them back, and saves the next change again.
 */
class ConfigPersistenceTest {
    @Test
    void changedSettingsAreReadBackAndSavedAgain() {
        // Saved before the one-time progress-bar migration ran, with the hatch bar on.
        String printed = Host.start("rainydayfanfeatures.json", "{\"only_on_gallelia_server\": false, \"hide_on_tab\": \"NONE\","
                + " \"progress_bar_group_defaults_migrated\": false, \"hatch_group\": {\"progress_bar_enabled\": true}}");
        assertTrue(printed.contains("[Gallelia Fan Features] initialized"), printed);
        assertFalse(ConfigManager.get().hatchGroup.progressBarEnabled);

        String screen = Host.play("key h", "screen");
        assertTrue(screen.contains("\"Display: Always\""), screen);
        assertTrue(screen.contains("\"Hide on Tab: None\""), screen);

        // Hide on Tab: None -> Abilities Only, then Esc saves.
        Host.play("click 200 185", "press escape");
        String saved = Host.read("rainydayfanfeatures.json");
        assertTrue(saved.contains("\"hide_on_tab\": \"ABILITIES_ONLY\""), saved);
        assertTrue(saved.contains("\"only_on_gallelia_server\": false"), saved);
        assertTrue(saved.contains("\"progress_bar_group_defaults_migrated\": true"), saved);
    }
}
