package com.gallelia.fanfeatures.sound;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.server.ServerDetection;

/** Single gate for every event-triggered sound in the mod. */
public final class SoundVisibility {
    private SoundVisibility() {}

    /** True when event sounds must stay silent */
    public static boolean isSuppressed() {
        // Sounds are silenced only when the server-only option is on and this is not that server.
        return ConfigManager.get().soundsOnlyOnGalleliaServer
                && !ServerDetection.isOnGalleliaServer();
    }
}
