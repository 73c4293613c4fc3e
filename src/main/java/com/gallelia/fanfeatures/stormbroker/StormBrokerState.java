package com.gallelia.fanfeatures.stormbroker;

import java.time.LocalTime;

/** Derives the Storm Broker cycle phase from the local system clock. */
public final class StormBrokerState {
    /**
     * The broker is in a 60-minute cycle: present for the first 15 minutes,
     * absent for the remaining 45. The phase boundaries sit at :00 and :15
     * of every hour.
     */
    private static final int PRESENT_MINUTES = 15;
    private static final int CYCLE_MINUTES = 60;

    private StormBrokerState() {}

    /** True while the broker is in town — minutes 0-14 of the hour. */
    public static boolean isPresent() {
        // Uses the local system clock and time zone, so a clock change shifts the phases.
        return LocalTime.now().getMinute() < PRESENT_MINUTES;
    }

    /** Seconds until the next phase change (present or absent). */
    public static int secondsRemaining() {
        LocalTime now = LocalTime.now();
        // Example: at 10:07:30 elapsed is 450, present, boundary 900, giving 450; at 10:40:00 it
        // gives 3600 − 2400 = 1200.
        int elapsedSeconds = now.getMinute() * 60 + now.getSecond();
        // The phase comes from the same clock reading, so it can't disagree with elapsedSeconds.
        int boundarySeconds = (now.getMinute() < PRESENT_MINUTES ? PRESENT_MINUTES : CYCLE_MINUTES) * 60;
        return boundarySeconds - elapsedSeconds;
    }

    /** Current phase length in seconds: 15 minutes when present, 45 when absent. */
    private static int currentPhaseSeconds() {
        return (isPresent() ? PRESENT_MINUTES : CYCLE_MINUTES - PRESENT_MINUTES) * 60;
    }

    /** Fraction of the current phase still remaining, in [0, 1]. */
    public static float fractionRemaining() {
        // Example: 450 / 900 = 0.5; at :00:00 it is 900 / 900 = 1.0.
        return (float) secondsRemaining() / currentPhaseSeconds();
    }
}
