/*
 * Checks how LootboxManager's timer is started from lootbox screens and adjusted by "cannot open
 * your lootbox" chat messages. Each test joins under a new account name, and the null checks show
 * that a new account starts with no timer. Host starts once for the whole class.
 */
package com.gallelia.fanfeatures.lootbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19: the lootbox timer from screens, and the denial readings it is kept in step with. */
class LootboxTest {
    private static final String CLAIM_ITEM = "slot 13 minecraft:chest \"Claim Lootbox\"";
    private static final String ITEM_GONE = "slot 13 minecraft:air";

    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Reads the live timer, so it is called only after a timer has been set.
     */
    private static int remaining() {
        return LootboxManager.getTimer().remainingSeconds();
    }

    @Test
    void openingScreenStartsTheClaimCooldown() {
        // 172799000 ms is 48 h less one second, shown as "1d 23h 59m 59s".
        String hud = Host.play("join Steve mc.gallelia.test", "container \"Lootbox Opening\"", "tick 3", "close", "hud");
        assertTrue(hud.contains("text \"1d 23h 59m 59s\""), hud);
        assertTrue(Host.read("rainydayfanfeatures-account-Steve.json").contains("\"seed_duration_millis\": 172799000"));
    }

    @Test
    void claimItemMustStayGoneFiveTicks() {
        // After one tick with the item and four ticks without it, the claim is still not counted.
        Host.play("join Alex mc.gallelia.test", "container \"Daily Lootbox\"", CLAIM_ITEM, "tick", ITEM_GONE, "tick 4");
        assertNull(LootboxManager.getTimer());
        // Seen again: the count starts over.
        Host.play(CLAIM_ITEM, "tick", ITEM_GONE, "tick 4");
        assertNull(LootboxManager.getTimer());
        // The fifth tick without the item counts the claim.
        Host.play("tick", "close");
        // 172799 s is the same 48 h less one second.
        assertEquals(172799, remaining());
        // A screen that never showed the item, and a close mid-count, claim nothing.
        Host.play("join Bob mc.gallelia.test", "container \"Lootbox Shop\"", "tick 6", "close",
                "container \"Daily Lootbox\"", CLAIM_ITEM, "tick", ITEM_GONE, "tick 4", "close", "tick",
                "container \"Daily Lootbox\"", "tick 3");
        // The shop screen never showed the item, the close in the middle of a count discards it,
        // and the reopened screen never showed the item. None of them starts a timer.
        assertNull(LootboxManager.getTimer());
        Host.play("close");
    }

    @Test
    void coarseDenialWithinAnHourOfTheTimerIsOnlyAConfirmation() {
        Host.play("join Carol mc.gallelia.test", "chat §cYou cannot open your lootbox for another 2h");
        // With no timer yet, the 2h reading sets 7200 s.
        assertEquals(7200, remaining());
        Host.play("chat §cYou cannot open your lootbox for another 1h, 30m");
        // 1h 30m is 5400 s. That is 1800 s from 7200, within an hour, so it only confirms the
        // timer.
        assertEquals(7200, remaining());
        Host.play("chat §cYou cannot open your lootbox for another 30m");
        // 30m is 5400 s away from 7200, more than an hour, so it replaces the timer.
        assertEquals(1800, remaining());
        // A reading with seconds is always taken.
        Host.play("chat §cYou cannot open your lootbox for another 29m, 50s");
        // 29m 50s is 1790 s. It is taken even though it lies within an hour.
        assertEquals(1790, remaining());
    }
}
