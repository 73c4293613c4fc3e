package com.gallelia.fanfeatures.ability;

/**
 * One running timer for an ability slot. Counts down against the wall clock (a fixed expiry
 * instant), and can be re-synced from a fresh reading of the remaining time.
 */
public class AbilityTimer {
    public final AbilityCategory category;
    public final AbilityType type;
    private long expiresAtMillis;
    private long seedDurationMillis;

    public AbilityTimer(AbilityCategory category, AbilityType type, int remainingSeconds) {
        this.category = category;
        this.type = type;
        // Multiplying by 1000L widens to long before the multiply, so large second counts can't
        // overflow int. Zero or negative seconds give a timer that is already expired.
        this.seedDurationMillis = remainingSeconds * 1000L;
        this.expiresAtMillis = System.currentTimeMillis() + this.seedDurationMillis;
    }

    /** Restores a timer from persisted state with its original expiry and seed. */
    public AbilityTimer(AbilityCategory category, AbilityType type, long expiresAtMillis, long seedDurationMillis) {
        this.category = category;
        this.type = type;
        this.expiresAtMillis = expiresAtMillis;
        this.seedDurationMillis = seedDurationMillis;
    }

    /** The wall-clock expiry — this is what gets persisted. */
    public long expiresAtMillis() {
        return expiresAtMillis;
    }

    /** The timer's original seed — persisted so the restored timer keeps the same fraction math. */
    public long seedDurationMillis() {
        return seedDurationMillis;
    }

    /**
     * The seed is replaced only when the reading exceeds what is left. For example, with a seed of
     * 60 s and 20 s left, a reading of 30 s sets the seed to 30 s and the bar shows full. A
     * reading of 15 s keeps the seed at 60 s, giving a fraction of 0.25.
     */
    public void resync(int remainingSeconds) {
        long newRemainingMillis = remainingSeconds * 1000L;
        // A reading with more time left than we were counting means the timer was extended; grow
        // the seed so the fraction stays within 0..1.
        if (newRemainingMillis > remainingMillis()) {
            seedDurationMillis = newRemainingMillis;
        }
        this.expiresAtMillis = System.currentTimeMillis() + newRemainingMillis;
    }

    public long remainingMillis() {
        // Clamped so an expired timer reports 0, never a negative value.
        return Math.max(0, expiresAtMillis - System.currentTimeMillis());
    }

    public boolean isExpired() {
        return remainingMillis() <= 0;
    }

    /** Fraction of its seed the timer is still counting for, clamped 0..1. */
    public float fractionRemaining() {
        // Guards the division. A zero seed, which onActivation produces when the duration is at
        // least the cooldown, draws as empty.
        if (seedDurationMillis <= 0) return 0f;
        // The ratio can exceed 1. For example, onActivation seeds a 300 s cooldown with a 60 s
        // duration at 240 s while 300 s remain, which gives 1.25 and is clamped to 1.
        return Math.min(1f, (float) remainingMillis() / seedDurationMillis);
    }

    /** Remaining seconds, rounded up, for display. */
    public int remainingSeconds() {
        // Rounded up, so 1200 ms shows as 2 and only a fully expired timer shows 0.
        return (int) Math.ceil(remainingMillis() / 1000.0);
    }
}
