package com.gallelia.fanfeatures.chat;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Walks a received chat {@link Component}'s style segments to read colors and bold state.
 */
public final class ChatColorUtil
{
    private ChatColorUtil()
    {
    }

    /**
     * Skips a leading time-and-date prefix, e.g. "12:05:33 PM 3/14/24 ", so it doesn't count
     * toward the body's color.
     */
    private static final Pattern TIMESTAMP_PREFIX = Pattern.compile("^\\s*\\d{1,2}:\\d{2}:\\d{2}\\s+[A-Za-z]{2,5}\\s+\\d{1,2}/\\d{1,2}/\\d{2,4}\\s*");

    /**
     * Returns {@code true} if the whole message body (ignoring the timestamp prefix) is rendered in a
     * single, solid color.
     */
    public static boolean isSolidColor(Component message)
    {
        // Integer.MIN_VALUE means no single color. RGB values are never negative, so it can't
        // collide.
        return solidColorValue(message) != Integer.MIN_VALUE;
    }

    /**
     * Returns {@code true} if the message body is solid AND rendered in {@code expectedColorValue}
     * (an RGB value without alpha).
     */
    public static boolean isSolidColor(Component message, int expectedColorValue)
    {
        // A mixed, empty or uncolored body yields MIN_VALUE, which never equals an RGB argument.
        return solidColorValue(message) == expectedColorValue;
    }

    private static int solidColorValue(Component message)
    {
        String full = message.getString();
        Matcher timestamp = TIMESTAMP_PREFIX.matcher(full);
        // Offsets count chars of getString(). This relies on visit() yielding the same text in the
        // same order.
        int bodyStart = timestamp.find() ? timestamp.end() : 0;

        // Single-element arrays let the lambda update them.
        int[] seenColor = {Integer.MIN_VALUE};
        boolean[] sawAny = {false};
        boolean[] mixed = {false};
        int[] offset = {0};

        message.visit((Style style, String segment) ->
        {
            int segStart = offset[0];
            offset[0] += segment.length();
            // Skips empty segments and segments lying wholly inside the prefix.
            if (segment.isEmpty() || segStart + segment.length() <= bodyStart)
            {
                return Optional.empty();
            }
            // A segment straddling the prefix end is judged only on its body part.
            String effective = segStart < bodyStart ? segment.substring(bodyStart - segStart) : segment;
            if (effective.isEmpty())
            {
                return Optional.empty();
            }

            TextColor color = style.getColor();
            // Uncolored text counts as MIN_VALUE, so uncolored text next to colored text reads as
            // mixed.
            int value = color != null ? color.getValue() : Integer.MIN_VALUE;
            if (!sawAny[0])
            {
                seenColor[0] = value;
                sawAny[0] = true;
            }
            else if (seenColor[0] != value)
            {
                mixed[0] = true;
            }
            // Returning empty keeps the walk going over every segment.
            return Optional.empty();
        }, Style.EMPTY);

        // An all-uncolored body also returns MIN_VALUE, since that is the stored color.
        return sawAny[0] && !mixed[0] ? seenColor[0] : Integer.MIN_VALUE;
    }

    /**
     * Returns the color, with full alpha, of the character at {@code charIndex} within the rendered
     * string, or {@code defaultColor} if no segment covers it or that segment has no color.
     */
    public static int colorAt(Component message, int charIndex, int defaultColor)
    {
        // The index counts UTF-16 chars of the concatenated segments, the same units as String and
        // Matcher offsets.
        int[] cursor = {0};
        int[] result = {defaultColor};
        boolean[] found = {false};

        message.visit((Style style, String segment) ->
        {
            int start = cursor[0];
            cursor[0] += segment.length();
            if (!found[0] && charIndex >= start && charIndex < start + segment.length())
            {
                TextColor color = style.getColor();
                // Alpha is forced to full; defaultColor is returned unchanged.
                result[0] = color != null ? (0xFF000000 | color.getValue()) : defaultColor;
                found[0] = true;
            }
            return Optional.empty();
        }, Style.EMPTY);

        return result[0];
    }

    /** Whether the character at {@code charIndex} is rendered bold. */
    public static boolean boldAt(Component message, int charIndex)
    {
        // False when no segment covers the index.
        int[] cursor = {0};
        boolean[] result = {false};
        boolean[] found = {false};

        message.visit((Style style, String segment) ->
        {
            int start = cursor[0];
            cursor[0] += segment.length();
            if (!found[0] && charIndex >= start && charIndex < start + segment.length())
            {
                // visit() supplies the merged style, so bold inherited from a parent component
                // counts.
                result[0] = style.isBold();
                found[0] = true;
            }
            return Optional.empty();
        }, Style.EMPTY);

        return result[0];
    }

    /**
     * Returns the first hover event found anywhere in the message tree, or {@code null} if there isn't one.
     */
    public static HoverEvent anyHoverEvent(Component message)
    {
        HoverEvent[] result = {null};
        message.visit((Style style, String segment) ->
        {
            // Keeps the first event; the walk still visits the remaining segments.
            if (result[0] == null && style.getHoverEvent() != null)
            {
                result[0] = style.getHoverEvent();
            }
            return Optional.empty();
        }, Style.EMPTY);
        return result[0];
    }
}
