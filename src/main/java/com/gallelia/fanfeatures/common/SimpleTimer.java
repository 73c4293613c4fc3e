package com.gallelia.fanfeatures.common;

/**
 * A timer that records an absolute expiry and a seed duration. All elapsed math
 * runs off System.currentTimeMillis().
 */
public class SimpleTimer {
    private long expiresAtMillis;
    private long seedDurationMillis;

    public SimpleTimer(long expiresAtMillis, long seedDurationMillis) {
        this.expiresAtMillis = expiresAtMillis;
        this.seedDurationMillis = seedDurationMillis;
    }

    public SimpleTimer(int remainingSeconds) {
        // Multiplying by 1000L widens to long first, so large second counts do not overflow int.
        // 90 gives 90000 ms.
        this.seedDurationMillis = remainingSeconds * 1000L;
        this.expiresAtMillis = System.currentTimeMillis() + seedDurationMillis;
    }

    /**
     * Snaps to a freshly read remaining duration. Grows the seed if the new
     * remaining exceeds the current remaining time, and always sets
     * expiresAtMillis from the new remaining duration.
     */
    public void resync(int remainingSeconds) {
        long newRemainingMillis = remainingSeconds * 1000L;
        // Seed 60000 ms with 10 s left: resync(30) grows the seed to 30000 and the fraction reads
        // 1.0. resync(5) keeps the seed and the fraction reads 5/60.
        if (newRemainingMillis > remainingMillis()) {
            seedDurationMillis = newRemainingMillis;
        }
        expiresAtMillis = System.currentTimeMillis() + newRemainingMillis;
    }

    /**
     * Extends the expiry and the seed by the same amount.
     */
    public void extend(int additionalSeconds) {
        long additionalMillis = additionalSeconds * 1000L;
        expiresAtMillis += additionalMillis;
        seedDurationMillis += additionalMillis;
    }

    public long expiresAtMillis() {
        return expiresAtMillis;
    }

    public long seedDurationMillis() {
        return seedDurationMillis;
    }

    public long remainingMillis() {
        // Clamped at zero, never negative once expired.
        return Math.max(0L, expiresAtMillis - System.currentTimeMillis());
    }

    public boolean isExpired() {
        return remainingMillis() <= 0L;
    }

    public int remainingSeconds() {
        // Rounds up, so 1 ms left shows 1 and 1500 ms shows 2.
        return (int) Math.ceil(remainingMillis() / 1000.0);
    }

    public float fractionRemaining() {
        // A zero or negative seed reports 0 instead of dividing by zero.
        if (seedDurationMillis <= 0L) return 0f;
        // Capped at 1 when the remaining time exceeds the seed.
        return Math.min(1f, (float) remainingMillis() / seedDurationMillis);
    }
}
