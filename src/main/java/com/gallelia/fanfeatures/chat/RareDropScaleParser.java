package com.gallelia.fanfeatures.chat;

/**
 * Parses a "... Scale" line.
 *
 * The last word must be "Scale"; the word before it is the color word.
 * The first and second words, if present before the color word, are
 * returned as tag and attribute.
 */
public final class RareDropScaleParser {

    public record Result(
            String tag,
            String attribute,
            String colorWord) {}

    private RareDropScaleParser() {}

    public static Result parse(String scaleText) {
        // Null input throws here. Example: "Rare Strength Red Scale" gives tag "Rare", attribute
        // "Strength", color "Red".
        String[] words = scaleText.trim().split("\\s+");
        // A lone "Scale" or empty text yields null.
        if (words.length < 2) return null;
        if (!words[words.length - 1].equalsIgnoreCase("Scale")) return null;

        String colorWord = words[words.length - 2];
        int prefixCount = words.length - 2;

        String tag = prefixCount >= 1 ? words[0] : null;
        // Words between the second word and the color word are ignored.
        String attribute = prefixCount >= 2 ? words[1] : null;

        return new Result(tag, attribute, colorWord);
    }
}
