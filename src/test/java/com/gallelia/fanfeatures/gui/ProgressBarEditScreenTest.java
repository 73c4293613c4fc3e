package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 36: Editing Mode (ProgressBarEditScreen), opened from the Move HUD editor (480x270 GUI).
 * Each test edits other displays, so they don't depend on each other's order.
 */
class ProgressBarEditScreenTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    private static JsonObject config(String key) {
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject().getAsJsonObject(key);
    }

    @Test
    void draggedBarIconDigitsAndAlertBoxAreSavedAndDrawnThere() {
        String hud = Host.play("chat You activated Double It for 45s",
                "chat Ender Dragon has been summoned! Join the Battle at /clash tp", "key h", "click 240 236",
                "drag 40 10 60 50",     // Skin bar body
                "drag 12 20 12 60",     // Skin icon
                "drag 30 15 50 35",     // Skin digit text
                "drag 115 92 165 192",  // Dragon Summon's D tab: the whole box
                "press escape", "press escape", "hud");

        assertTrue(hud.contains("at 46.0,50.0 scale 1.00 color FF55FF55"), hud);
        assertTrue(hud.contains("skin_group: item minecraft:diamond_sword at 8.0,51.0"), hud);
        assertTrue(hud.contains("s\" at 48.0,32.0 scale 1.00 color FFFFFFFF"), hud);
        assertTrue(hud.contains("dragon_summon: text \" Summoned!\" at 307.7,160.0"), hud);
        JsonObject skin = config("skin_progress_bar");
        assertTrue(skin.get("custom_bar").getAsBoolean() && skin.get("custom_icon").getAsBoolean()
                && skin.get("custom_text").getAsBoolean());
        assertEquals(42, skin.get("bar_y").getAsInt());
        assertEquals(43, skin.get("icon_y").getAsInt());
        assertEquals(40, skin.get("text_x").getAsInt());
        JsonObject dragon = config("dragon_summon");
        assertEquals("CENTER", dragon.get("v_align").getAsString());
        assertEquals(-39, dragon.get("y").getAsInt());
    }

    @Test
    void slowDragStepsUnderHalfAPixelAddUp() {
        // Four drag events of 0.4 px across and 0.2 px down move the Dungeon Potion digits from 0,10.
        Host.play("key h", "click 240 236", "drag 30 258 31.6 258.8", "press escape", "press escape");
        JsonObject potion = config("dungeon_potion_progress_bar");
        assertEquals(2, potion.get("text_x").getAsInt());
        assertEquals(11, potion.get("text_y").getAsInt());
    }

    @Test
    void resetNeedsASelectionAndUndoStepsBackOneGrabAtATime() {
        Host.play("key h", "click 240 236", "drag 430 11 430 51");  // Skill bar down 40
        assertEquals(42, config("skill_progress_bar").get("bar_y").getAsInt());
        Host.play("click 240 200", "press r");                     // empty space: nothing selected
        assertTrue(config("skill_progress_bar").get("custom_bar").getAsBoolean());
        Host.play("click 430 55", "press r");                      // a grab without moving, then R
        assertFalse(config("skill_progress_bar").get("custom_bar").getAsBoolean());
        Host.play("press z ctrl");                                 // the reset undone
        assertTrue(config("skill_progress_bar").get("custom_bar").getAsBoolean());
        Host.play("press z ctrl", "press z ctrl");                 // the still grab, then the drag
        assertFalse(config("skill_progress_bar").get("custom_bar").getAsBoolean());
        Host.play("press z ctrl", "press escape", "press escape"); // nothing left to undo
        assertFalse(config("skill_progress_bar").get("custom_bar").getAsBoolean());
    }

    @Test
    void sizesStopAtTheirMinimumsAndBoxesStayOnScreen() {
        Host.play("key h", "click 240 236",
                "drag 285 17 385 17",       // Lootbox bar's left edge far past its right edge
                "drag 362 224 262 124",     // Fix icon's size handle far up-left
                "drag 400 258 300 158",     // Heal digit text's size handle far up-left
                "drag 120 30 900 900",      // Scale Count box past the bottom-right corner
                "drag 280 83 80 -117");     // Clash Party's text-size handle far up-left

        JsonObject lootbox = config("lootbox_progress_bar");
        assertEquals(4, lootbox.get("bar_width").getAsInt());
        assertEquals(73, lootbox.get("bar_x").getAsInt());  // the right edge stays at 18 + 59
        assertEquals(4, config("fix_progress_bar").get("icon_size").getAsInt());
        assertEquals(0.2f, config("heal_progress_bar").get("text_scale").getAsFloat());
        JsonObject scaleCount = config("scale_count");
        assertEquals("RIGHT", scaleCount.get("h_align").getAsString());
        assertEquals(0, scaleCount.get("x").getAsInt());
        assertEquals("BOTTOM", scaleCount.get("v_align").getAsString());
        assertEquals(0, scaleCount.get("y").getAsInt());
        assertEquals(0.2f, config("clash_party").get("text_scale").getAsFloat());

        Host.play("click 125 92", "press r", "press escape", "press escape");  // Clash Party's C tab, then R
        assertFalse(config("clash_party").get("custom_text_scale").getAsBoolean());
        assertEquals(1.0f, config("clash_party").get("text_scale").getAsFloat());
    }
}
