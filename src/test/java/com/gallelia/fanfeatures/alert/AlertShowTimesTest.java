/*
 * Queues one line for every alert box plus two rare drops, then samples hud frames after set waits
 * to see which boxes still draw. Boxes shown for 2 s drop out between 1.6 s and 2.4 s, Global
 * Endowment still shows at 3.6 s, and the second rare drop gets its own 2 s once the first has
 * left.
 */
package com.gallelia.fanfeatures.alert;

import static com.gallelia.fanfeatures.alert.AlertJobsTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Each alert box shows 2 s, Global Endowment 4 s; rare drops queue, each shown 2 s from when it is drawn. */
class AlertShowTimesTest {
    private static final List<String> BOXES = List.of("dragon_summon", "clash_party", "giveaway", "global_endowment",
            "global_merchant", "rare_drop_scales", "scale_count");

    /**
     * A box counts as shown when the frame printed at least one text for it. The result keeps the
     * order of BOXES, so the equality checks below depend on that order.
     */
    private static List<String> shown(String printed) {
        return BOXES.stream().filter(box -> !texts(printed, box).isEmpty()).toList();
    }

    @Test
    void alertsShowForTheirTime() {
        Host.start();
        Host.play("join Steve mc.gallelia.test",
                "chat Ender Dragon has been summoned! Join the Battle at /clash tp",
                "chat Steve just purchased the server-wide Clash Party contract for 30 Minutes:",
                "chat SERVER GIVEAWAY! Steve just purchased the server-wide Giveaway (Daily Hero) contract! Type /contract claim",
                "chat Steve just purchased the server-wide Global Endowment (Small Mythic Enchantbook) contract for 15 Minutes: "
                        + "All online players will receive a +20% boost in the selected attribute!",
                "chat Steve just purchased the server-wide Global Merchant contract for 15 Minutes:",
                "chat You received 14 scales for contributing to the defeat of Ender Dragon!",
                "chat RARE DROP! Steve found: Red Scale (Double It)",
                "chat RARE DROP! Steve found: Blue Scale (Double It)");
        String first = Host.play("hud");
        assertEquals(BOXES, shown(first));
        assertTrue(texts(first, "rare_drop_scales").contains("Red Scale"), first);
        assertEquals(BOXES, shown(Host.play("wait 1.6", "hud")));
        String second = Host.play("wait 0.8", "hud");
        // At 2.4 s Red Scale's 2 s are over and Blue Scale has just been drawn, which starts its
        // own 2 s.
        assertEquals(List.of("global_endowment", "rare_drop_scales"), shown(second));
        assertTrue(texts(second, "rare_drop_scales").contains("Blue Scale"), second);
        // At 3.6 s Global Endowment is under its 4 s, and Blue Scale has shown for only 1.2 s.
        assertEquals(List.of("global_endowment", "rare_drop_scales"), shown(Host.play("wait 1.2", "hud")));
        // At 4.8 s Global Endowment has passed 4 s, and Blue Scale has shown 2.4 s since it was
        // first drawn.
        assertEquals(List.of(), shown(Host.play("wait 1.2", "hud")));
    }
}
