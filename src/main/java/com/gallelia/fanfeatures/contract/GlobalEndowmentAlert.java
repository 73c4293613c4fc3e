package com.gallelia.fanfeatures.contract;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the global Contract Clash · Endowment alert. Stays visible
 * longer (4s) than the other contract alerts.
 *
 * <p>Calling {@link #trigger} arms a 4-second display window; {@link #isShowing()}
 * tells the renderer when to draw, and the per-line getters return the segments
 * of the rendered sentence so each can be coloured independently.</p>
 */
public final class GlobalEndowmentAlert {

    /**
     * Twice the 2000 ms used by the other contract alerts; isShowing() reads this through
     * hideAtMillis.
     */
    private static final long DISPLAY_DURATION_MILLIS = 4000;

    /**
     * Zero keeps isShowing() false before the first trigger.
     */
    private static long hideAtMillis = 0;

    private static String buyerName = "";
    private static int buyerNameColor = 0xFFFFFFFF;

    private static String type = "";
    private static int typeColor = 0xFFFFFFFF;

    private static String duration = "";
    private static int durationColor = 0xFFFFFFFF;

    private static int labelColor = 0xFFFFFFFF;

    private static String percent = "";
    private static int percentColor = 0xFFFFFFFF;
    private static boolean percentBold = false;

    private GlobalEndowmentAlert() {}

    /** Arm the alert with new data and reset the timer. */
    public static void trigger(String name, int nameColor,
                               String type, int typeColor,
                               String duration, int durationColor,
                               int labelColor,
                               String percent, int percentColor, boolean percentBold) {
        // All fields are overwritten together, so a newer endowment inside the 4-second window
        // fully replaces the old sentence.
        buyerName = name;
        buyerNameColor = nameColor;

        GlobalEndowmentAlert.type = type;
        GlobalEndowmentAlert.typeColor = typeColor;

        GlobalEndowmentAlert.duration = duration;
        GlobalEndowmentAlert.durationColor = durationColor;

        GlobalEndowmentAlert.labelColor = labelColor;

        GlobalEndowmentAlert.percent = percent;
        GlobalEndowmentAlert.percentColor = percentColor;
        GlobalEndowmentAlert.percentBold = percentBold;

        // For example, a trigger at time T shows until T + 4000. The window is set before the
        // sound check, so a suppressed or disabled sound never hides the alert.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().globalEndowment.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().globalEndowmentSound);
        }
    }

    /**
     * Strict comparison: at exactly hideAtMillis the alert is hidden.
     */
    public static boolean isShowing() { return System.currentTimeMillis() < hideAtMillis; }

    public static String getBuyerName() { return buyerName; }
    public static int getBuyerNameColor() { return buyerNameColor; }

    public static String getType() { return type; }
    public static int getTypeColor() { return typeColor; }

    public static String getDuration() { return duration; }
    public static int getDurationColor() { return durationColor; }

    public static int getLabelColor() { return labelColor; }

    public static String getPercent() { return percent; }
    public static int getPercentColor() { return percentColor; }
    public static boolean isPercentBold() { return percentBold; }
}
