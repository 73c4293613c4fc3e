/*
 * Extracts an ability name and its duration in seconds from "You activated ... for ..." lines.
 */
package com.gallelia.fanfeatures.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ActivationMessageParser
{
    /**
     * Minutes and seconds are both optional, so the pattern can match with neither; parse rejects
     * that case.
     */
    private static final Pattern ACTIVATION_PATTERN = Pattern.compile("(?i)You activated (.+?) for (?:(\\d+)m)?,?\\s*(?:(\\d+)s)?");

    private ActivationMessageParser()
    {
    }

    public record Result(String abilityName, int durationSeconds)
    {
    }

    public static Result parse(String plainText)
    {
        if (plainText == null)
        {
            return null;
        }

        Matcher matcher = ACTIVATION_PATTERN.matcher(plainText);
        if (!matcher.find())
        {
            return null;
        }

        String minutesStr = matcher.group(2);
        String secondsStr = matcher.group(3);
        if (minutesStr == null && secondsStr == null)
        {
            return null;
        }

        // The lazy name group stops at the first " for ", so a name containing that word is cut
        // there.
        String abilityName = matcher.group(1).trim();
        int minutes = minutesStr != null ? Integer.parseInt(minutesStr) : 0;
        int seconds = secondsStr != null ? Integer.parseInt(secondsStr) : 0;
        // E.g. "You activated Rage for 1m, 30s" gives Rage and 90, and "for 45s" gives 45.
        return new Result(abilityName, minutes * 60 + seconds);
    }
}
