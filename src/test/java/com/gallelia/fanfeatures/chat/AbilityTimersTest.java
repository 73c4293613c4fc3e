/*
 * All tests share one client joined as Steve. Host say, chat and hud events drive the ability
 * timers, and the account file is read back to check the saved cooldown fields. Each test uses
 * different abilities so that slots set by one test leave another's results alone.
 */
package com.gallelia.fanfeatures.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 6-11: ability timers fed by chat. Each test keeps to its own slots. */
class AbilityTimersTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    /** Job 6. */
    @Test
    void activationsFillSkillAndSkinColumns() {
        // "1m, 30s" is read as 90 s and printed back on the HUD as "1m 30s".
        String hud = Host.play("say @Alex You activated Sweeping for 30s",
                "chat You activated Drill for 1m, 30s", "say You activated Double It for 45s", "hud");

        // Drill lands in the skill column under a pickaxe icon, and Double It in the skin column
        // under a sword.
        assertTrue(hud.contains("skill_group: item minecraft:diamond_pickaxe"), hud);
        assertTrue(hud.contains("skill_group: text \"1m 30s\""), hud);
        assertTrue(hud.contains("skill_group: text \"Drill\""), hud);
        assertTrue(hud.contains("skin_group: item minecraft:diamond_sword"), hud);
        assertTrue(hud.contains("skin_group: text \"45s\""), hud);
        assertTrue(hud.contains("skin_group: text \"Double It\""), hud);
        // Another player's chat line starts nothing.
        assertFalse(hud.contains("text \"Sweeping\""), hud);
        JsonObject skin = slot("SKIN:SWORD");
        // The saved skin cooldown runs 900 s from the activation time.
        assertEquals(900_000, skin.get("cooldown_expires_at_millis").getAsLong() - skin.get("last_activation_millis").getAsLong());
    }

    /** Job 7. */
    @Test
    void solidDenialResyncsCooldownAndLearnsSkillCooldown() {
        Host.play("chat You activated Berserker for 1s",
                "chat §cYou cannot activate a Slaying skill ability for §eanother 2m, 5s");
        assertNull(slot("SKILL:SWORD").get("cooldown_expires_at_millis"), "a denial in two colours is dropped");

        Host.play("chat §cYou cannot activate a Slaying skill ability for another 2m, 5s");
        // The learned cooldown is read from the shared config file under skill_slots, not from the
        // account file.
        int learned = JsonParser.parseString(Host.read("rainydayfanfeatures.json")).getAsJsonObject()
                .getAsJsonObject("skill_slots").getAsJsonObject("SWORD").get("learned_cooldown_seconds").getAsInt();
        // "2m, 5s" is 125 s; the check accepts 125 to 127.
        assertTrue(learned >= 125 && learned <= 127, "learned " + learned);
        assertLeft(125_000, slot("SKILL:SWORD"));

        // A running skin cooldown (900 s) is re-synced to the denial; its seed stays.
        Host.play("chat You activated Tapped for 45s", "chat §cYou cannot activate an Axe skin ability for another 10m, 0s");
        assertLeft(600_000, slot("SKIN:AXE"));
        // The 855 s seed is larger than the 600 s left, so the resync leaves it unchanged, as in
        // ChatRulesTest's resync rule.
        assertEquals(855_000, slot("SKIN:AXE").get("cooldown_seed_millis").getAsLong());
    }

    /** Job 8. */
    @Test
    void percentLineBadgesItsSlot() {
        String hud = Host.play("chat You activated Double It for 45s", "chat Your Double It chance is now 35%",
                "chat [3] Bob: Your Double It chance is now 50%",
                "chat You activated Drill for 1m, 30s", "say Your Drill bonus is now 12%", "hud");

        // (?s) lets .* span lines. The badge must be drawn at scale 0.60 in colour FF00FFFF.
        assertTrue(hud.matches("(?s).*skin_group: text \"35%\" at \\S+ scale 0.60 color FF00FFFF.*"), hud);
        assertTrue(hud.contains("skill_group: text \"12%\""), hud);
        // The [3] Bob: line is public chat, so its 50% never reaches a badge.
        assertFalse(hud.contains("text \"50%\""), hud);
    }

    /** Job 9. */
    @Test
    void localDoubleItProcResetsPercent() {
        String hud = Host.play("chat You activated Double It for 45s", "chat Your Double It chance is now 35%",
                "chat RARE DROP! Alex found: Speciality Shiny Red Scale (Double It)",
                "say @Alex RARE DROP! Steve found: Speciality Shiny Red Scale (Double It)", "hud");
        // Alex's drop and the say line addressed to Alex leave the badge at 35%.
        assertTrue(hud.contains("skin_group: text \"35%\""), hud);

        hud = Host.play("chat RARE DROP! Steve found: Speciality Shiny Red Scale (Double It)", "hud");
        // Only Steve's own drop sets the percent back to 0%.
        assertTrue(hud.contains("skin_group: text \"0%\""), hud);
    }

    /** Job 10. */
    @Test
    void petRefresherSkipsTheNextSkillCooldown() {
        // Chainsaw first learns a 60 s cooldown, which the refreshed activation then skips.
        String out = Host.play("chat You activated Chainsaw for 1s", "chat §cYou cannot activate a Woodcutting skill ability for another 1m, 0s",
                "chat §aPet Refresher §fability reset the cooldown", "chat You activated Cultivator for 1s",
                "chat §aPet Refresher ability reset the cooldown", "chat You activated Chainsaw for 1s", "wait 1.5", "hud");

        // Only the solid green line armed the skip: one slot in the refresher state.
        assertEquals(1, count(out, "skill_group: text \"Refresher\" at"), out);
        assertTrue(out.contains("skill_group: text \"Chainsaw\""), out);
        // The armed skip removed the 60 s cooldown Chainsaw had learned, so no expiry is saved
        // after its activation.
        assertNull(slot("SKILL:AXE").get("cooldown_expires_at_millis"));
        // refresherReadySound repeats (delay 4); the ready sounds don't.
        assertTrue(out.contains("[sound] minecraft:block.anvil.land volume=1.00 pitch=1.00 delay=4"), out);
    }

    /** Job 11. */
    @Test
    void endedCooldownsPlayTheReadySounds() {
        // Both 1 s denials end within the 1.5 s wait, so both columns reach Ready!.
        String out = Host.play("chat §cYou cannot activate a Fishing Rod skin ability for another 1s",
                "chat §cYou cannot activate a Fishing skill ability for another 1s", "wait 1.5", "hud");

        // skinReadySound and skillReadySound, each at volume 2 (two instances).
        assertEquals(4, count(out, "[sound] minecraft:block.anvil.land volume=1.00 pitch=1.00 delay=0"), out);
        assertTrue(out.contains("skin_group: text \"Ready!\""), out);
        assertTrue(out.contains("skill_group: text \"Ready!\""), out);
    }

    /**
     * Reads the account file again on each call and returns the slot under its CATEGORY:TYPE key,
     * so it sees the latest save.
     */
    private static JsonObject slot(String key) {
        return JsonParser.parseString(Host.read("rainydayfanfeatures-account-Steve.json")).getAsJsonObject()
                .getAsJsonObject("ability_slots").getAsJsonObject(key);
    }

    /** The slot's cooldown ends about {@code millis} from now. */
    private static void assertLeft(long millis, JsonObject slot) {
        // Compared to now with a 2 s tolerance, to allow for time spent between the event and this
        // read.
        long left = slot.get("cooldown_expires_at_millis").getAsLong() - System.currentTimeMillis();
        assertTrue(Math.abs(left - millis) < 2000, "left " + left);
    }

    private static int count(String text, String part) {
        // Pattern.quote makes brackets and dots literal. The -1 limit keeps trailing empty pieces,
        // so a match at the very end still counts; the number of pieces minus one is the number of
        // matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
