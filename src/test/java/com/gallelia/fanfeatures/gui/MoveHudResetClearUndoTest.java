package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 32: R, C and Ctrl+Z in the Move HUD editor. */
class MoveHudResetClearUndoTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    private static JsonObject file(String name) {
        return JsonParser.parseString(Host.read(name)).getAsJsonObject();
    }

    private static String at(String key) {
        JsonObject box = file("rainydayfanfeatures.json").getAsJsonObject(key);
        return box.get("h_align").getAsString() + " " + box.get("v_align").getAsString() + " " + box.get("x") + " "
                + box.get("y");
    }

    @Test
    void clearDropsTheTrackedTimersResetRestoresDefaultsAndUndoStepsBack() {
        Host.play("join Steve mc.gallelia.test", "chat You activated Drill for 1m, 30s", "chat §aYour item was fixed");
        String account = "rainydayfanfeatures-account-Steve.json";
        assertTrue(file(account).getAsJsonObject("ability_slots").getAsJsonObject("SKILL:PICKAXE").has("duration_expires_at_millis"));
        assertTrue(file(account).getAsJsonObject("fix").get("ever_fixed").getAsBoolean());

        // C on the skill column (363,8 109x27) and on the fix box (343,211 77x16).
        String hud = Host.play("key h", "click 417 29", "click 380 223", "hud");
        assertFalse(file(account).getAsJsonObject("ability_slots").getAsJsonObject("SKILL:PICKAXE").has("duration_expires_at_millis"));
        assertFalse(file(account).getAsJsonObject("fix").get("ever_fixed").getAsBoolean());
        assertFalse(hud.contains("[hud] skill_"), hud);

        // Drag the skin column by (30,30), R on it, then Ctrl+Z three times: the third finds nothing to undo.
        Host.play("drag 30 20 60 50");
        assertEquals("LEFT TOP 38 38", at("skin_ability"));
        Host.play("click 43 59");
        assertEquals("LEFT TOP 8 8", at("skin_ability"));
        Host.play("press z ctrl");
        assertEquals("LEFT TOP 38 38", at("skin_ability"));
        Host.play("press z ctrl", "press z ctrl", "press z", "press escape");
        assertEquals("LEFT TOP 8 8", at("skin_ability"));
    }

    @Test
    void undoKeepsTheLastTwentyChanges() {
        // 21 drags of the heal box (343,249, right-bottom X=60) 2 px to the left, then 21 undos.
        List<String> events = new ArrayList<>(List.of("key h"));
        for (int i = 0; i < 21; i++) events.add("drag " + (365 - 2 * i) + " 255 " + (363 - 2 * i) + " 255");
        Host.play(events.toArray(String[]::new));
        assertEquals("RIGHT BOTTOM 102 5", at("heal"));
        for (int i = 0; i < 21; i++) Host.play("press z ctrl");
        Host.play("press escape");
        // The oldest snapshot was dropped, so the first drag stays.
        assertEquals("RIGHT BOTTOM 62 5", at("heal"));
    }
}
