package com.gallelia.fanfeatures.feed;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Plays the feed-ready notification when the feed timer flips from
 * "counting down" to "ready". Edge-triggered so the sound fires once per
 * cooldown cycle rather than every tick once the timer is expired.
 */
public final class FeedSoundWatcher {

    /**
     * A null or running timer counts as not ready; the sound fires only on the false-to-true edge.
     */
    private static boolean wasReady = false;
    private static boolean initialized = false;

    private FeedSoundWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /**
     * Re-anchor the "was ready last tick" baseline to the current ready state,
     * so a state change made programmatically does not look like the timer
     * just expired and fire the sound.
     */
    public static void resync() {
        SimpleTimer timer = FeedManager.getTimer();
        wasReady = timer != null && timer.isExpired();
    }

    private static void tick() {
        // The first tick only records the baseline. A timer already expired at startup therefore
        // stays silent.
        if (!initialized) {
            initialized = true;
            resync();
            return;
        }

        SimpleTimer timer = FeedManager.getTimer();
        // A null timer is never ready, so clear() or a null reseed never plays the sound.
        boolean nowReady = timer != null && timer.isExpired();

        if (nowReady && !wasReady && !SoundVisibility.isSuppressed() && ConfigManager.get().feed.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().feedSound);
        }

        // Updated whether or not the sound played, so a transition muted by suppression or config
        // is not replayed on a later tick.
        wasReady = nowReady;
    }
}
