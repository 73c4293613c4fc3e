package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 34: the Progress Bars screen, opened from the Move HUD editor (480x270 GUI). */
class ProgressBarScreenTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    private static JsonObject config() {
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject();
    }

    @Test
    void swatchesAndTogglesAreSavedAndShownOnTheHud() {
        String hud = Host.play("chat You activated Double It for 45s", "key h", "click 240 202",
                "click 135 60", "click 150 150",   // Skin Activation swatch, then Gold
                "click 220 60", "click 10 100",    // Skin Cooldown opened, then closed by a click beside it
                "click 220 60", "click 230 186",   // Skin Cooldown, then Blue
                "click 340 60",                    // Skin Border: Off
                "click 260 100",                   // Skill Bar: Off
                "press escape", "press escape", "hud");

        assertTrue(hud.contains("at 26.0,10.0 scale 1.00 color FFFFAA00"), hud);
        assertTrue(hud.lines().noneMatch(l -> l.startsWith("[hud] skin_group: fill") && l.endsWith("FF000000")), hud);
        JsonObject cfg = config();
        JsonObject skin = cfg.getAsJsonObject("skin_progress_bar");
        assertEquals(0xFFFFAA00, skin.get("active_color").getAsInt());
        assertEquals(0xFF5555FF, skin.get("cooldown_color").getAsInt());
        assertFalse(skin.get("border_enabled").getAsBoolean());
        assertFalse(cfg.getAsJsonObject("skill_ability").get("progress_bar_enabled").getAsBoolean());
        assertTrue(cfg.getAsJsonObject("skin_ability").get("progress_bar_enabled").getAsBoolean());
    }

    @Test
    void scrollingClampsMovesTheButtonsAndClosesTheDropdown() {
        int skinCooldown = config().getAsJsonObject("skin_progress_bar").get("cooldown_color").getAsInt();
        boolean fixBar = config().getAsJsonObject("fix").get("progress_bar_enabled").getAsBoolean();

        // The 9 rows need 360 px of a 230 px viewport: the offset stops at 130, Fix's buttons at 292 - 130.
        String screen = Host.play("key h", "click 240 202", "scroll 240 150 -20", "screen");
        assertTrue(screen.contains("[widget] Button \"Bar: " + (fixBar ? "On" : "Off") + "\" at 251,162"), screen);
        Host.play("click 260 170");
        assertNotEquals(fixBar, config().getAsJsonObject("fix").get("progress_bar_enabled").getAsBoolean());

        // Back at the top, an open dropdown closes when the list moves: Gold's old row picks nothing.
        screen = Host.play("scroll 240 150 20", "click 220 60", "scroll 240 150 -1", "click 230 150", "screen");
        assertTrue(screen.contains("at 331,36 size 74x20"), screen);
        assertFalse(screen.contains("text \"Gold\""), screen);
        Host.play("press escape", "press escape");
        assertEquals(skinCooldown, config().getAsJsonObject("skin_progress_bar").get("cooldown_color").getAsInt());
    }
}
