package com.gallelia.fanfeatures.dragon;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the dragon summon alert. Each summon announcement replaces
 * the previous one.
 *
 * <p>Calling {@link #trigger} arms a 2-second display window; {@link #isShowing()}
 * tells the renderer when to draw, and the getters return the dragon name and
 * its colour.</p>
 */
public final class DragonSummonAlert {

    private static final long DISPLAY_DURATION_MILLIS = 2000;

    /**
     * Zero keeps isShowing() false until the first summon.
     */
    private static long hideAtMillis = 0;

    private static String dragonName = "";
    private static int dragonNameColor = 0xFFFFFFFF;

    private DragonSummonAlert() {}

    /** Arm the alert with new data and reset the timer. */
    public static void trigger(String name, int nameColor) {
        // A newer summon replaces the name and colour and restarts the 2-second window.
        dragonName = name;
        dragonNameColor = nameColor;

        // Arming happens before the sound check, so the alert shows even when sound is suppressed
        // or disabled.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().dragonSummon.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().dragonSummonSound);
        }
    }

    public static boolean isShowing() { return System.currentTimeMillis() < hideAtMillis; }

    public static String getDragonName() { return dragonName; }
    public static int getDragonNameColor() { return dragonNameColor; }
}
