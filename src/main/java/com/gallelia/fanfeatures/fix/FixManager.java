/*
 * Tracks the fix cooldown as one static SimpleTimer that is mirrored into the account's FixState.
 * onFixed starts the timer from a learned cooldown. onDenied starts or resyncs it from a reported
 * remaining time, and learns the full cooldown from elapsed time plus remaining time. Every state
 * change ends in persist, which copies the timer's expiry and seed into the state and saves it.
 * loadPersistedState rebuilds the timer from those two stored values.
 */
package com.gallelia.fanfeatures.fix;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.FixState;
import com.gallelia.fanfeatures.common.SimpleTimer;

public final class FixManager {

    // Upper bound for a learned cooldown - keeps the denial-duration
    // arithmetic from persisting a wildly wrong seed.
    private static final int MAX_PLAUSIBLE_COOLDOWN_SECONDS = 6 * 60 * 60;

    /**
     * Null means no cooldown is running or known; getTimer hands out this same instance.
     */
    private static SimpleTimer timer;

    private FixManager() {}

    public static void onFixed() {
        FixState state = AccountStateManager.get().fix;
        state.everFixed = true;
        state.lastFixedMillis = System.currentTimeMillis();
        // With no learned cooldown the timer is dropped, so needsAccuracyHint reports true until a
        // seconds-precise denial teaches one.
        timer = state.learnedCooldownSeconds != null ? new SimpleTimer(state.learnedCooldownSeconds) : null;
        persist();
    }

    public static void onDenied(int remainingSeconds, boolean hasSecondsPrecision) {
        FixState state = AccountStateManager.get().fix;
        // A missing or expired timer is always reseeded, even from minutes-only data.
        if (timer == null || timer.isExpired()) {
            timer = new SimpleTimer(remainingSeconds);
        } else if (hasSecondsPrecision) {
            timer.resync(remainingSeconds);
        } else {
            // Minutes-only denial carries no seconds anywhere; resyncing would
            // jitter the timer/sound between arbitrary 0-59s offsets each time.
            return;
        }
        // Learning needs seconds precision and a recorded fix time; otherwise only the timer
        // changes.
        if (hasSecondsPrecision && state.lastFixedMillis != null) {
            long elapsedMillis = System.currentTimeMillis() - state.lastFixedMillis;
            // A negative elapsed time, as from a clock set backwards, is ignored.
            if (elapsedMillis >= 0) {
                // Full cooldown is seconds since the last fix plus what remains. For example,
                // fixed 600 s ago with 3000 s left gives 3600 s.
                int candidateSeconds = (int) Math.round(elapsedMillis / 1000.0) + remainingSeconds;
                if (candidateSeconds > 0 && candidateSeconds <= MAX_PLAUSIBLE_COOLDOWN_SECONDS) {
                    state.learnedCooldownSeconds = candidateSeconds;
                }
            }
        }
        state.everFixed = true;
        persist();
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    public static void clear() {
        timer = null;
        FixState state = AccountStateManager.get().fix;
        state.learnedCooldownSeconds = null;
        state.lastFixedMillis = null;
        state.everFixed = false;
        persist();
    }

    /**
     * True when a fix has been seen but no timer exists, so no cooldown length is known yet.
     */
    public static boolean needsAccuracyHint() {
        return timer == null && AccountStateManager.get().fix.everFixed;
    }

    private static void persist() {
        FixState state = AccountStateManager.get().fix;
        if (timer != null) {
            state.expiresAtMillis = timer.expiresAtMillis();
            state.seedDurationMillis = timer.seedDurationMillis();
        } else {
            state.expiresAtMillis = null;
            state.seedDurationMillis = null;
        }
        AccountStateManager.save();
    }

    /**
     * Both stored fields are required; if either is null the timer stays null.
     */
    public static void loadPersistedState() {
        timer = null;
        FixState state = AccountStateManager.get().fix;
        if (state.expiresAtMillis != null && state.seedDurationMillis != null) {
            timer = new SimpleTimer(state.expiresAtMillis, state.seedDurationMillis);
        }
    }
}
