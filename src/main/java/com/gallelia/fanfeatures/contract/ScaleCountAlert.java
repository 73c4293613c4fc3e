package com.gallelia.fanfeatures.contract;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the sponsored scale purchase alert. Same lifecycle pattern
 * as {@link GlobalMerchantAlert}: shown for 2 seconds after each trigger.
 *
 * <p>The scale count is rendered in a fixed yellow, so this alert keeps its
 * own count state next to the per-purchase text colour passed at trigger
 * time.</p>
 *
 * <p>Calling {@link #trigger} stores the count + colour and arms the display
 * window; {@link #isShowing()} is what the renderer polls, and the getters
 * feed the rendering layer so each segment can be coloured independently.</p>
 */
public final class ScaleCountAlert {

    private static final long DISPLAY_DURATION_MILLIS = 2000;

    /** Fixed colour of the count number. */
    private static final int COUNT_COLOR = 0xFFFFFF00;

    /**
     * Zero keeps isShowing() false until the first trigger.
     */
    private static long hideAtMillis = 0;

    private static int count = 0;
    private static int textColor = 0xFF55FF55;

    private ScaleCountAlert() {}

    /** Arm the alert with new data and reset the display timer. */
    public static void trigger(int count, int textColor) {
        // A newer purchase inside the window replaces the count and restarts the full 2 seconds.
        ScaleCountAlert.count = count;
        ScaleCountAlert.textColor = textColor;

        // The window is armed whether or not the sound plays.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().scaleCount.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().scaleCountSound);
        }
    }

    public static boolean isShowing() { return System.currentTimeMillis() < hideAtMillis; }

    public static int getCount() { return count; }
    public static int getTextColor() { return textColor; }
    /**
     * Always the fixed constant; no trigger argument changes it.
     */
    public static int getCountColor() { return COUNT_COLOR; }
}
