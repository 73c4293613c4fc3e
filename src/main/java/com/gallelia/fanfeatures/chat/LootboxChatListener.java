/*
 * Watches only for the lootbox cooldown refusal in game chat and passes the remaining seconds to
 * LootboxManager; no success line is tracked.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.lootbox.LootboxManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class LootboxChatListener {

    // Only the cooldown denial is watched here.
    private static final Pattern DENIAL_PATTERN = Pattern.compile(
            "(?i)You cannot open your lootbox for another " + DurationFragment.PATTERN
    );

    private LootboxChatListener() {}

    public static void register() {
        ChatEvents.registerGameOnly(LootboxChatListener::handle);
    }

    private static void handle(Component message, String plainText) {
        if (plainText == null) return;
        if (PublicChatLineDetector.isPublicChatLine(plainText)) return;
        if (!ChatColorUtil.isSolidColor(message)) return;

        Matcher m = DENIAL_PATTERN.matcher(plainText);
        if (!m.find()) return;

        // "1d, 2h" yields 86400 + 7200 = 93600 seconds. A line with the prefix but no digits gives
        // null and is skipped.
        Integer secs = DurationFragment.toSeconds(
                m.group(1), m.group(2), m.group(3), m.group(4));
        if (secs != null) {
            // The second argument tells whether the time was given down to the second.
            LootboxManager.onDenied(secs, m.group(4) != null);
        }
    }
}
