/*
 * Checks StormBrokerState and the Storm Broker HUD box against the local wall clock, which clockAt
 * moves by setting the default time zone. The Broker is present for 900 s from the top of each
 * hour. For the other 2700 s it counts down to the next hour. Host starts once.
 */
package com.gallelia.fanfeatures.stormbroker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.Host;

import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 20: the Storm Broker box follows the local wall clock. */
class StormBrokerTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.play("join Steve mc.gallelia.test");
    }

    /** Sets the local wall clock to minute:second of the hour through the time zone offset. */
    private static void clockAt(int minute, int second) throws InterruptedException {
        // If more than half the current second has passed, it sleeps past the next second
        // boundary, so the assertions that follow read the same second.
        long millis = System.currentTimeMillis();
        // Start early in a second, so the clock reads the same second for a while.
        if (millis % 1000 > 500) Thread.sleep(1010 - millis % 1000);
        // Worked example: for 59:59 when epoch seconds mod 3600 is 100, the offset is
        // floorMod(3599 - 100, 3600) = 3499 s. floorMod keeps the offset within 0..3599.
        int offset = (int) Math.floorMod(minute * 60 + second - System.currentTimeMillis() / 1000, 3600L);
        TimeZone.setDefault(new SimpleTimeZone(offset * 1000, ZoneOffset.ofTotalSeconds(offset).getId()));
    }

    @Test
    void brokerArrivesOnTheHourWithItsSound() throws InterruptedException {
        clockAt(59, 59);
        String away = Host.play("hud");
        // One second before the hour the Broker is away, and its box is red with "1s".
        assertTrue(away.contains("text \"1s\" at 157.0,255.0 scale 1.00 color FFFF5555"), away);

        // A second is crossed after 1.5 s, so the time left may read 15m 0s or 14m 59s, and the
        // pattern accepts both.
        String arrived = Host.play("wait 1.5", "hud");
        assertTrue(arrived.contains("[sound] minecraft:entity.villager.ambient"), arrived);
        assertTrue(arrived.matches("(?s).*text \"1[45]m \\d+s\" at \\S+ scale 1.00 color FF55FF55.*"), arrived);
    }

    @Test
    void presentForTheFirstQuarterOfEachHour() throws InterruptedException {
        clockAt(0, 0);
        assertTrue(StormBrokerState.isPresent());
        // At 00:00 all 900 s remain, a fraction of 1.
        assertEquals(900, StormBrokerState.secondsRemaining());
        assertEquals(1f, StormBrokerState.fractionRemaining());
        clockAt(14, 59);
        assertTrue(StormBrokerState.isPresent());
        assertEquals(1, StormBrokerState.secondsRemaining());
        // At 15:00 the Broker leaves. 2700 s remain until the next hour, and the fraction starts
        // again at 1.
        clockAt(15, 0);
        assertFalse(StormBrokerState.isPresent());
        assertEquals(2700, StormBrokerState.secondsRemaining());
        assertEquals(1f, StormBrokerState.fractionRemaining());
        clockAt(59, 59);
        assertFalse(StormBrokerState.isPresent());
        // At 59:59 one second is left before it arrives.
        assertEquals(1, StormBrokerState.secondsRemaining());
    }
}
