/*
 * Parses cooldown denial lines into a category, weapon type and remaining seconds, returning null
 * when the line does not match or either word does not resolve.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DenialMessageParser
{
    /**
     * Minutes are optional but seconds are required, e.g. "for another 2m, 5s" gives 125 and "for
     * another 40s" gives 40.
     */
    private static final Pattern DENIAL_PATTERN = Pattern.compile("(?i)You cannot activate an? (.+?) (skin|skill) ability for another(?: (\\d+)m,)? (\\d+)s");

    private DenialMessageParser()
    {
    }

    public record Result(AbilityCategory category, AbilityType type, int remainingSeconds)
    {
    }

    public static Result parse(String plainText)
    {
        if (plainText == null)
        {
            return null;
        }

        Matcher matcher = DENIAL_PATTERN.matcher(plainText);
        if (!matcher.find())
        {
            return null;
        }

        // The category is resolved first because the type lookup takes it as input.
        AbilityCategory category = AbilityCategory.fromChatWord(matcher.group(2));
        if (category == null)
        {
            return null;
        }

        String typeWord = matcher.group(1).trim();
        AbilityType type = AbilityType.fromCategoryChatName(category, typeWord);
        if (type == null)
        {
            return null;
        }

        // Without the minutes group the total is just the seconds.
        int minutes = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
        int seconds = Integer.parseInt(matcher.group(4));
        return new Result(category, type, minutes * 60 + seconds);
    }
}
