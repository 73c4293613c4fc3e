/*
 * Recognizes "ready to activate" notices and extracts the category, weapon type and ability name,
 * returning null when the line does not match or either word does not resolve.
 */
package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AbilityReadyMessageParser
{
    /**
     * Group 1 is the type word, group 2 the category word and group 3 the ability name, e.g. "Your
     * Axe skill ability Cleave is ready to activate!" gives Axe, skill and Cleave.
     */
    private static final Pattern READY_PATTERN = Pattern.compile("(?i)Your (.+?) (skin|skill) ability (.+?) is ready to activate!");

    private AbilityReadyMessageParser()
    {
    }

    public record Result(AbilityCategory category, AbilityType type, String abilityName)
    {
    }

    public static Result parse(String plainText)
    {
        if (plainText == null)
        {
            return null;
        }

        Matcher matcher = READY_PATTERN.matcher(plainText);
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

        return new Result(category, type, matcher.group(3).trim());
    }
}
