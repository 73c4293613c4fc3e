/*
 * Checks, through chat lines, the range a learned cooldown must fall in and when a new reading
 * replaces a running timer, then reads back the saved config and Steve's account file. One client
 * is started for the class, and each test reaches a known state with its own chat lines. Skill and
 * skin cooldowns are saved under skill_slots and skin_slots in the shared config, and the fix
 * cooldown is saved in the account file.
 */
package com.gallelia.fanfeatures.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Learned-cooldown bounds and coarse re-sync readings, through chat. */
class TimerRulesTest {
    /**
     * Each use appends the time left; what is learned lands under skill_slots PICKAXE.
     */
    private static final String MINING = "chat §cYou cannot activate a Mining skill ability for another ";

    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    @Test
    void learnedSkillCooldownKeepsToItsBounds() {
        // After a Drill activation, both a 0s denial and 1440m, 1s (one second past a day) fall
        // outside the accepted range, so nothing is learned.
        Host.play("chat You activated Drill for 1s", MINING + "0s", MINING + "1440m, 1s");
        assertNull(learned(), "0 s and over a day are rejected");
        // The candidate is the time since the activation plus the time left.
        Host.play(MINING + "2m, 0s");
        int first = learned().getAsInt();
        assertTrue(first >= 120 && first <= 125, "learned " + first);
        // The candidate is now about 118 s, only about 2 s from the learned value, so it does not
        // replace it.
        Host.play(MINING + "1m, 58s");
        assertEquals(first, learned().getAsInt(), "2 s of drift is kept");
        // 1m, 0s gives a candidate near 60 s, far enough from the learned value to replace it.
        Host.play(MINING + "1m, 0s");
        int second = learned().getAsInt();
        assertTrue(second >= 60 && second <= 65, "learned " + second);

        // The next activation counts the learned cooldown; a skin ability learns nothing.
        Host.play("chat You activated Drill for 1s", "chat You activated Double It for 1s",
                "chat §cYou cannot activate a Sword skin ability for another 5m, 0s");
        JsonObject drill = account().getAsJsonObject("ability_slots").getAsJsonObject("SKILL:PICKAXE");
        // The new Drill activation's cooldown expiry lies exactly the learned seconds, in
        // milliseconds, after its activation time.
        assertEquals(second * 1000L, drill.get("cooldown_expires_at_millis").getAsLong() - drill.get("last_activation_millis").getAsLong());
        // The Sword skin denial teaches nothing, so the skin slot has no learned value.
        assertNull(config().getAsJsonObject("skin_slots").getAsJsonObject("SWORD").get("learned_cooldown_seconds"));
    }

    @Test
    void learnedFixCooldownKeepsToSixHoursAndSeconds() {
        // 6h, 0m, 1s is one second over six hours, and 5m carries no seconds part, so neither is
        // learned.
        Host.play("chat §aYour item was fixed", "chat §cYou cannot fix for another 6h, 0m, 1s", "chat §cYou cannot fix for another 5m");
        assertNull(account().getAsJsonObject("fix").get("learned_cooldown_seconds"));
        // 5m, 0s is learned as about 300 s. The fixed line then starts a countdown of the learned
        // length, so a learned 301 shows 5m 1s.
        String hud = Host.play("chat §cYou cannot fix for another 5m, 0s", "chat §aYour item was fixed", "hud");
        int learned = account().getAsJsonObject("fix").get("learned_cooldown_seconds").getAsInt();
        assertTrue(learned >= 300 && learned <= 302, "learned " + learned);
        assertTrue(hud.contains("fix: text \"5m " + (learned - 300) + "s\""), hud);
    }

    @Test
    void coarseReadingsMoveRunningTimersOnlyBeyondTheirPrecision() {
        Host.play("chat You consume a Potion of Haste which will last for 10m",
                "chat §cYou cannot open your lootbox for another 1d, 5h, 3m");
        // The minute-only 9m and the hour-only 1d, 5h are not far enough off to move the running
        // timers, so both keep their values.
        String hud = Host.play("chat Potion of Haste: 9m", "chat §cYou cannot open your lootbox for another 1d, 5h", "hud");
        assertTrue(hud.contains("potion_group: text \"10m 0s\""), hud);
        assertTrue(hud.contains("lootbox: text \"1d 5h 3m 0s\""), hud);

        // 9m, 30s carries seconds and 1d, 3h is two hours off, so both timers move to the new
        // readings.
        hud = Host.play("chat Potion of Haste: 9m, 30s", "chat §cYou cannot open your lootbox for another 1d, 3h", "hud");
        assertTrue(hud.contains("potion_group: text \"9m 30s\""), hud);
        assertTrue(hud.contains("lootbox: text \"1d 3h 0m 0s\""), hud);
    }

    private static JsonElement learned() {
        // Gson's get returns null while nothing is learned, which the assertNull checks rely on.
        return config().getAsJsonObject("skill_slots").getAsJsonObject("PICKAXE").get("learned_cooldown_seconds");
    }

    private static JsonObject config() {
        // Each call re-reads and parses the file, so assertions see what was last saved.
        return JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject();
    }

    private static JsonObject account() {
        return JsonParser.parseString(Host.read("rainydayfanfeatures-account-Steve.json")).getAsJsonObject();
    }
}
