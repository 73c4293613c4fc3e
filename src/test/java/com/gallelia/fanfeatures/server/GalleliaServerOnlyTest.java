/*
 * Checks that HUD output and sounds appear only after joining an address that contains "gallelia"
 * in any letter case, unless Display is switched to Always. Host starts once, and each case joins
 * again with its own address.
 */
package com.gallelia.fanfeatures.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: the HUD and the sounds only on a server whose address contains "gallelia". */
class GalleliaServerOnlyTest {
    /**
     * This button in the Move HUD editor switches Display. Two clicks return it to Gallelia Only.
     */
    private static final String DISPLAY_BUTTON = "click 200 134";

    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void hudShowsOnlyOnTheGalleliaServer() {
        assertFalse(Host.play("join Steve play.example.net", "hud").contains("[hud]"));
        // A join with no address shows no HUD.
        assertFalse(Host.play("join Steve", "hud").contains("[hud]"));
        // The upper-case address still matches.
        assertTrue(Host.play("join Steve Play.GALLELIA.net", "hud").contains("[hud] storm_broker"));

        // "Display: Always" lifts the restriction; set back to "Gallelia Only" after.
        String always = Host.play("key h", DISPLAY_BUTTON, "press escape", "join Steve play.example.net", "hud");
        // The setting is restored before the assert, so a failure here does not leave Always set
        // for the other test.
        Host.play("key h", DISPLAY_BUTTON, "press escape");
        assertTrue(always.contains("[hud] storm_broker"), always);
    }

    @Test
    void soundsPlayOnlyOnTheGalleliaServer() {
        assertFalse(hatchEndingOn("play.example.net", "Epic").contains("[sound]"));
        assertTrue(hatchEndingOn("mc.gallelia.test", "Rare").contains("[sound] minecraft:entity.turtle.egg_crack"));
    }

    private static String hatchEndingOn(String address, String rarity) {
        // The egg has 1 s left and the wait is 1.5 s, so the hatch ends and its sound, if any, is
        // logged.
        return Host.play("join Steve " + address, "container \"Hatching\"",
                "slot 0 minecraft:egg \"" + rarity + " Pet Egg\" \"Hatching in: 1s\"", "tick", "close", "wait 1.5");
    }
}
