/*
 * Plays the fix sound once, on the client tick where FixManager's timer goes from absent or
 * unexpired to expired. It only plays when sounds are not suppressed and the fix sound is enabled
 * in config. wasReady holds the previous tick's state for this edge check.
 */
package com.gallelia.fanfeatures.fix;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class FixSoundWatcher {

    private static boolean wasReady = false;
    private static boolean initialized = false;

    private FixSoundWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /**
     * Resets the baseline to the current timer, so a timer that is already expired is not
     * announced as a new transition.
     */
    public static void resync() {
        SimpleTimer timer = FixManager.getTimer();
        wasReady = timer != null && timer.isExpired();
    }

    private static void tick() {
        // The first tick only records the state, so a cooldown that expired before start-up plays
        // nothing.
        if (!initialized) {
            initialized = true;
            resync();
            return;
        }

        SimpleTimer timer = FixManager.getTimer();
        boolean ready = timer != null && timer.isExpired();
        if (ready && !wasReady && !SoundVisibility.isSuppressed() && ConfigManager.get().fix.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().fixSound);
        }
        wasReady = ready;
    }
}
