/*
 * Drives the Host through the Hatching, Hatch Skip and Hatch Result screens, then checks the HUD
 * rows, sounds and log text that follow. hatching() fills and closes a Hatching screen to load the
 * timers. skipThenResult() shows eggs on a Hatch Skip screen and then opens a Hatch Result screen,
 * the order in which a skip gets matched. All tests share one Host session joined once, so each
 * test loads fresh slots before it reads the HUD.
 */
package com.gallelia.fanfeatures.hatch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 17 and 18: hatch timers from the Hatching screen, Hatch Skip / Hatch Result. */
class HatchTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    /**
     * Only the output of the tick and the close comes back.
     */
    private static String hatching(String... slots) {
        Host.play("container \"Hatching\"");
        Host.play(slots);
        return Host.play("tick", "close");
    }

    private static String skipThenResult(String... eggs) {
        Host.play("container \"Hatch Skip\"");
        // Skip-screen eggs go into consecutive slots starting at 20.
        for (int i = 0; i < eggs.length; i++) Host.play("slot " + (20 + i) + " minecraft:egg " + eggs[i]);
        return Host.play("tick", "close", "container \"Hatch Result\"", "tick", "close");
    }

    @Test
    void hatchingScreenFillsTheStack() {
        // "§6§l" makes "Gold" gold and bold, and "§5" makes the rarity dark purple (AA00AA). The
        // lore "1h, 2m 3s" is shown as "1h 2m 3s".
        hatching("slot 10 minecraft:egg \"§6§lGold §5Legendary Pet Egg [Rare]\" \"Hatching in: 1h, 2m 3s\"",
                // No "Hatching in:" lore: skipped without using up a HUD slot.
                "slot 11 minecraft:egg \"Rare Pet Egg\" \"Some other lore\"",
                "slot 12 minecraft:egg \"Epic Pet Egg\" \"Hatching in: 1s\"",
                "slot 13 minecraft:green_stained_glass_pane \"Unlocked Slot\"",
                "slot 14 minecraft:red_stained_glass_pane \"Locked Slot\"");
        String hud = Host.play("hud");
        assertTrue(hud.contains("text \"1h 2m 3s\""), hud);
        assertTrue(hud.contains("text \"[Gold] \"") && hud.matches("(?s).*text \"Legendary\" at \\S+ scale \\S+ color FFAA00AA.*"), hud);
        assertTrue(hud.contains("text \"Empty\""), hud);
        int locked = hud.indexOf("text \"Locked\"");
        // The "Locked" row must sit between the rows labelled 4 and 5.
        assertTrue(hud.indexOf("text \"4\"") < locked && locked < hud.indexOf("text \"5\""), hud);

        // After 1.5 s the 1 s egg has ended, so its crack sound plays and "Done!" shows.
        String ended = Host.play("wait 1.5", "hud");
        assertTrue(ended.contains("[sound] minecraft:entity.turtle.egg_crack"), ended);
        assertTrue(ended.contains("text \"Done!\""), ended);
    }

    @Test
    void hatchSkipMarksTheClosestSameRaritySlotDone() {
        hatching("slot 0 minecraft:egg \"Mythic Pet Egg\" \"Hatching in: 30m\"",
                "slot 1 minecraft:egg \"Mythic Pet Egg\" \"Hatching in: 40m\"");
        // Every egg of one rarity on the skip screen is a candidate, not only the last.
        String result = skipThenResult("\"Mythic Pet Egg\" \"Hatching in: 39m 50s\"", "\"Mythic Pet Egg\" \"Hatching in: 5m\"");
        // The 39m 50s egg is 10 s from the 40m egg, slot 2 in the HUD's order, so that slot turns
        // "Done!" and the 30m egg keeps its timer.
        assertTrue(result.contains("Hatch Skip correlation matched slot 2"), result);
        String hud = Host.play("hud");
        assertTrue(hud.contains("text \"30m 0s\"") && hud.contains("text \"Done!\""), hud);
    }

    @Test
    void skipMatchNeedsTheSameRarityWithinFifteenSeconds() {
        hatching("slot 0 minecraft:egg \"Common Pet Egg\" \"Hatching in: 30m\"");
        // A result screen with no skip screen before it marks nothing and says nothing.
        assertFalse(Host.play("container \"Hatch Result\"", "tick", "close").contains("Hatch Skip"));
        // 29m 44s is 16 s away from 30m, which is past the fifteen-second limit.
        assertTrue(skipThenResult("\"Common Pet Egg\" \"Hatching in: 29m 44s\"").contains("no confident match"));
        // No Common candidate is present, so there is no difference to report.
        assertTrue(skipThenResult("\"Uncommon Pet Egg\" \"Hatching in: 30m\"").contains("no confident match (best diff n/a)"));
        // 29m 46s is 14 s away, which is inside the limit.
        assertTrue(skipThenResult("\"Common Pet Egg\" \"Hatching in: 29m 46s\"").contains("matched slot 1"));
        // The candidates are used once.
        assertFalse(Host.play("container \"Hatch Result\"", "tick", "close").contains("Hatch Skip"));
    }
}
