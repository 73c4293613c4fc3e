package com.gallelia.fanfeatures.stormbroker;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Plays the Storm Broker sound when the broker becomes present. */
public final class StormBrokerSoundWatcher {
    /**
     * Valid only after the first tick's resync().
     */
    private static boolean wasPresent;
    /** True once the first tick has run; suppresses the startup transition. */
    private static boolean initialized = false;

    private StormBrokerSoundWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /**
     * Snapshot the current phase so the next tick doesn't detect a fresh
     * transition.
     */
    public static void resync() {
        wasPresent = StormBrokerState.isPresent();
    }

    private static void tick() {
        // The first tick only records state, so joining at :05 does not play the sound.
        if (!initialized) {
            initialized = true;
            resync();
            return;
        }

        boolean present = StormBrokerState.isPresent();
        // A phase began since last tick (not-present -> present), and the
        // configured sound is enabled.
        if (present && !wasPresent && !SoundVisibility.isSuppressed()
                && ConfigManager.get().stormBroker.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().stormBrokerSound);
        }
        wasPresent = present;
    }
}
