package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 35: the Digit Display screen, opened from the Move HUD editor (480x270 GUI). */
class DigitDisplayScreenTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void digitColoursAndTogglesAreSavedAndShownOnTheHud() {
        String hud = Host.play("join Steve mc.gallelia.test", "chat You activated Double It for 45s",
                "chat You activated Drill for 1m, 30s", "key h", "click 240 219",
                "click 135 60", "click 150 150",   // Skin Activation swatch, then Gold
                "click 135 100", "click 10 100",   // Skill Activation opened, then closed by a click beside it
                "click 135 100", "click 150 142",  // again: near the bottom it opens upward, from y 4; Aqua
                "click 260 60",                    // Skin Digits: Off
                "click 340 100",                   // Skill Bold: On
                "click 450 12", "press escape", "hud");

        assertTrue(hud.lines().noneMatch(l -> l.startsWith("[hud] skin_group: text") && l.contains(" at 28.0,12.0")), hud);
        // The digits in Aqua over a black outline (whatever second the countdown has reached).
        assertTrue(hud.contains(" at 383.0,12.0 scale 1.00 color FF55FFFF"), hud);
        assertTrue(hud.contains(" at 382.0,12.0 scale 1.00 color FF000000"), hud);
        JsonObject cfg = JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject();
        JsonObject skin = cfg.getAsJsonObject("skin_progress_bar");
        assertEquals(0xFFFFAA00, skin.get("active_digit_color").getAsInt());
        assertFalse(skin.get("digits_visible").getAsBoolean());
        assertEquals(0xFF55FFFF, cfg.getAsJsonObject("skill_progress_bar").get("active_digit_color").getAsInt());
        assertTrue(cfg.getAsJsonObject("skill_ability").get("outline_enabled").getAsBoolean());
        assertFalse(cfg.getAsJsonObject("skin_ability").get("outline_enabled").getAsBoolean());
    }
}
