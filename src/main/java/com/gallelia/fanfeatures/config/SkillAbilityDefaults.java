/*
 * Holds the default skill ability names as an immutable list, grouped by tool. Each of these 28
 * names also has a weapon type in SkillAbilityWeaponDefaults.TYPES_BY_NAME, which holds exactly
 * the same names.
 */
package com.gallelia.fanfeatures.config;

import java.util.List;

/**
 * The default skill ability names.
 */
public final class SkillAbilityDefaults {
    /**
     * List.of rejects nulls and returns a list that throws on any change, and it keeps the order
     * written here.
     */
    public static final List<String> NAMES = List.of(
            // Swords
            "Mob Generator", "Sweeping Slash", "Overdrive", "Rarity", "Sweeping", "Berserker",
            // Pickaxes
            "Drill", "Substitute", "Fortunate", "Specialist", "Fillerbuster", "Off Hand",
            // Hoes
            "Cultivator", "Growth", "Seedling", "Midas Touch", "Streak",
            // Axes
            "Lumberjack", "Fruity", "Instagrow", "Efficiency", "Strip", "Chainsaw",
            // Fishing rods
            "Rare Catch", "Trophy Fish", "Catch Of The Day", "Treasure Hunter", "Luck Of The Sea");

    private SkillAbilityDefaults() {
    }
}
