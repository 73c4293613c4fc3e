/*
 * Checks how HatchEggNameParser.parse splits an egg name into its main part, the main part's
 * colour, an optional known first word, that word's colour, and a bold flag. The strings are
 * wrapped in unstyled literals, and those cases expect both colours null and bold false.
 */
package com.gallelia.fanfeatures.hatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The egg name rules job 17 rests on. */
class HatchEggNameParserTest {
    private static HatchEggNameParser.Result parse(String name) {
        return HatchEggNameParser.parse(Component.literal(name));
    }

    @Test
    void onlyAKnownFirstWordIsATagAndSuffixesAreStripped() {
        // "Gold" is taken off as the tag, and both " Pet Egg" and the "[Rare]" suffix are
        // stripped, leaving "Legendary".
        assertEquals(new HatchEggNameParser.Result("Legendary", null, "Gold", null, false), parse("Gold Legendary Pet Egg [Rare]"));
        // A lower-case known word still counts as the tag, and it is kept as typed.
        assertEquals(new HatchEggNameParser.Result("Epic", null, "ruby", null, false), parse("ruby Epic Pet Egg"));
        // "Shiny" is not a known first word, so it stays in the main part.
        assertEquals(new HatchEggNameParser.Result("Shiny Legendary", null, null, null, false), parse("Shiny Legendary Pet Egg"));
        // Nothing left after stripping: the whole name stays.
        assertEquals(new HatchEggNameParser.Result("Pet Egg", null, null, null, false), parse("Pet Egg"));
    }

    @Test
    void coloursAndBoldComeFromTheSegmentsHoldingEachPart() {
        Component name = Component.empty()
                .append(Component.literal("Ruby ").withStyle(ChatFormatting.DARK_RED).withStyle(ChatFormatting.BOLD))
                .append(Component.literal("Mythic Pet Egg").withStyle(ChatFormatting.LIGHT_PURPLE));
        // In ChatFormatting, LIGHT_PURPLE is 0xFF55FF and DARK_RED is 0xAA0000. Bold comes only
        // from the "Ruby " segment.
        assertEquals(new HatchEggNameParser.Result("Mythic", 0xFF55FF, "Ruby", 0xAA0000, true), HatchEggNameParser.parse(name));
    }
}
