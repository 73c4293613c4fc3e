package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.contract.ScaleCountAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Catches the boss-defeat scale reward line, e.g.
 * {@code You received 14 scales for contributing to the defeat of <boss>!},
 * and fires a HUD alert with the scale count in the line's own color.
 */
public final class ScaleCountWatcher {
    // Group 1 is the scale count; group 2, the boss name, is unused.
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)You received (\\d+) scales for contributing to the defeat of (.+?)!");

    private ScaleCountWatcher() {
    }

    // Only game messages are watched.
    public static void register() {
        ChatEvents.registerGameOnly(ScaleCountWatcher::handle);
    }

    private static void handle(Component message, String plain) {
        if (plain == null || PublicChatLineDetector.isPublicChatLine(plain)) {
            return;
        }

        Matcher matcher = PATTERN.matcher(plain);
        if (!matcher.find()) {
            return;
        }

        // \d+ guarantees digits only. A count above Integer.MAX_VALUE throws
        // NumberFormatException.
        int count = Integer.parseInt(matcher.group(1));
        // The color is read at the start of the whole match, the "You", not at the count digits.
        // Green is the fallback.
        int countColor = ChatColorUtil.colorAt(message, matcher.start(), 0xFF55FF55);
        ScaleCountAlert.trigger(count, countColor);
    }
}
