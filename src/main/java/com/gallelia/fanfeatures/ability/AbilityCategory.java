package com.gallelia.fanfeatures.ability;

import java.util.EnumSet;
import java.util.Set;

/**
 * The two kinds of ability that are tracked: skin abilities and skill abilities.
 */
public enum AbilityCategory {
    /**
     * The chat word is matched case-insensitively against the word in ability messages. The label
     * is only for display.
     */
    SKIN("skin", "Skin Ability"),
    SKILL("skill", "Skill Ability");

    private final String chatWord;
    private final String label;

    AbilityCategory(String chatWord, String label) {
        this.chatWord = chatWord;
        this.label = label;
    }

    /** Human-readable label for this category. */
    public String getLabel() {
        return label;
    }

    /**
     * Which item categories exist for an ability of this category. Skill abilities never apply to
     * a bow; skin abilities apply to every type.
     */
    public Set<AbilityType> applicableTypes() {
        // A fresh set of the five non-bow types, so load and clear loops never visit a SKILL/BOW
        // slot.
        if (this == SKILL) {
            return EnumSet.complementOf(EnumSet.of(AbilityType.BOW));
        }
        return EnumSet.allOf(AbilityType.class);
    }

    /** Resolves a chat word ("skill"/"skin", any case) to a category, or null if it isn't one. */
    public static AbilityCategory fromChatWord(String word) {
        // A null word matches nothing and returns null, since equalsIgnoreCase(null) is false.
        for (AbilityCategory category : values()) {
            if (category.chatWord.equalsIgnoreCase(word)) return category;
        }
        return null;
    }

    /**
     * The full cooldown of an ability of this category when it is a known constant: 900 seconds
     * for skin abilities. Skill abilities have no fixed value, so this returns null for them.
     */
    public Integer knownCooldownSeconds() {
        // A non-null value here makes TimerManager.learnCooldown skip learning for the category.
        return this == SKIN ? 900 : null;
    }
}
