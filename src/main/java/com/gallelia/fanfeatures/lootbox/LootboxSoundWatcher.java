/*
 * Plays the configured lootbox sound once, when the lootbox cooldown timer goes from running to
 * expired, by comparing each tick's expiry state with the one before. The first tick only records
 * a baseline through resync, so a timer that has already expired at startup makes no sound.
 */
package com.gallelia.fanfeatures.lootbox;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class LootboxSoundWatcher {
    private static boolean wasReady = false;
    private static boolean initialized = false;

    private LootboxSoundWatcher() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    public static void resync() {
        SimpleTimer timer = LootboxManager.getTimer();
        wasReady = timer != null && timer.isExpired();
    }

    private static void tick() {
        if (!initialized) {
            initialized = true;
            resync();
            return;
        }
        SimpleTimer timer = LootboxManager.getTimer();
        // With no timer, clearing wasReady lets the next timer's expiry count as a fresh edge.
        if (timer == null) {
            wasReady = false;
            return;
        }

        boolean ready = timer.isExpired();
        if (ready && !wasReady) {
            if (!SoundVisibility.isSuppressed() && ConfigManager.get().lootbox.soundEnabled) {
                SoundPlayer.play(ConfigManager.get().lootboxSound);
            }
        }
        // The state is recorded even when the sound was suppressed, so a muted expiry is never
        // replayed later.
        wasReady = ready;
    }
}
