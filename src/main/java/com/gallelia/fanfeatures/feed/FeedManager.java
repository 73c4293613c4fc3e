package com.gallelia.fanfeatures.feed;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.FeedState;
import com.gallelia.fanfeatures.common.SimpleTimer;

/**
 * Owns the client-side feed cooldown state.
 *
 * <ul>
 *   <li><b>Fed → success-state.</b> We know exactly when the timer started;
 *       the length is only known once it has been learned from a denial
 *       (see {@link #onDenied}).</li>
 *   <li><b>Denied with seconds precision → known-state.</b> The remaining
 *       seconds anchor the timer. If a fed timestamp is stored, the original
 *       cooldown length is also inferred and remembered.</li>
 *   <li><b>Denied with minute precision.</b> Only used to start a timer when
 *       none is running; an active timer is left untouched.</li>
 * </ul>
 *
 * <p>The persistent state lives in {@link FeedState} under the {@code feed}
 * section of the account state from {@link AccountStateManager}. This manager
 * holds the live timer in memory and saves that state after every
 * transition.</p>
 */
public final class FeedManager {

    /** Upper bound for a learned cooldown (6 hours); longer candidates are ignored. */
    private static final int MAX_PLAUSIBLE_COOLDOWN_SECONDS = 6 * 60 * 60;

    /** Live timer. Mirrors {@code feed.*} in the account state. */
    private static SimpleTimer timer;

    private FeedManager() {}

    /**
     * The local player just fed. Reseed the timer with the learned cooldown
     * (if known) or leave it null.
     */
    public static void onFed() {
        FeedState state = AccountStateManager.get().feed;

        state.everFed = true;
        // This is the anchor onDenied uses to learn the cooldown length. It is reset on every
        // feed; the learned length is kept.
        state.lastFedMillis = System.currentTimeMillis();

        // With no learned length the timer becomes null, and needsAccuracyHint() then returns
        // true.
        timer = (state.learnedCooldownSeconds != null)
                ? new SimpleTimer(state.learnedCooldownSeconds)
                : null;
        persist();
    }

    /**
     * A feed was denied because the cooldown was still active.
     *
     * @param remainingSeconds the reported time remaining.
     * @param hasSecondsPrecision true when the value is accurate to the
     *                            second; false when it is minute precision,
     *                            in which case an active timer is kept as is
     *                            and nothing is learned.
     */
    public static void onDenied(int remainingSeconds, boolean hasSecondsPrecision) {
        FeedState state = AccountStateManager.get().feed;

        // Minute-precision values also seed a timer here, because nothing better exists.
        if (timer == null || timer.isExpired()) {
            // No active timer, so the reported value is the only signal we have.
            timer = new SimpleTimer(remainingSeconds);
        } else if (hasSecondsPrecision) {
            // Refine the existing timer with the seconds-precision value.
            timer.resync(remainingSeconds);
        } else {
            // Active timer but minute precision — too coarse; keep the existing timer.
            return;
        }

        // Learn the cooldown length as time since the last feed plus the
        // remaining seconds, when the value is precise and plausible.
        if (hasSecondsPrecision && state.lastFedMillis != null) {
            // A negative elapsed time, such as when the clock moved backwards, is skipped so
            // nothing bogus is learned.
            long elapsedSinceLastFedMillis = System.currentTimeMillis() - state.lastFedMillis;
            if (elapsedSinceLastFedMillis >= 0) {
                // Example: fed 90.4 s ago with 210 s reported remaining gives round(90.4) = 90, so
                // the candidate is 90 + 210 = 300. A value of 1500 ms rounds up to 2 s.
                int elapsedSeconds = (int) Math.round(elapsedSinceLastFedMillis / 1000.0);
                int candidate = elapsedSeconds + remainingSeconds;
                // The accepted range is 1 to 21600 seconds. A candidate outside it leaves any
                // earlier learned value in place.
                if (candidate > 0 && candidate <= MAX_PLAUSIBLE_COOLDOWN_SECONDS) {
                    state.learnedCooldownSeconds = candidate;
                }
            }
        }

        // A denial counts as evidence that the player has fed, even without an onFed call in this
        // session.
        state.everFed = true;
        // Not reached on the minute-precision early return, so that path saves nothing.
        persist();
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    /** Drop the timer and all observation history. */
    public static void clear() {
        timer = null;
        FeedState state = AccountStateManager.get().feed;
        // Clears the learned length too, so the next onFed leaves the timer null until a
        // seconds-precision denial teaches it again.
        state.learnedCooldownSeconds = null;
        state.lastFedMillis = null;
        state.everFed = false;
        persist();
    }

    /**
     * Whether to show a "verify the actual cooldown timer" hint: only when
     * there is no timer and the player has fed at least once.
     */
    public static boolean needsAccuracyHint() {
        // False whenever any timer exists, even an expired one.
        return timer == null && AccountStateManager.get().feed.everFed;
    }

    /**
     * Snapshot the current timer to {@code feed.*} fields and save the account
     * state. Called on every transition (fed, denied, clear).
     */
    private static void persist() {
        FeedState state = AccountStateManager.get().feed;
        if (timer != null) {
            // The timer is stored as an absolute expiry plus the seed length, so it survives a
            // restart without needing elapsed time.
            state.expiresAtMillis = timer.expiresAtMillis();
            state.seedDurationMillis = timer.seedDurationMillis();
        } else {
            state.expiresAtMillis = null;
            state.seedDurationMillis = null;
        }
        AccountStateManager.save();
    }

    /**
     * Rebuild the in-memory timer from the {@code feed.*} persisted fields;
     * the timer stays null unless both fields are present.
     */
    public static void loadPersistedState() {
        // Reset first so a stale in-memory timer does not survive when the saved fields are
        // missing.
        timer = null;
        FeedState state = AccountStateManager.get().feed;
        // If only one field was saved, the state is treated as having no timer.
        if (state.expiresAtMillis != null && state.seedDurationMillis != null) {
            timer = new SimpleTimer(state.expiresAtMillis, state.seedDurationMillis);
        }
    }
}
