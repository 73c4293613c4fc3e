package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** Job 31: the toggles on the boxes of the Move HUD editor. */
class MoveHudTogglesTest {
    private static JsonObject config() {
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject();
    }

    private static String flags(String key) {
        JsonObject box = config().getAsJsonObject(key);
        return "visible " + box.get("visible") + ", sound " + box.get("sound_enabled") + ", bar "
                + box.get("progress_bar_enabled") + ", outline " + box.get("outline_enabled");
    }

    @Test
    void boxTogglesSaveTheirFlagAndTheHudFollows() {
        Host.start();
        Host.play("join Steve mc.gallelia.test", "chat You activated Double It for 45s", "key h",
                // The skin column (8,8 109x27): visible off (sound goes off too), sound on, P off, B on.
                "click 111 12", "click 62 12", "click 20 29", "click 70 29",
                // The fix box (343,211 77x16): visible off, P off, B on.
                "click 414 215", "click 355 222", "click 388 222",
                // The Dragon Summon box lies under four others: its bookmark raises it, then its speaker.
                "click 115 92", "click 240 65",
                // P where an alert box has none: nothing changes.
                "click 122 82",
                // V on the skin column; like every toggle it saves at once, before the editor closes.
                "click 12 12");
        assertTrue(config().getAsJsonObject("skin_ability").get("vertical").getAsBoolean());
        String hidden = Host.play("press escape", "hud");

        assertEquals("visible false, sound true, bar false, outline true", flags("skin_ability"));
        assertEquals("visible false, sound false, bar false, outline true", flags("fix"));
        assertEquals("visible true, sound true, bar false, outline false", flags("dragon_summon"));
        assertEquals(60, config().getAsJsonObject("dragon_summon").get("y").getAsInt());
        assertFalse(hidden.contains("[hud] skin_"), hidden);

        // G separates the skin column: the sword slot has its own, visible box.
        String separate = Host.play("key h", "click 20 12", "press escape", "hud",
                "chat Ender Dragon has been summoned! Join the Battle at /clash tp");
        assertTrue(config().get("skin_separate").getAsBoolean());
        assertTrue(separate.contains("[hud] skin_sword: text \"Double It\""), separate);
        assertTrue(separate.contains("[sound] minecraft:entity.ender_dragon.growl"), separate);
    }
}
