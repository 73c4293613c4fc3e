/*
 * Keeps the latest Clash Party purchase alert in static fields shared by all callers. Each trigger
 * overwrites every text and colour field, sets a hide deadline 2000 ms ahead and may play the
 * Clash Party sound. A new trigger replaces the previous alert and restarts its window. Readers
 * poll isShowing and then the getters.
 */
package com.gallelia.fanfeatures.contract;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the Contract Clash · Party purchase alert. Same lifecycle
 * as {@link GlobalMerchantAlert}: each trigger shows it for 2 seconds and
 * plays the configured sound.
 */
public final class ClashPartyAlert {

    private static final long DISPLAY_DURATION_MILLIS = 2000;

    /**
     * Starts at 0, so isShowing is false until the first trigger; the getters return the defaults
     * below until then.
     */
    private static long hideAtMillis = 0;

    private static String buyerName = "";
    private static int buyerNameColor = 0xFFFFFFFF;

    private static String duration = "";
    private static int durationColor = 0xFFFFFFFF;

    private static int labelColor = 0xFFFF55FF;

    private static String bonus = "";
    private static int bonusColor = 0xFFFFFFFF;
    private static boolean bonusBold = false;

    private ClashPartyAlert() {}

    public static void trigger(String name, int nameColor,
                               String duration, int durationColor,
                               int labelColor,
                               String bonus, int bonusColor, boolean bonusBold) {
        buyerName = name;
        buyerNameColor = nameColor;

        ClashPartyAlert.duration = duration;
        ClashPartyAlert.durationColor = durationColor;

        ClashPartyAlert.labelColor = labelColor;

        ClashPartyAlert.bonus = bonus;
        ClashPartyAlert.bonusColor = bonusColor;
        ClashPartyAlert.bonusBold = bonusBold;

        // For example, a trigger at clock 10000 sets the deadline to 12000, and isShowing holds
        // from 10000 to 11999.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        // The sound plays only when suppression is off and the Clash Party sound toggle is on. The
        // display timer is armed either way.
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().clashParty.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().clashPartySound);
        }
    }

    /**
     * The strict comparison makes the alert hide at exactly hideAtMillis.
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
