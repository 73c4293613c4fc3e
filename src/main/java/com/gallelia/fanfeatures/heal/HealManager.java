package com.gallelia.fanfeatures.heal;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.HealState;
import com.gallelia.fanfeatures.common.SimpleTimer;

/**
 * Runtime state for the /heal cooldown. A successful heal seeds the shared {@link SimpleTimer}
 * from the learned cooldown (if one is known); a denial message adopts or resyncs the remaining
 * time and, when it carries second precision, learns the cooldown length. This class also bridges
 * the {@link SimpleTimer} ↔ {@link HealState} persistence edge.
 */
public final class HealManager {
    private HealManager() {}

    // Upper bound for an auto-learned cooldown (6h); rejects mis-parsed huge durations.
    private static final int MAX_PLAUSIBLE_COOLDOWN_SECONDS = 6 * 60 * 60;

    private static SimpleTimer timer;

    /** Called on a successful heal. Seeds the timer from the learned cooldown, if any. */
    public static void onHealed() {
        HealState st = AccountStateManager.get().heal;
        st.everHealed = true;
        st.lastHealedMillis = System.currentTimeMillis();
        // Without a learned cooldown the remaining time is unknown, so the timer is cleared. That
        // makes needsAccuracyHint() true until a denial seeds a timer.
        timer = st.learnedCooldownSeconds != null ? new SimpleTimer(st.learnedCooldownSeconds) : null;
        persist();
    }

    /**
     * Called with the parsed remaining time of a denied heal. Starts a new timer from it if there
     * is no running one; a running timer is only resynced when the remaining time has second
     * precision, otherwise the denial is ignored entirely.
     *
     * <p>When the precise remaining time is known, elapsed-since-heal + remaining gives the real
     * cooldown, which is learned for the next heal.
     *
     * @param hasSecondsPrecision false for coarser text like "an hour"
     */
    public static void onDenied(int remainingSeconds, boolean hasSecondsPrecision) {
        HealState st = AccountStateManager.get().heal;
        // An expired timer counts as absent, so any denial starts a fresh timer, even a coarse one
        // like "an hour".
        if (timer == null || timer.isExpired()) {
            timer = new SimpleTimer(remainingSeconds);
        } else if (hasSecondsPrecision) {
            timer.resync(remainingSeconds);
        } else {
            // A coarse denial against a running timer changes nothing. Learning, everHealed and
            // persistence are all skipped.
            return;
        }
        if (hasSecondsPrecision && st.lastHealedMillis != null) {
            long elapsedMs = System.currentTimeMillis() - st.lastHealedMillis;
            // A negative elapsed time (the clock moved backwards since the heal) skips learning.
            if (elapsedMs >= 0) {
                // Elapsed time is rounded to whole seconds. Example: healed 1800.4s ago with 1800s
                // remaining gives 1800 + 1800 = 3600.
                int learned = (int) Math.round(elapsedMs / 1000.0) + remainingSeconds;
                // Only values in 1..21600 seconds are kept; anything else leaves the previous
                // learned value.
                if (learned > 0 && learned <= MAX_PLAUSIBLE_COOLDOWN_SECONDS) {
                    st.learnedCooldownSeconds = learned;
                }
            }
        }
        st.everHealed = true;
        persist();
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    /** Resets the timer and all learned state. */
    public static void clear() {
        timer = null;
        HealState st = AccountStateManager.get().heal;
        st.learnedCooldownSeconds = null;
        st.lastHealedMillis = null;
        st.everHealed = false;
        persist();
    }

    /**
     * Whether to show the accuracy hint: a heal has been recorded but there is no timer.
     */
    public static boolean needsAccuracyHint() {
        return timer == null && AccountStateManager.get().heal.everHealed;
    }

    private static void persist() {
        HealState st = AccountStateManager.get().heal;
        // With no timer both fields are nulled, so loadPersistedState() rebuilds no timer.
        if (timer != null) {
            st.expiresAtMillis = timer.expiresAtMillis();
            st.seedDurationMillis = timer.seedDurationMillis();
        } else {
            st.expiresAtMillis = null;
            st.seedDurationMillis = null;
        }
        AccountStateManager.save();
    }

    /** Rebuilds the timer from persisted state on load. */
    public static void loadPersistedState() {
        timer = null;
        HealState st = AccountStateManager.get().heal;
        // Both fields must be present; one alone restores nothing.
        if (st.expiresAtMillis != null && st.seedDurationMillis != null) {
            timer = new SimpleTimer(st.expiresAtMillis, st.seedDurationMillis);
        }
    }
}
