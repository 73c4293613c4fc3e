/*
 * Each test first feeds a player's chat line quoting the alert and checks that the box drew
 * nothing. It then feeds the server-formatted line with § colour codes and checks the texts,
 * positions, colours and sounds printed by the next hud frame. All tests share one client joined
 * as Steve. The last test checks the diagnostic lines printed for refresh and Redo messages
 * instead of a box.
 */
package com.gallelia.fanfeatures.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 21-28: the alert boxes from chat and the redo/refresh diagnostics, as Steve on the Gallelia
 * server. Each job first gets a public chat line quoting its message, which must not fire.
 */
class AlertJobsTest {
    @BeforeAll
    static void join() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    /** The texts a box drew in the frame, in order. */
    static List<String> texts(String printed, String box) {
        // Keeps lines of the form [hud] box: text "…" for the given box and returns what lies
        // between the first and last double quote, in frame order. For example, [hud] giveaway:
        // text "Steve" at … yields Steve.
        return printed.lines().filter(l -> l.startsWith("[hud] " + box + ": text \""))
                .map(l -> l.substring(l.indexOf('"') + 1, l.lastIndexOf('"'))).toList();
    }

    @Test
    void dragonSummon() {
        // The same words behind a [3] Alex: prefix form a player's chat line, so no dragon_summon
        // text may appear.
        assertEquals(List.of(), texts(Host.play(
                "chat [3] Alex: Ender Dragon has been summoned! Join the Battle at /clash tp", "hud"), "dragon_summon"));
        String printed = Host.play("chat §5Ender Dragon §ehas been summoned! Join the Battle at /clash tp", "hud");
        // The bold name is drawn twice, in its chat colour.
        assertEquals(List.of("Ender Dragon", "Ender Dragon", " Summoned!"), texts(printed, "dragon_summon"));
        // FFAA00AA is full alpha over AA00AA, the colour of the §5 code that opens the name in the
        // chat line.
        assertTrue(printed.contains("\"Ender Dragon\" at 110.0,60.0 scale 2.08 color FFAA00AA"), printed);
        // This alert plays no sound.
        assertFalse(printed.contains("[sound]"), printed);
    }

    @Test
    void clashParty() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: Steve just purchased the server-wide Clash Party "
                + "contract for 30 Minutes: All online players will receive a 10% special scale drop chance!", "hud"), "clash_party"));
        String printed = Host.play("chat §bSteve §7just purchased the server-wide §dClash Party §7contract for §a30 Minutes§7: "
                + "All online players will receive a §6§l10%§7 special scale drop chance!", "hud");
        // The buyer, the 30 Minutes duration and the 10% bonus are lifted from the line into their
        // own texts between fixed words such as " Purchased" and " for ".
        assertEquals(List.of("Steve", " Purchased", "Clash Party", " for ", "30 Minutes", "+10% ", "+10% ", "Scale Chance"),
                texts(printed, "clash_party"));
        assertTrue(printed.contains("[sound] minecraft:item.goat_horn.sound.2"), printed);
    }

    @Test
    void giveaway() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: SERVER GIVEAWAY! Steve just purchased the server-wide "
                + "Giveaway (Daily Hero) contract! Type /contract claim", "hud"), "giveaway"));
        // The trailing tick 5 runs the client past the 4-tick delay of the repeated sound within
        // this capture.
        String printed = Host.play("chat §6§lSERVER GIVEAWAY! §bSteve §7just purchased the server-wide §3Giveaway "
                + "§7(§eDaily Hero§7) contract! Type §d/contract claim", "hud", "tick 5");
        assertEquals(List.of("Steve", " Purchased", "Giveaway ", "Daily Hero", "/contract claim"), texts(printed, "giveaway"));
        // Played twice: at once, then 4 ticks later.
        assertTrue(printed.contains("[sound] minecraft:block.amethyst_cluster.break volume=1.00 pitch=1.00 delay=0"), printed);
        assertTrue(printed.contains("[sound] minecraft:block.amethyst_cluster.break volume=1.00 pitch=1.00 delay=4"), printed);
    }

    @Test
    void globalEndowment() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: Steve just purchased the server-wide Global Endowment "
                + "(Small Mythic Enchantbook) contract for 15 Minutes: All online players will receive a +20% boost in the "
                + "selected attribute!", "hud"), "global_endowment"));
        String printed = Host.play("chat §bSteve §7just purchased the server-wide §6Global Endowment §7(§dSmall Mythic "
                + "Enchantbook§7) contract for §a15 Minutes§7: All online players will receive a §e+20%§7 boost in the "
                + "selected attribute!", "hud");
        // The item in brackets and the +20% become separate texts, and the fixed word Boost closes
        // the list.
        assertEquals(List.of("Steve", " Purchased", "Global Endowment ", "Small Mythic Enchantbook", " for ", "15 Minutes",
                "+20% ", "Boost"), texts(printed, "global_endowment"));
        assertTrue(printed.contains("[sound] minecraft:item.goat_horn.sound.3"), printed);
    }

    @Test
    void globalMerchant() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: Steve just purchased the server-wide Global Merchant "
                + "contract for 15 Minutes: All online players will receive a +20 Merchant attribute bonus!", "hud"), "global_merchant"));
        String printed = Host.play("chat §bSteve §7just purchased the server-wide §3Global Merchant §7contract for "
                + "§a15 Minutes§7: All online players will receive a §6+20§7 Merchant attribute bonus!", "hud");
        // Here the bonus carries no percent sign, and Merchant Bonus closes the list.
        assertEquals(List.of("Steve", " Purchased", "Global Merchant", " for ", "15 Minutes", "+20 ", "Merchant Bonus"),
                texts(printed, "global_merchant"));
        assertTrue(printed.contains("[sound] minecraft:block.amethyst_cluster.break"), printed);
    }

    @Test
    void rareDropScales() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: RARE DROP! Steve found: Speciality Shiny Red Scale (Double It)",
                "hud"), "rare_drop_scales"));
        // The hover line comes first and supplies Fire, which is drawn last. The chat line gives
        // the other texts.
        String printed = Host.play("hover §7Secondary: §cFire",
                "chat §b§lRARE DROP! §fSteve §7found: §eSpeciality §9Shiny §cRed Scale §8(Double It)", "hud");
        assertEquals(List.of("RARE DROP!", "RARE DROP!", "Steve", " found ", "(Double It)",
                "Shiny ", "Red Scale ", "Speciality ", "Fire"), texts(printed, "rare_drop_scales"));
        // FFFF5555 matches the §c code before Fire in the hover line.
        assertTrue(printed.contains("\"Fire\" at 316.5,129.8 scale 1.35 color FFFF5555"), printed);
        assertTrue(printed.contains("[sound] minecraft:entity.breeze.idle_ground"), printed);
    }

    @Test
    void scaleCount() {
        assertEquals(List.of(), texts(Host.play("chat [3] Alex: You received 14 scales for contributing to the defeat of "
                + "Ender Dragon!", "hud"), "scale_count"));
        String printed = Host.play("chat §aYou received 14 scales for contributing to the defeat of §5Ender Dragon§a!", "hud");
        // Only the number is taken from the line; "You got " and " Scales" are fixed words.
        assertEquals(List.of("You got ", "14", " Scales"), texts(printed, "scale_count"));
        // FF55FF55 is the colour of the §a code that opens the message.
        assertTrue(printed.contains("\"You got \" at 110.0,26.0 scale 2.57 color FF55FF55"), printed);
    }

    @Test
    void redoAndRefreshDiagnostics() {
        String report = "[Gallelia Fan Features] Possible cooldown-skip/refresh message, please report this line: ";
        String redo = "[Gallelia Fan Features] Possible Redo (skin cooldown-skip) message, please report this line: ";
        // The refresher line does not mention Redo, so only the general report is printed.
        assertTrue(Host.play("chat §eThe pet refresher did its work").contains(report + "The pet refresher did its work"));
        String printed = Host.play("chat §dYour skin cooldown was reset by Redo!");
        // A line naming Redo prints both the Redo report and the general report.
        assertTrue(printed.contains(redo + "Your skin cooldown was reset by Redo!"), printed);
        assertTrue(printed.contains(report + "Your skin cooldown was reset by Redo!"), printed);
        // A public chat line is only logged by the catch-all watcher.
        printed = Host.play("chat [3] Alex: can I redo that?");
        assertFalse(printed.contains(redo), printed);
        // The catch-all logs the public line with its full raw text, prefix included.
        assertTrue(printed.contains(report + "[3] Alex: can I redo that?"), printed);
    }
}
