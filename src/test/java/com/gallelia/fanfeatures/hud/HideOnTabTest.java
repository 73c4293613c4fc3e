package com.gallelia.fanfeatures.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.Test;

/** Job 5: holding the player-list key hides HUDs per hideOnTab mode. */
class HideOnTabTest {
    private static final String[] NEXT_MODE = {"key h", "click 200 185", "press escape"};

    @Test
    void playerListKeyHidesPerMode() {
        Host.start();
        Host.play("join Steve mc.gallelia.test", "chat You activated Drill for 1m, 30s", "tab down");

        // ALL (default): everything hides.
        assertFalse(Host.play("hud").contains("[hud]"));
        // NONE: nothing hides.
        Host.play(NEXT_MODE);
        String none = Host.play("hud");
        assertTrue(none.contains("[hud] skill_group") && none.contains("[hud] storm_broker"), none);
        // ABILITIES_ONLY: only the ability columns hide.
        Host.play(NEXT_MODE);
        String abilities = Host.play("hud");
        assertFalse(abilities.contains("[hud] skill_group"), abilities);
        assertTrue(abilities.contains("[hud] storm_broker"), abilities);
        // Released: the abilities are back.
        assertTrue(Host.play("tab up", "hud").contains("[hud] skill_group"));
    }
}
