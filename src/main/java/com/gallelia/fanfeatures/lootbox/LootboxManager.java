package com.gallelia.fanfeatures.lootbox;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.LootboxState;
import com.gallelia.fanfeatures.common.SimpleTimer;

public final class LootboxManager {
    /**
     * Example: 2 × 24 × 60 × 60 − 1 = 172,799 seconds, one second short of 48 hours.
     */
    private static final int CLAIM_COOLDOWN_SECONDS = 2 * 24 * 60 * 60 - 1;
    /**
     * The lootbox-denied menu without seconds precision only shows a truncated remaining time.
     * A reading that differs from our running timer by at most this much is treated as that
     * truncation and ignored; larger discrepancies resync the timer.
     */
    private static final int TRUNCATION_TOLERANCE_SECONDS = 60 * 60;

    /**
     * Null means no cooldown is known; an expired timer is treated the same everywhere in this
     * class.
     */
    private static SimpleTimer timer;

    private LootboxManager() {
    }

    public static int claimCooldownSeconds() {
        return CLAIM_COOLDOWN_SECONDS;
    }

    public static void onClaimed() {
        timer = new SimpleTimer(CLAIM_COOLDOWN_SECONDS);
        persist();
    }

    /**
     * Apply an "already claimed" reading. Without seconds precision, a reading within tolerance
     * of a running timer is only a confirmation and is ignored; otherwise it resyncs or seeds
     * the timer.
     */
    public static void onDenied(int remainingSeconds, boolean hasSecondsPrecision) {
        // With no running timer, any reading seeds it, whatever its precision. Example without
        // seconds precision: a running 10,000 s timer and a reading of 7,200 s differ by 2,800 s,
        // within the 3,600 s tolerance, so nothing changes; a reading of 5,000 s resyncs.
        if (timer == null || timer.isExpired()) {
            timer = new SimpleTimer(remainingSeconds);
        } else if (hasSecondsPrecision || Math.abs(timer.remainingSeconds() - remainingSeconds) > TRUNCATION_TOLERANCE_SECONDS) {
            // Real correction (per-second denial, or h/m drift beyond truncation): trust the server.
            timer.resync(remainingSeconds);
        } else {
            // Matches our timer within tolerance — confirmation only.
            return;
        }
        // Reached only when the timer changed; the confirmation path returns without saving.
        persist();
    }

    public static SimpleTimer getTimer() {
        return timer;
    }

    public static void clear() {
        timer = null;
        persist();
    }

    private static void persist() {
        LootboxState state = AccountStateManager.get().lootbox;
        // An expired timer is saved as nulls so a later load doesn't restore a finished cooldown.
        if (timer == null || timer.isExpired()) {
            state.expiresAtMillis = null;
            state.seedDurationMillis = null;
        } else {
            state.expiresAtMillis = timer.expiresAtMillis();
            state.seedDurationMillis = timer.seedDurationMillis();
        }
        AccountStateManager.save();
    }

    public static void loadPersistedState() {
        // Reset first so a state with no saved cooldown never keeps the previously loaded timer.
        timer = null;
        LootboxState state = AccountStateManager.get().lootbox;
        if (state.expiresAtMillis != null && state.seedDurationMillis != null) {
            SimpleTimer restored = new SimpleTimer(state.expiresAtMillis, state.seedDurationMillis);
            // A cooldown that ran out while the game was closed is dropped, leaving timer null.
            if (!restored.isExpired()) {
                timer = restored;
            }
        }
    }
}
