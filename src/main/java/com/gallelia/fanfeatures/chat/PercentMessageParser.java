package com.gallelia.fanfeatures.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses per-ability percent messages.
 * Expected:  "Your {AbilityName} ... is now {X}%"
 */
public final class PercentMessageParser {
    private PercentMessageParser() {}

    /**
     * Returns null for null input or no match. Pattern.quote treats the ability name literally,
     * and the pattern is compiled on every call.
     */
    public static Integer parseForAbility(String plainText, String abilityName) {
        if (plainText == null || abilityName == null) return null;

        // Only react to messages that mention this ability.
        Pattern p = Pattern.compile(
                "(?i)Your " + Pattern.quote(abilityName) +
                        " .+ is now (\\d+)%"
        );
        Matcher m = p.matcher(plainText);
        if (!m.find()) return null;

        // Integer.parseInt throws when the digits exceed int range.
        return Integer.parseInt(m.group(1));
    }
}
