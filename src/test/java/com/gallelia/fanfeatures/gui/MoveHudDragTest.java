package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 30: moving and resizing boxes in the Move HUD editor (GUI 480x270). */
class MoveHudDragTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    private static JsonObject box(String key) {
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject().getAsJsonObject(key);
    }

    private static void assertAnchor(String key, String hAlign, String vAlign, int x, int y) {
        JsonObject box = box(key);
        assertEquals(hAlign + " " + vAlign + " " + x + " " + y, box.get("h_align").getAsString() + " "
                + box.get("v_align").getAsString() + " " + box.get("x").getAsInt() + " " + box.get("y").getAsInt(), key);
    }

    @Test
    void dragMovesAndCornerResizesTheBoxesAndTheHudFollows() {
        String hud = Host.play("key h",
                // The skin column (8,8 68x27) to near the centre: snapped to it.
                "drag 30 20 230 130",
                // The lootbox box (268,7 100x16) past the top-right edge: held on screen.
                "drag 295 12 600 -50",
                // The skill column's corner handle by (20,20): 20/68 larger.
                "drag 467 30 487 50",
                "press escape", "hud");

        assertAnchor("skin_ability", "MIDDLE", "CENTER", 0, 0);
        assertAnchor("lootbox", "RIGHT", "TOP", 0, 0);
        assertAnchor("skill_ability", "RIGHT", "TOP", 8, 8);
        assertEquals(1 + 20 / 68f, box("skill_ability").get("scale").getAsFloat(), 1e-4);
        assertTrue(hud.contains("[hud] lootbox: text \"Lootbox\" at 400.0,0.0"), hud);
    }

    @Test
    void resizeIsClampedBetweenThirtyPercentAndThreeTimes() {
        // The fix box (343,211 77x16, right-bottom) has its handle at 413..418,220..225 at any scale.
        Host.play("key h", "drag 415 222 1000 800");
        assertEquals(3.0f, box("fix").get("scale").getAsFloat());
        Host.play("drag 415 222 0 0", "press escape");
        assertEquals(0.3f, box("fix").get("scale").getAsFloat());
        assertAnchor("fix", "RIGHT", "BOTTOM", 60, 43);
    }
}
