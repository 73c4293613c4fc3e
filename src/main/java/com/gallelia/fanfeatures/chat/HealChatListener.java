/*
 * Turns game chat about healing into HealManager events. A success line reports a heal, and a
 * refusal yields the remaining cooldown in seconds.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.heal.HealManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class HealChatListener {

    private static final Pattern SUCCESS_PATTERN =
            Pattern.compile("(?i)You were healed");

    private static final Pattern DENIAL_PATTERN = Pattern.compile(
            "(?i)You cannot heal for another " + DurationFragment.PATTERN
    );

    private HealChatListener() {}

    public static void register() {
        ChatEvents.registerGameOnly(HealChatListener::handle);
    }

    /**
     * These guards drop null lines, lines in the public "[N] Name: " chat form, and messages that
     * fail the solid-colour check, so a healing line a player repeats in chat is not counted.
     */
    private static void handle(Component message, String plainText) {
        if (plainText == null) return;
        if (PublicChatLineDetector.isPublicChatLine(plainText)) return;
        if (!ChatColorUtil.isSolidColor(message)) return;

        if (SUCCESS_PATTERN.matcher(plainText).find()) {
            HealManager.onHealed();
            return;
        }

        Matcher mDenial = DENIAL_PATTERN.matcher(plainText);
        if (mDenial.find()) {
            Integer secs = DurationFragment.toSeconds(
                    mDenial.group(1), mDenial.group(2), mDenial.group(3), mDenial.group(4));
            if (secs != null) {
                // The flag is false when no seconds group matched. For example, "1h, 5m" gives
                // 3900 seconds without seconds precision.
                HealManager.onDenied(secs, mDenial.group(4) != null);
            }
        }
    }
}
