package com.gallelia.fanfeatures.hatch;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Splits a hatch egg's display name into a rarity part and an optional leading tag part, and
 * extracts the styled colour behind each.
 */
public final class HatchEggNameParser {
    /** Words recognised as a leading tag in front of the rarity name. */
    private static final Set<String> KNOWN_TAGS = Set.of("GOLD", "RUBY");

    private HatchEggNameParser() {
    }

    public record Result(
            String rarityName,
            Integer rarityColor,
            String tagName,
            Integer tagColor,
            boolean tagBold) {
    }

    /**
     * Only the first word can be a tag, and only when it is in KNOWN_TAGS. "Gold Legendary" gives
     * tag "Gold" and rarity "Legendary"; "Legendary" alone gives no tag.
     */
    public static Result parse(Component hoverName) {
        String raw = hoverName.getString();
        String stripped = stripSuffixes(raw);

        String tagName = null;
        String rarityName = stripped;
        int firstSpace = stripped.indexOf(' ');
        if (firstSpace > 0) {
            String firstWord = stripped.substring(0, firstSpace);
            // Locale.ROOT keeps the tag match independent of the default locale. The tag keeps its
            // original case so it can still be found in the styled text.
            if (KNOWN_TAGS.contains(firstWord.toUpperCase(Locale.ROOT))) {
                tagName = firstWord;
                rarityName = stripped.substring(firstSpace + 1).trim();
            }
        }

        Integer rarityColor = extractColor(hoverName, rarityName);
        Integer tagColor = tagName != null ? extractColor(hoverName, tagName) : null;
        boolean tagBold = tagName != null && extractBold(hoverName, tagName);
        return new Result(rarityName, rarityColor, tagName, tagColor, tagBold);
    }

    /** Removes trailing {@code [Common]}/{@code [Legendary]}/etc. and a trailing {@code Pet Egg}. */
    private static String stripSuffixes(String name) {
        // The bracketed category is removed first because it follows "Pet Egg". "Gold Legendary
        // Pet Egg [Rare]" becomes "Gold Legendary".
        String noCategory = name.replaceAll("(?i)\\s*\\[[a-z]+]\\s*$", "");
        String noSuffix = noCategory.replaceAll("(?i)\\s*Pet Egg\\s*$", "");
        String result = noSuffix.trim();
        // When stripping leaves nothing, as for a bare "Pet Egg", the trimmed raw name is used
        // instead.
        return result.isEmpty() ? name.trim() : result;
    }

    /** First styled non-null color found in the component tree whose text contains {@code needle}. */
    private static Integer extractColor(Component component, String needle) {
        // visit stops at the first present Optional, so the first matching coloured segment wins.
        // The result is null when no single segment containing the whole needle has a colour.
        return component.<Integer>visit((style, text) -> {
            if (text.contains(needle)) {
                TextColor color = style.getColor();
                if (color != null) {
                    return Optional.of(color.getValue());
                }
            }
            return Optional.empty();
        }, Style.EMPTY).orElse(null);
    }

    /**
     * True if any segment containing the needle is bold.
     */
    private static boolean extractBold(Component component, String needle) {
        return component.visit((style, text) -> {
            if (text.contains(needle) && style.isBold()) {
                return Optional.of(Boolean.TRUE);
            }
            return Optional.empty();
        }, Style.EMPTY).isPresent();
    }
}
