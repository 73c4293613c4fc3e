/*
 * Checks the Move HUD editor's global option buttons. On a server other than mc.gallelia.test the
 * Drill box first stays hidden; then option and Hide on Tab clicks change the settings. Closing
 * the editor saves them, after which the hud shows Drill and the saved config holds the new
 * values.
 */
package com.gallelia.fanfeatures.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** Job 33: the global option buttons of the Move HUD editor. */
class MoveHudOptionsTest {
    @Test
    void optionButtonsSaveTheGlobalSettingsAndTheHudFollows() {
        // The single test starts its own client, since there is no shared setup.
        Host.start();
        String hidden = Host.play("join Steve play.other.test", "chat You activated Drill for 2s", "hud");
        assertFalse(hidden.contains("[hud] skill_group"), hidden);

        // The clicks at y 130, 147 and 164 turn off the three true/false settings checked at the
        // end.
        String shown = Host.play("key h", "click 200 130", "click 200 147", "click 200 164",
                // Hide on Tab twice, from All (declaration order ABILITIES_ONLY, ALL, NONE, wrapping).
                "click 200 181", "click 200 181",
                // Between two buttons: nothing.
                "click 200 142",
                "screen", "click 450 12", "hud");
        assertTrue(shown.contains("[widget] Button \"Display: Always\""), shown);
        assertTrue(shown.contains("[widget] Button \"on Finish: Hide\""), shown);
        // With only_on_gallelia_server off, the earlier Drill activation now shows on
        // play.other.test.
        assertTrue(shown.contains("[hud] skill_group: text \"Drill\""), shown);

        JsonObject config = JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject();
        assertFalse(config.get("only_on_gallelia_server").getAsBoolean());
        assertFalse(config.get("sounds_only_on_gallelia_server").getAsBoolean());
        assertFalse(config.get("show_ready_done_state").getAsBoolean());
        // Two forward steps from All wrap past NONE to ABILITIES_ONLY.
        assertEquals("ABILITIES_ONLY", config.get("hide_on_tab").getAsString());
    }
}
