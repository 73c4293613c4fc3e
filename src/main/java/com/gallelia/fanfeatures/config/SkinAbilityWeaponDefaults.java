/*
 * Maps each default skin ability name to its tool type. It covers 26 names across bow, sword,
 * pickaxe, axe, hoe and fishing rod, and BOW appears only in this table, not in the skill table.
 */
package com.gallelia.fanfeatures.config;

import com.gallelia.fanfeatures.ability.AbilityType;

import java.util.Map;

/**
 * The weapon type for each default skin ability.
 */
public final class SkinAbilityWeaponDefaults {
    /**
     * Keys are exact, case-sensitive strings, so "Spawned" maps to PICKAXE and "Spawned Catch" to
     * FISHING_ROD as two separate entries. A repeated or null key makes Map.ofEntries throw when
     * the class loads. The result is immutable and does not keep the order written here.
     */
    public static final Map<String, AbilityType> TYPES_BY_NAME = Map.ofEntries(
            // Bow skins.
            Map.entry("Scale Aura", AbilityType.BOW),
            Map.entry("White Scaling", AbilityType.BOW),
            Map.entry("Double Hitter", AbilityType.BOW),
            Map.entry("Bownus", AbilityType.BOW),
            // Sword skins.
            Map.entry("Double It", AbilityType.SWORD),
            Map.entry("Combination", AbilityType.SWORD),
            Map.entry("Mending", AbilityType.SWORD),
            Map.entry("Fighter", AbilityType.SWORD),
            Map.entry("Shredder", AbilityType.SWORD),
            Map.entry("Efficient Mob Grinder", AbilityType.SWORD),
            Map.entry("Autosell Drops", AbilityType.SWORD),
            Map.entry("Siphon", AbilityType.SWORD),
            // Pickaxe skins.
            Map.entry("Autosell Ore", AbilityType.PICKAXE),
            Map.entry("Pickaxe Skills", AbilityType.PICKAXE),
            Map.entry("Sugar Rush", AbilityType.PICKAXE),
            Map.entry("Spawned", AbilityType.PICKAXE),
            // Axe skins.
            Map.entry("Autosell Logs", AbilityType.AXE),
            Map.entry("Tapped", AbilityType.AXE),
            // Hoe skins.
            Map.entry("Autosell Crop", AbilityType.HOE),
            Map.entry("Hoe Skills", AbilityType.HOE),
            Map.entry("Specialized", AbilityType.HOE),
            Map.entry("Study Up", AbilityType.HOE),
            Map.entry("Crop Duster", AbilityType.HOE),
            Map.entry("Special Specialty", AbilityType.HOE),
            // Fishing rod skins.
            Map.entry("Glow Fish", AbilityType.FISHING_ROD),
            Map.entry("Spawned Catch", AbilityType.FISHING_ROD));

    private SkinAbilityWeaponDefaults() {
    }
}
