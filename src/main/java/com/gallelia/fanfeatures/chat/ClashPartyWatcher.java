/*
 * Watches game messages for a server-wide Clash Party purchase and passes the buyer, the duration,
 * an optional signed percent and the colors each part was shown in to ClashPartyAlert. Colors and
 * bold state are read from the styled message at the character where each regex group starts.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.contract.ClashPartyAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Triggers an alert when a server-wide Clash Party contract is announced in chat.
 */
public final class ClashPartyWatcher
{
    /**
     * Group 1 is the buyer, group 2 the literal contract name, group 3 the duration up to the
     * first colon and group 4 the optional percent number.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)(.+?) just purchased the server-wide (Clash Party) contract for (.+?):(?:\\s*All online players will receive a ([+-]?\\d+)% special scale drop chance)?"
    );

    private ClashPartyWatcher()
    {
    }

    public static void register()
    {
        // Only game messages are handled, not player chat.
        ChatEvents.registerGameOnly((message, text) -> handle(message, text));
    }

    private static void handle(Component message, String text)
    {
        if (text == null || PublicChatLineDetector.isPublicChatLine(text))
        {
            return;
        }

        Matcher matcher = PATTERN.matcher(text);
        if (!matcher.find())
        {
            return;
        }

        String rawName = matcher.group(1).trim();
        // Strips leading characters other than letters, digits and underscore, e.g. "*Steve"
        // becomes "Steve"; if nothing is left, the raw name is used instead.
        String playerName = rawName.replaceAll("^[^A-Za-z0-9_]+", "");
        String duration = matcher.group(3).trim();
        String percentNumber = matcher.group(4) != null ? matcher.group(4).trim() : null;

        // Match offsets index the same getString text that colorAt walks segment by segment, so
        // each start points at that group's first character; the hex defaults apply when it is
        // uncolored.
        int nameColor = ChatColorUtil.colorAt(message, matcher.start(1), 0xFFFFFFFF);
        int clashPartyColor = ChatColorUtil.colorAt(message, matcher.start(2), 0xFFFF55FF);
        int durationColor = ChatColorUtil.colorAt(message, matcher.start(3), 0xFF55FF55);
        // Without a percent clause the bonus stays empty, white and not bold.
        String bonusPercent = "";
        int bonusColor = 0xFFFFFFFF;
        boolean bonusBold = false;
        if (percentNumber != null)
        {
            // An unsigned number gets a plus sign, e.g. "15" becomes "+15"; a signed one is kept
            // as is.
            bonusPercent = percentNumber.startsWith("+") || percentNumber.startsWith("-") ? percentNumber : "+" + percentNumber;
            bonusColor = ChatColorUtil.colorAt(message, matcher.start(4), 0xFFFFFFFF);
            bonusBold = ChatColorUtil.boldAt(message, matcher.start(4));
        }

        ClashPartyAlert.trigger(playerName.isEmpty() ? rawName : playerName, nameColor, duration, durationColor, clashPartyColor, bonusPercent, bonusColor, bonusBold);
    }
}
