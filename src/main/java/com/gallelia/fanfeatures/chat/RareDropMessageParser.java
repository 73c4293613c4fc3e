package com.gallelia.fanfeatures.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses rare-drop broadcast messages.
 *
 * Expected:
 *   {@code RARE DROP! {username} found: {itemName} ({abilityName})}
 */
public final class RareDropMessageParser {

    private static final Pattern PATTERN = Pattern.compile(
            "(?i)RARE DROP!\\s*(.+?) found: (.+?) \\((.+?)\\)"
    );

    private RareDropMessageParser() {}

    public record Result(String username, String itemName, String abilityName) {}

    /**
     * Returns null for null input or no match.
     */
    public static Result parse(String plainText) {
        if (plainText == null) return null;

        Matcher m = PATTERN.matcher(plainText);
        if (!m.find()) return null;

        // The item name ends at the first " (", and the ability at the next ")". So "Axe (Fire)
        // (Burn)" gives item "Axe", ability "Fire".
        String rawName = m.group(1).trim();
        // Strip any leading non-alphanumeric characters (e.g. rank symbols) from the name.
        String username = rawName.replaceAll("^[^A-Za-z0-9_]+", "");
        if (username.isEmpty()) username = rawName; // safety fallback

        return new Result(
                username,
                m.group(2).trim(), // item name
                m.group(3).trim()  // ability name
        );
    }
}
