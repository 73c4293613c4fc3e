/*
 * Drives a client through Host with scripted chat lines, ticks and waits, then checks the printed
 * hud and sound lines and Steve's saved account file for the potion, fix, heal, feed and lootbox
 * boxes. The client is started once for the whole class, so state such as a learned cooldown stays
 * on disk between tests. Each test therefore reaches its own box's state with its own chat lines.
 * For fix, heal and feed, a coloured success line shows a hint; a denial with time left starts a
 * countdown and teaches a cooldown. When a countdown reaches zero, a sound plays and the box reads
 * Ready!.
 */
package com.gallelia.fanfeatures.chat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 12-16: dungeon potions and the /fix, /heal, /feed and lootbox boxes fed by chat. */
class CooldownBoxesTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    /** Job 12. */
    @Test
    void potionsShowResyncAndClearWithSound() {
        // Three potions are consumed, then there is a tick, a re-sync reading for Big Brain, and a
        // public chat line that only quotes the clear message. The hud must still list all three,
        // so a line prefixed with a player name such as [3] Bob: is not taken as a clear.
        String hud = Host.play("chat §dYou consume a Potion of Big Brain which will last for 1h, 30m",
                "chat You consume a Potion of §bSwiftness§r which will last for 10m",
                "chat You consume a Potion of §6Haste§r which will last for 5m, 30s", "tick",
                "chat Potion of Big Brain: 1h, 29m, 50s", "chat [3] Bob: Your dungeon potions were cleared", "hud");
        // The colour comes from the section-sign code on the consume line: §d gives FFFF55FF here,
        // and Swiftness's §b and Haste's §6 give the colours checked below. (?s) lets .* span the
        // multi-line hud output.
        assertTrue(hud.matches("(?s).*potion_group: text \"Potion of Big Brain\" at \\S+ scale \\S+ color FFFF55FF.*"), hud);
        // The reading 1h, 29m, 50s replaced the running 1h 30m countdown, and the hud prints it
        // without commas.
        assertTrue(hud.contains("potion_group: text \"1h 29m 50s\""), hud);
        assertTrue(hud.matches("(?s).*potion_group: text \"Potion of Swiftness\" at \\S+ scale \\S+ color FF55FFFF.*"), hud);
        assertTrue(hud.matches("(?s).*potion_group: text \"Potion of Haste\" at \\S+ scale \\S+ color FFFFAA00.*"), hud);

        // The unprefixed clear line removes the whole group: after the tick the didgeridoo sound
        // is printed and no potion_group line remains.
        String out = Host.play("chat Your dungeon potions were cleared", "tick", "hud");
        assertTrue(out.contains("[sound] minecraft:block.note_block.didgeridoo"), out);
        assertFalse(out.contains("[hud] potion_group"), out);
    }

    /** Job 13. */
    @Test
    void fixBoxHintCountdownReadyAndSound() {
        // The success line counts only with a colour code: the plain one leaves the fix box
        // hidden, and the §a one shows the hint.
        assertFalse(Host.play("chat Your item was fixed", "hud").contains("[hud] fix:"), "an uncoloured line is dropped");
        assertTrue(Host.play("chat §aYour item was fixed", "hud").contains("fix: text \"/fix for timer\""));
        assertTrue(Host.play("chat §cYou cannot fix for another 1s", "hud").contains("fix: text \"1s\""));
        assertLearnedAbout(1, "fix");

        // The 1.5 s wait passes the 1 s countdown, so the guitar sound and Ready! show in the
        // first hud; the next denial restarts the countdown at 29m 50s.
        String out = Host.play("wait 1.5", "hud", "chat §cYou cannot fix for another 29m, 50s", "hud");
        assertTrue(out.contains("[sound] minecraft:block.note_block.guitar"), out);
        assertTrue(out.contains("fix: text \"Ready!\""), out);
        assertTrue(out.contains("fix: text \"29m 50s\""), out);
    }

    /** Job 14. */
    @Test
    void healBoxHintCountdownReadyAndSound() {
        assertTrue(Host.play("chat §aYou were healed", "hud").contains("heal: text \"/heal for timer\""));
        assertTrue(Host.play("chat §cYou cannot heal for another 1s", "hud").contains("heal: text \"1s\""));
        assertLearnedAbout(1, "heal");

        String out = Host.play("wait 1.5", "hud");
        // The composter-empty sound marks the heal box reaching zero.
        assertTrue(out.contains("[sound] minecraft:block.composter.empty"), out);
        assertTrue(out.contains("heal: text \"Ready!\""), out);
        // Someone's public line isn't a heal: with the 1 s learned cooldown it would restart the timer.
        assertTrue(Host.play("chat §a[3] Bob: You were healed", "hud").contains("heal: text \"Ready!\""));
        // A later denial still restarts the countdown from the time it states.
        assertTrue(Host.play("chat §cYou cannot heal for another 4m, 10s", "hud").contains("heal: text \"4m 10s\""));
    }

    /** Job 15. */
    @Test
    void feedBoxHintCountdownReadyAndSound() {
        assertTrue(Host.play("chat §aYou were fed", "hud").contains("feed: text \"/feed for timer\""));
        assertTrue(Host.play("chat §cYou cannot eat for another 1s", "hud").contains("feed: text \"1s\""));
        assertLearnedAbout(1, "feed");

        String out = Host.play("wait 1.5", "hud", "chat §cYou cannot eat for another 5m", "hud");
        assertTrue(out.contains("[sound] minecraft:block.composter.fill_success"), out);
        assertTrue(out.contains("feed: text \"Ready!\""), out);
        // A denial in whole minutes, 5m, is shown with its seconds filled in as 5m 0s.
        assertTrue(out.contains("feed: text \"5m 0s\""), out);
    }

    /** Job 16. */
    @Test
    void lootboxDenialCountsDownAndSounds() {
        // A denial with §e inside it leaves the lootbox on its claim hint, while the same denial
        // without it starts the countdown, shown with zero seconds filled in.
        String hud = Host.play("chat §cYou cannot open your §elootbox for another 1d, 5h, 3m", "hud");
        assertTrue(hud.contains("lootbox: text \"Claim /Lootbox for Timer\""), hud);
        hud = Host.play("chat §cYou cannot open your lootbox for another 1d, 5h, 3m", "hud");
        assertTrue(hud.contains("lootbox: text \"1d 5h 3m 0s\""), hud);

        // A 1s denial followed by a 1.5 s wait runs the lootbox countdown out, which plays the
        // flute sound and shows Ready!.
        String out = Host.play("chat §cYou cannot open your lootbox for another 1s", "wait 1.5", "hud");
        assertTrue(out.contains("[sound] minecraft:block.note_block.flute"), out);
        assertTrue(out.contains("lootbox: text \"Ready!\""), out);
    }

    /** Learned: the time since the success line plus the time left. */
    private static void assertLearnedAbout(int seconds, String box) {
        // Reads learned_cooldown_seconds from the named box in Steve's account file. The 2 s slack
        // covers real time spent between the success and denial lines, so for 1 any of 1, 2 or 3
        // passes.
        int learned = JsonParser.parseString(Host.read("rainydayfanfeatures-account-Steve.json")).getAsJsonObject()
                .getAsJsonObject(box).get("learned_cooldown_seconds").getAsInt();
        assertTrue(learned >= seconds && learned <= seconds + 2, "learned " + learned);
    }
}
