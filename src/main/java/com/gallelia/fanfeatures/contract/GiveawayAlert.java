/*
 * Keeps the latest giveaway claim alert in shared static fields: name, type, label colour and
 * claim colour. Each trigger replaces them all and restarts a 2000 ms display window. It may also
 * play the giveaway sound.
 */
package com.gallelia.fanfeatures.contract;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

/**
 * State holder for the giveaway claim alert. Lifecycle matches the other
 * contract alerts — see {@link GlobalMerchantAlert} for the canonical
 * pattern.
 */
public final class GiveawayAlert {

    private static final long DISPLAY_DURATION_MILLIS = 2000;

    /**
     * Zero means hidden until the first trigger. Each trigger overwrites it, so only the latest
     * claim is shown.
     */
    private static long hideAtMillis = 0;

    private static String buyerName = "";
    private static int buyerNameColor = 0xFFFFFFFF;

    private static String type = "";
    private static int typeColor = 0xFFFFFFFF;

    private static int labelColor = 0xFF55FFFF;
    private static int claimColor = 0xFFFF55FF;

    private GiveawayAlert() {}

    public static void trigger(String name, int nameColor,
                               String type, int typeColor,
                               int labelColor,
                               int claimColor) {
        buyerName = name;
        buyerNameColor = nameColor;

        GiveawayAlert.type = type;
        GiveawayAlert.typeColor = typeColor;

        GiveawayAlert.labelColor = labelColor;
        GiveawayAlert.claimColor = claimColor;

        // For example, a trigger at clock 5000 shows the alert until clock 6999.
        hideAtMillis = System.currentTimeMillis() + DISPLAY_DURATION_MILLIS;
        // The sound depends on suppression and the giveaway toggle, which are read at trigger
        // time. Showing the alert does not.
        if (!SoundVisibility.isSuppressed() && ConfigManager.get().giveaway.soundEnabled) {
            SoundPlayer.play(ConfigManager.get().giveawaySound);
        }
    }

    public static boolean isShowing() { return System.currentTimeMillis() < hideAtMillis; }

    public static String getBuyerName() { return buyerName; }
    public static int getBuyerNameColor() { return buyerNameColor; }

    public static String getType() { return type; }
    public static int getTypeColor() { return typeColor; }

    public static int getLabelColor() { return labelColor; }
    public static int getClaimColor() { return claimColor; }
}
