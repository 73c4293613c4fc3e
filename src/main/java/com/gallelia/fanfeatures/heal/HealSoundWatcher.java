package com.gallelia.fanfeatures.heal;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Plays the heal-ready notification sound once per cooldown.
 *
 * <p>Edge-triggered: it only fires on the tick the heal timer goes from not-expired to expired,
 * so a heal that stays ready doesn't re-fire every tick.
 *
 * <p>The first tick only records the current readiness, so a heal that is already ready at that
 * point produces no sound. The sound is also skipped while {@link SoundVisibility} suppresses it
 * or the heal sound is disabled in the config.
 */
public final class HealSoundWatcher {
    private HealSoundWatcher() {
    }

    // Readiness seen on the previous tick (or at the last resync).
    private static boolean wasReady = false;

    // Whether the first tick has run; that tick only records readiness without playing.
    private static boolean initialized = false;

    public static void register() {
        // Runs at the end of every client tick, so a rise is caught within one tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /** Sets the remembered readiness from the current timer without playing a sound. */
    public static void resync() {
        SimpleTimer timer = HealManager.getTimer();
        // If the timer is already expired here, the next tick sees no rise and stays silent.
        wasReady = timer != null && timer.isExpired();
    }

    private static void tick() {
        var timer = HealManager.getTimer();
        boolean ready = (timer != null) && timer.isExpired();

        if (!initialized) {
            // First tick: record the current state so an already-ready heal stays silent.
            initialized = true;
            wasReady = ready;
            return;
        }

        // Fire only when readiness rises; the flag is updated even when the sound is suppressed.
        if (ready && !wasReady && !SoundVisibility.isSuppressed()
                && ConfigManager.get().heal.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().healSound);
        }
        // Updated even when the sound was suppressed or disabled, so a missed rise is not replayed
        // once suppression lifts.
        wasReady = ready;
    }
}
