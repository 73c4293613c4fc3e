package com.gallelia.fanfeatures.alert;

import static com.gallelia.fanfeatures.alert.AlertJobsTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;
import com.gallelia.fanfeatures.chat.RareDropScaleParser;
import com.gallelia.fanfeatures.chat.RareDropScaleParser.Result;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the alert boxes rest on: the optional bonus, whose drop shows, the scale words, the text fit. */
class AlertRulesTest {
    @BeforeAll
    static void join() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    @Test
    void lineWithoutTheBonusGivesTwoLines() {
        String printed = Host.play("chat ★Alex just purchased the server-wide Clash Party contract for 1 Hour:",
                "chat Alex just purchased the server-wide Global Merchant contract for 2 Hours:", "hud");
        // The rank symbol is stripped; two lines fit the box's height at 28/20 = 1.4.
        assertEquals(List.of("Alex", " Purchased", "Clash Party", " for ", "1 Hour"), texts(printed, "clash_party"));
        assertTrue(printed.contains("clash_party: text \"Alex\" at 183.6,60.0 scale 1.40"), printed);
        assertEquals(List.of("Alex", " Purchased", "Global Merchant", " for ", "2 Hours"), texts(printed, "global_merchant"));
    }

    @Test
    void onlyTheLocalPlayersScaleDropShows() {
        assertEquals(List.of(), texts(Host.play("chat RARE DROP! Alex found: Speciality Shiny Blue Scale (Double It)",
                "chat RARE DROP! Steve found: Ender Gem (Luck)", "hud"), "rare_drop_scales"));
        // Name matched ignoring case and rank symbol; no hover, so the scale line ends without a space.
        String printed = Host.play("chat RARE DROP! ★steve found: Shiny Green Scale (Treasure Hunter)", "hud");
        assertEquals(List.of("RARE DROP!", "steve", " found ", "(Treasure Hunter)", "Green Scale ", "Shiny"),
                texts(printed, "rare_drop_scales"));
    }

    @Test
    void scaleWords() {
        assertNull(RareDropScaleParser.parse("Scale"));
        assertNull(RareDropScaleParser.parse("Red Sword"));
        assertEquals(new Result(null, null, "Red"), RareDropScaleParser.parse(" Red  scale "));
        assertEquals(new Result("Shiny", null, "Red"), RareDropScaleParser.parse("Shiny Red Scale"));
        // A word between the attribute and the colour word is left out.
        assertEquals(new Result("Speciality", "Shiny", "Red"), RareDropScaleParser.parse("Speciality Shiny Deep Red Scale"));
    }

    @Test
    void alertTextFitsItsBox() {
        // Short: the 3.0 ceiling, under the height limit of 28/9.
        assertTrue(Host.play("chat Ox has been summoned! Join the Battle at /clash tp", "hud")
                .contains("dragon_summon: text \"Ox\" at 110.0,60.0 scale 3.00"));
        // Far too wide: the 0.3 floor, and the block pinned to the box's left edge.
        String name = "m".repeat(180);
        String printed = Host.play("chat " + name + " just purchased the server-wide Clash Party contract for 1 Hour:", "hud");
        assertTrue(printed.contains("clash_party: text \"" + name + "\" at 110.0,60.0 scale 0.30"), printed);
    }
}
