/*
 * Maps each default skill ability name to its tool type. The table holds exactly the 28 names in
 * SkillAbilityDefaults.NAMES, so a name can be looked up after it is taken from that list.
 */
package com.gallelia.fanfeatures.config;

import com.gallelia.fanfeatures.ability.AbilityType;

import java.util.Map;

/**
 * The weapon type for each default skill ability.
 */
public final class SkillAbilityWeaponDefaults {
    /**
     * Map.ofEntries throws when the class loads if a key is repeated or null, so a name added
     * twice fails early. Lookups are exact and case sensitive, and a name that is not listed gives
     * null from get(). The map is immutable and its iteration order is unspecified, so the
     * grouping written here is not kept; SkillAbilityDefaults.NAMES gives a stable order.
     */
    public static final Map<String, AbilityType> TYPES_BY_NAME = Map.ofEntries(
            // Swords
            Map.entry("Mob Generator", AbilityType.SWORD),
            Map.entry("Sweeping Slash", AbilityType.SWORD),
            Map.entry("Overdrive", AbilityType.SWORD),
            Map.entry("Rarity", AbilityType.SWORD),
            Map.entry("Sweeping", AbilityType.SWORD),
            Map.entry("Berserker", AbilityType.SWORD),
            // Pickaxes
            Map.entry("Drill", AbilityType.PICKAXE),
            Map.entry("Substitute", AbilityType.PICKAXE),
            Map.entry("Fortunate", AbilityType.PICKAXE),
            Map.entry("Specialist", AbilityType.PICKAXE),
            Map.entry("Fillerbuster", AbilityType.PICKAXE),
            Map.entry("Off Hand", AbilityType.PICKAXE),
            // Axes
            Map.entry("Lumberjack", AbilityType.AXE),
            Map.entry("Fruity", AbilityType.AXE),
            Map.entry("Instagrow", AbilityType.AXE),
            Map.entry("Efficiency", AbilityType.AXE),
            Map.entry("Strip", AbilityType.AXE),
            Map.entry("Chainsaw", AbilityType.AXE),
            // Hoes
            Map.entry("Cultivator", AbilityType.HOE),
            Map.entry("Growth", AbilityType.HOE),
            Map.entry("Seedling", AbilityType.HOE),
            Map.entry("Midas Touch", AbilityType.HOE),
            Map.entry("Streak", AbilityType.HOE),
            // Fishing rods
            Map.entry("Rare Catch", AbilityType.FISHING_ROD),
            Map.entry("Trophy Fish", AbilityType.FISHING_ROD),
            Map.entry("Catch Of The Day", AbilityType.FISHING_ROD),
            Map.entry("Treasure Hunter", AbilityType.FISHING_ROD),
            Map.entry("Luck Of The Sea", AbilityType.FISHING_ROD));

    private SkillAbilityWeaponDefaults() {
    }
}
