package com.gallelia.fanfeatures.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses server chat for dungeon potion status messages.
 *
 * Three message types:
 *   1. "You consume a Potion of XYZ which will last for Xd, Xh, Xm, Xs"
 *      -> potion just activated
 *   2. "Potion of XYZ: Xd, Xh, Xm, Xs"
 *      -> remaining time of an already-active potion
 *   3. "Your dungeon potions were cleared."
 *      -> instant deactivation of all potions
 */
public final class DungeonPotionMessageParser {

    /**
     * Matches: "You consume a Potion of Big Brain which will last for 1d, 8h, 29m, 45s"
     * Supports potion names with spaces, uppercase letters, and commas.
     */
    private static final Pattern CONSUME_PATTERN = Pattern.compile(
            "(?i)You consume a Potion of (.+?) which will last for " + DurationFragment.PATTERN
    );

    /**
     * Matches: "Potion of Big Brain: 1d, 8h, 29m, 45s"
     */
    private static final Pattern ACTIVE_PATTERN = Pattern.compile(
            "(?i)Potion of (.+?): " + DurationFragment.PATTERN
    );

    /**
     * find() is used, so any text before the phrase or a trailing period still matches.
     */
    private static final Pattern CLEARED_PATTERN = Pattern.compile(
            "(?i)Your dungeon potions were cleared"
    );

    private DungeonPotionMessageParser() {}

    /**
     * remainingSeconds is the total of all duration parts. hasSecondsPrecision is true only when
     * an "Xs" part was present.
     */
    public record Result(String potionName, int remainingSeconds, boolean hasSecondsPrecision) {}

    public static boolean isCleared(String plainText) {
        return plainText != null && CLEARED_PATTERN.matcher(plainText).find();
    }

    /** Parses all potion consumption messages (fixed duration) from a block of lines. */
    public static List<Result> parseConsume(String plainText) {
        return parseAll(plainText, CONSUME_PATTERN);
    }

    /** Parses all potion active status messages (variable remaining) from a block. */
    public static List<Result> parseActive(String plainText) {
        return parseAll(plainText, ACTIVE_PATTERN);
    }

    private static List<Result> parseAll(String plainText, Pattern pattern) {
        List<Result> results = new ArrayList<>();
        // Null input gives an empty list, never null.
        if (plainText == null) return results;

        Matcher m = pattern.matcher(plainText);
        // Every match in the text is collected, so a multi-line block yields one Result per line.
        while (m.find()) {
            String dStr = m.group(2);
            String hStr = m.group(3);
            String mStr = m.group(4);
            String sStr = m.group(5);

            Integer secs = DurationFragment.toSeconds(dStr, hStr, mStr, sStr);
            // All duration groups are optional, so the pattern can match with no duration at all.
            // toSeconds returns null then, and that match is dropped.
            if (secs == null) continue;

            // The lazy name group stops at the first " which will last for " or ": ", so the name
            // cannot contain that text.
            String potionName = m.group(1).trim();
            results.add(new Result(potionName, secs, sStr != null));
        }
        return results;
    }
}
