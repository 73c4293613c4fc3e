package com.gallelia.fanfeatures.contract;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the Contract Clash · Merchant purchase alert. Stays visible
 * for a short window after each trigger.
 *
 * <p>Calling {@link #trigger} stores the latest buyer + duration + bonus
 * fields and arms a 2-second display timer; {@link #isShowing()} is what the
 * renderer polls, and the per-line getters return the segments of the
 * rendered sentence so each can be coloured independently.</p>
 */
public final class GlobalMerchantAlert {

    /**
     * The other contract alerts copy this 2-second value and lifecycle.
     */
    private static final long DISPLAY_DURATION_MILLIS = 2000;

    /**
     * Zero keeps isShowing() false until the first trigger, because the current time is always
     * greater.
     */
    private static long hideAtMillis = 0;

    private static String buyerName = "";
    private static int buyerNameColor = 0xFFFFFFFF;

    private static String duration = "";
    private static int durationColor = 0xFFFFFFFF;

    private static int labelColor = 0xFF55FFFF;

    private static String bonus = "";
    private static int bonusColor = 0xFFFFFFFF;
    private static boolean bonusBold = false;

    private GlobalMerchantAlert() {}

    /** Arm the alert with new data and reset the display timer. */
    public static void trigger(String name, int nameColor,
                               String duration, int durationColor,
                               int labelColor,
                               String bonus, int bonusColor, boolean bonusBold) {
        // Every field is replaced on each trigger; a purchase inside the window overwrites the
        // previous one and restarts the timer.
        buyerName = name;
        buyerNameColor = nameColor;

        GlobalMerchantAlert.duration = duration;
        GlobalMerchantAlert.durationColor = durationColor;

        GlobalMerchantAlert.labelColor = labelColor;

        GlobalMerchantAlert.bonus = bonus;
        GlobalMerchantAlert.bonusColor = bonusColor;
        GlobalMerchantAlert.bonusBold = bonusBold;

        // For example, a trigger at time T shows until T + 2000. Arming precedes the sound check,
        // so the alert appears even when sound is suppressed or disabled.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().globalMerchant.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().globalMerchantSound);
        }
    }

    /**
     * Polled by the renderer; false from exactly hideAtMillis onward.
     */
    public static boolean isShowing() { return System.currentTimeMillis() < hideAtMillis; }

    public static String getBuyerName() { return buyerName; }
    public static int getBuyerNameColor() { return buyerNameColor; }

    public static String getDuration() { return duration; }
    public static int getDurationColor() { return durationColor; }

    public static int getLabelColor() { return labelColor; }

    public static String getBonus() { return bonus; }
    public static int getBonusColor() { return bonusColor; }
    public static boolean isBonusBold() { return bonusBold; }
}
