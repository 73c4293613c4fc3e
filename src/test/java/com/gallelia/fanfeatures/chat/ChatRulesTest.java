/*
 * Calls the parsing helpers directly, without starting a client. It checks DurationFragment's
 * groups turned into seconds, ChatColorUtil's one-colour test, PublicChatLineDetector's
 * player-chat test, and the SimpleTimer and AbilityTimer resync rules.
 */
package com.gallelia.fanfeatures.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityTimer;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.common.SimpleTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/** The rules jobs 6-16 rest on: durations, the solid-colour and public-chat checks, timer re-sync. */
class ChatRulesTest {
    @Test
    void durationFragmentReadsAnyPartsAndNoneAsNull() {
        // 1d 8h 29m 45s is 86400 + 28800 + 1740 + 45 = 116985.
        assertEquals(116985, seconds("1d, 8h, 29m, 45s"));
        assertEquals(18000, seconds("5h"));
        assertEquals(125, seconds("2m, 5s"));
        assertEquals(86400 + 300, seconds("1d 5m"));
        // find still succeeds on "for soon", but with no group filled, toSeconds returns null.
        assertNull(seconds("soon"));
    }

    @Test
    void solidColourAndPublicChatChecks() {
        Component red = Component.literal("You were healed").withStyle(ChatFormatting.RED);
        assertTrue(ChatColorUtil.isSolidColor(red));
        // With a colour argument the line must be in that colour, so red text checked against
        // green fails.
        assertFalse(ChatColorUtil.isSolidColor(red, TextColor.fromLegacyFormat(ChatFormatting.GREEN).getValue()));
        assertFalse(ChatColorUtil.isSolidColor(Component.literal("You were healed")), "uncoloured");
        assertFalse(ChatColorUtil.isSolidColor(Component.empty().append(Component.literal("You were ").withStyle(ChatFormatting.RED))
                .append(Component.literal("healed").withStyle(ChatFormatting.YELLOW))), "two colours");
        // A time-and-date prefix in another colour doesn't count.
        assertTrue(ChatColorUtil.isSolidColor(Component.empty().append(Component.literal("12:05:33 PM 3/14/24 ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("You were healed").withStyle(ChatFormatting.RED))));

        assertTrue(PublicChatLineDetector.isPublicChatLine("[3] Bob: You were healed"));
        // A leading time, no space after the bracket, and digits or underscores in the name still
        // match.
        assertTrue(PublicChatLineDetector.isPublicChatLine("12:05 [41]Bob_2: Your item was fixed"));
        assertFalse(PublicChatLineDetector.isPublicChatLine("You were healed"));
        assertFalse(PublicChatLineDetector.isPublicChatLine("[3] Bob Smith: hi"), "a name has no spaces");
    }

    @Test
    void resyncGrowsTheSeedOnlyWhenTimeWasAdded() {
        SimpleTimer timer = new SimpleTimer(60);
        timer.resync(30);
        // resync(30) on a 60 s timer keeps the 60 s seed, so the fraction left is 30/60 = 0.5.
        assertEquals(60_000, timer.seedDurationMillis());
        assertEquals(0.5f, timer.fractionRemaining(), 0.02f);
        timer.resync(90);
        // resync(90) exceeds the seed and raises it to 90 s. extend(10) then adds 10 s to the
        // seed, giving 100 s.
        assertEquals(90_000, timer.seedDurationMillis());
        assertEquals(90, timer.remainingSeconds());
        timer.extend(10);
        assertEquals(100_000, timer.seedDurationMillis());

        AbilityTimer ability = new AbilityTimer(AbilityCategory.SKILL, AbilityType.PICKAXE, 60);
        ability.resync(15);
        // 15 s of 60 s gives 0.25.
        assertEquals(0.25f, ability.fractionRemaining(), 0.02f);
        ability.resync(120);
        assertEquals(120_000, ability.seedDurationMillis());
    }

    private static Integer seconds(String duration) {
        // "for " is put before both the pattern and the input, and the four groups are passed to
        // toSeconds in order.
        Matcher m = Pattern.compile("for " + DurationFragment.PATTERN).matcher("for " + duration);
        assertTrue(m.find());
        return DurationFragment.toSeconds(m.group(1), m.group(2), m.group(3), m.group(4));
    }
}
