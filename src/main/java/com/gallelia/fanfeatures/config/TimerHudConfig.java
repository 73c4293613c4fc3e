package com.gallelia.fanfeatures.config;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Root TimerHUD config: the two ability-timer column groups plus their
 * per-ability slot overrides, the dungeon-potion and hatch stacks, and the
 * standalone notification boxes. Pure data + accessors, no rendering.
 */
public class TimerHudConfig {

    /** Layout for the skin column. */
    public GroupPosition skinAbility = new GroupPosition();

    /** Layout for the skill column. */
    public GroupPosition skillAbility = new GroupPosition();

    /**
     * When {@code false} (default) every ability in the skin/skill column
     * follows the single {@link #skinAbility}/{@link #skillAbility} layout as
     * one stacked group. When {@code true} each ability is placed
     * independently via {@link #skinSlots}/{@link #skillSlots}.
     */
    public boolean skinSeparate = false;
    /**
     * Same grouped/separate switch as skinSeparate, for the skill column.
     */
    public boolean skillSeparate = false;

    /** Per-ability slots for every known skin ability, keyed by enum name. */
    public Map<String, SlotConfig> skinSlots = new LinkedHashMap<>();

    /** Per-ability slots for every known skill ability, keyed by enum name. */
    public Map<String, SlotConfig> skillSlots = new LinkedHashMap<>();

    /**
     * Display names of the short-form gear abilities that belong to the skill
     * column (matched case-insensitively). Seeded from
     * {@link SkillAbilityDefaults#NAMES}.
     */
    public Set<String> skillAbilityNames = new LinkedHashSet<>();

    /**
     * Weapon gate for SKIN abilities, keyed by the ability's display name
     * (matched case-insensitively). The value is the {@link AbilityType}
     * whose weapon the ability requires; abilities without an entry have no
     * weapon requirement. Seeded from {@link SkinAbilityWeaponDefaults}.
     */
    public Map<String, AbilityType> skinAbilityWeaponTypes = new LinkedHashMap<>();

    /** Weapon gate for SKILL abilities (see {@link #skinAbilityWeaponTypes}). */
    public Map<String, AbilityType> skillAbilityWeaponTypes = new LinkedHashMap<>();

    /**
     * Dungeon-potion timers. Like the skin/skill columns, the three slots
     * follow one parent: the single {@link #dungeonPotionGroup} when
     * {@link #dungeonPotionSeparate} is {@code false}, or each slot's own
     * {@link PotionSlotConfig} when {@code true}.
     */
    public static final int POTION_SLOT_COUNT = 3;
    /**
     * Parent layout used for all potion slots while dungeonPotionSeparate is false.
     */
    public GroupPosition dungeonPotionGroup = new GroupPosition();
    public boolean dungeonPotionSeparate = false;
    /**
     * Filled with POTION_SLOT_COUNT entries by the constructor and indexed by slot number. Index 0
     * is the first timer.
     */
    public List<PotionSlotConfig> dungeonPotionSlots = new ArrayList<>();

    /** Hatch timers: same grouped/separate model as the dungeon potions. */
    public static final int HATCH_SLOT_COUNT = 5;
    /**
     * Parent layout used for all hatch slots while hatchSeparate is false.
     */
    public GroupPosition hatchGroup = new GroupPosition();
    public boolean hatchSeparate = false;
    /**
     * Filled with HATCH_SLOT_COUNT entries by the constructor and indexed by slot number.
     */
    public List<HatchSlotConfig> hatchSlots = new ArrayList<>();

    /** Show "[READY]" / "[DONE]" on a timer. */
    public boolean showReadyDoneState = true;

    /**
     * Marks that the dungeon-potion and hatch groups carry the Progress Bar
     * OFF default; set by the constructor for fresh configs.
     */
    public boolean progressBarGroupDefaultsMigrated = false;

    /** Master-volume multiplier for the notification sounds. */
    public float masterVolume = 1.0f;

    /** Per-timer Progress-Bar look. */
    public ProgressBarConfig skinProgressBar = new ProgressBarConfig();
    public ProgressBarConfig skillProgressBar = new ProgressBarConfig();
    public ProgressBarConfig dungeonPotionProgressBar = new ProgressBarConfig();
    public ProgressBarConfig hatchProgressBar = new ProgressBarConfig();
    public ProgressBarConfig stormBrokerProgressBar = new ProgressBarConfig();
    public ProgressBarConfig lootboxProgressBar = new ProgressBarConfig();
    public ProgressBarConfig fixProgressBar = new ProgressBarConfig();
    public ProgressBarConfig healProgressBar = new ProgressBarConfig();
    public ProgressBarConfig feedProgressBar = new ProgressBarConfig();

    /** Notification sounds for ready / done / expired timers. */
    public SoundConfig skinReadySound = new SoundConfig();
    public SoundConfig skillReadySound = new SoundConfig();
    public SoundConfig hatchDoneSound = new SoundConfig();
    public SoundConfig potionExpiredSound = new SoundConfig();
    public SoundConfig refresherReadySound = new SoundConfig();

    /** Show the timer HUD only on the Gallelia server. */
    public boolean onlyOnGalleliaServer = true;

    /** Play TimerHUD notification sounds only on the Gallelia server. */
    public boolean soundsOnlyOnGalleliaServer = true;

    /** When in-game HUD elements hide while the player-list (Tab) overlay is open. */
    public HideOnTabMode hideOnTab = HideOnTabMode.ALL;

    /** Storm Broker cooldown box and its sound. */
    public StandaloneBoxConfig stormBroker = new StandaloneBoxConfig();
    public SoundConfig stormBrokerSound = new SoundConfig();

    /** Lootbox cooldown box and its sound. */
    public StandaloneBoxConfig lootbox = new StandaloneBoxConfig();
    public SoundConfig lootboxSound = new SoundConfig();

    /**
     * Fix / Heal / Feed cooldown boxes (right bottom corner), each with its
     * own sound. Fix defaults to right-bottom at X=60 / Y=43, Heal to
     * X=60 / Y=5, and Feed to X=60 / Y=24.
     */
    public StandaloneBoxConfig fix = new StandaloneBoxConfig();
    public SoundConfig fixSound = new SoundConfig();
    public StandaloneBoxConfig heal = new StandaloneBoxConfig();
    public SoundConfig healSound = new SoundConfig();
    public StandaloneBoxConfig feed = new StandaloneBoxConfig();
    public SoundConfig feedSound = new SoundConfig();

    /** Dragon summon cooldown box and its sound. Defaults top-center at X=0 / Y=60. */
    public StandaloneBoxConfig dragonSummon = new StandaloneBoxConfig();
    public SoundConfig dragonSummonSound = new SoundConfig();

    /** Clash Party announcement box and its sound. Defaults top-center at X=0 / Y=60. */
    public StandaloneBoxConfig clashParty = new StandaloneBoxConfig();
    public SoundConfig clashPartySound = new SoundConfig();

    /** Rare-drop Scales popup. Defaults top-center at X=0 / Y=100. */
    public StandaloneBoxConfig rareDropScales = new StandaloneBoxConfig();

    /** Scale-count box. Defaults top-center at X=0 / Y=26. */
    public StandaloneBoxConfig scaleCount = new StandaloneBoxConfig();

    /** Sound for the scale-count box. */
    public SoundConfig scaleCountSound = new SoundConfig();

    /** Legend box shown while the HUD is being moved. */
    public StandaloneBoxConfig moveHudLegend = new StandaloneBoxConfig();

    /** Sound for the rare-drop Scales popup. */
    public SoundConfig rareDropScalesSound = new SoundConfig();

    /** Giveaway announcement box and its sound. Defaults top-center at X=0 / Y=60. */
    public StandaloneBoxConfig giveaway = new StandaloneBoxConfig();
    public SoundConfig giveawaySound = new SoundConfig();

    /** Global-endowment broadcast banner. Defaults top-center at X=0 / Y=60. */
    public StandaloneBoxConfig globalEndowment = new StandaloneBoxConfig();
    /** Sound for the global-endowment banner. */
    public SoundConfig globalEndowmentSound = new SoundConfig();

    /** Global-merchant broadcast banner. Defaults top-center at X=0 / Y=60. */
    public StandaloneBoxConfig globalMerchant = new StandaloneBoxConfig();
    /** Sound for the Global Merchant banner. */
    public SoundConfig globalMerchantSound = new SoundConfig();

    /**
     * Sets every default. Field initialisers only create empty objects, and all placement, colours
     * and sounds are assigned here.
     */
    public TimerHudConfig() {
        // Defaults: skin column top-left, skill column top-right.
        skinAbility.hAlign = HAlign.LEFT;
        skinAbility.vAlign = VAlign.TOP;
        skinAbility.x = 8;
        skinAbility.y = 8;
        skillAbility.hAlign = HAlign.RIGHT;
        skillAbility.vAlign = VAlign.TOP;
        skillAbility.x = 8;
        skillAbility.y = 8;

        // Slots for every known skin/skill ability (defaults mirror their column).
        int row = 0;
        // One slot per applicable type, in that type order. Types outside the category get a slot
        // only on first lookup via slot().
        for (AbilityType type : AbilityCategory.SKIN.applicableTypes()) {
            SlotConfig slot = new SlotConfig();
            slot.hAlign = HAlign.LEFT;
            slot.vAlign = VAlign.TOP;
            slot.x = 8;
            // Rows are 28px apart in applicableTypes() order, e.g. the third ability gets
            // Y=8+2*28=64. LinkedHashMap keeps that order for iteration.
            slot.y = 8 + row * 28;
            skinSlots.put(type.name(), slot);
            row++;
        }
        row = 0;
        for (AbilityType type : AbilityCategory.SKILL.applicableTypes()) {
            SlotConfig slot = new SlotConfig();
            slot.hAlign = HAlign.RIGHT;
            slot.vAlign = VAlign.TOP;
            slot.x = 8;
            slot.y = 8 + row * 28;
            skillSlots.put(type.name(), slot);
            row++;
        }

        // Known short-form gear abilities -> skill column.
        skillAbilityNames.addAll(SkillAbilityDefaults.NAMES);

        // Weapon gates for skin/skill abilities.
        skinAbilityWeaponTypes.putAll(SkinAbilityWeaponDefaults.TYPES_BY_NAME);
        // putAll copies the entries, so later changes to this map leave the defaults maps
        // unchanged.
        skillAbilityWeaponTypes.putAll(SkillAbilityWeaponDefaults.TYPES_BY_NAME);

        // Distinct defaults for the progress-bar colours.
        lootboxProgressBar.cooldownColor = 0xFF55FFFF;
        stormBrokerProgressBar.activeColor = 0xFF00AA00;
        // Storm Broker has both an active and a cooldown colour. The other bars keep
        // ProgressBarConfig's defaults except where set here.
        stormBrokerProgressBar.cooldownColor = 0xFFFFFF55;
        hatchProgressBar.activeColor = 0xFFFFFF55;
        dungeonPotionProgressBar.activeDigitColor = 0xFF55FFFF;
        hatchProgressBar.activeDigitColor = 0xFF7FFF7F;
        lootboxProgressBar.cooldownDigitColor = 0xFF55FFFF;
        stormBrokerProgressBar.activeDigitColor = 0xFF55FF55;
        stormBrokerProgressBar.cooldownDigitColor = 0xFFFF5555;
        // Fix / Heal / Feed boxes default to progress-bar mode.
        fix.setProgressBarEnabled(true);
        heal.setProgressBarEnabled(true);
        feed.setProgressBarEnabled(true);

        // Default notification sounds (registry ids).
        skinReadySound.soundId = "minecraft:block.anvil.land";
        skinReadySound.volume = 2.0f;
        skillReadySound.soundId = "minecraft:block.anvil.land";
        skillReadySound.volume = 2.0f;
        potionExpiredSound.soundId = "minecraft:block.note_block.didgeridoo";
        potionExpiredSound.volume = 3.5f;
        potionExpiredSound.repeatTwice = true;
        hatchDoneSound.soundId = "minecraft:entity.turtle.egg_crack";
        hatchDoneSound.volume = 3.0f;
        refresherReadySound.soundId = "minecraft:block.anvil.land";
        refresherReadySound.volume = 2.0f;
        refresherReadySound.repeatTwice = true;
        stormBrokerSound.soundId = "minecraft:entity.villager.ambient";
        stormBrokerSound.volume = 3.0f;
        stormBrokerSound.repeatTwice = true;
        globalEndowmentSound.soundId = "minecraft:item.goat_horn.sound.3";
        globalEndowmentSound.volume = 3.0f;
        lootboxSound.soundId = "minecraft:block.note_block.flute";
        lootboxSound.volume = 3.0f;
        lootboxSound.repeatTwice = true;
        fixSound.soundId = "minecraft:block.note_block.guitar";
        fixSound.volume = 3.0f;
        healSound.soundId = "minecraft:block.composter.empty";
        healSound.volume = 3.0f;
        healSound.repeatTwice = true;
        feedSound.soundId = "minecraft:block.composter.fill_success";
        feedSound.volume = 3.0f;
        feedSound.repeatTwice = true;
        dragonSummonSound.soundId = "minecraft:entity.ender_dragon.growl";
        dragonSummonSound.volume = 1.0f;
        clashPartySound.soundId = "minecraft:item.goat_horn.sound.2";
        clashPartySound.volume = 3.0f;
        giveawaySound.soundId = "minecraft:block.amethyst_cluster.break";
        giveawaySound.volume = 3.0f;
        giveawaySound.repeatTwice = true;
        // Copies the giveaway sound values, so these lines must stay after the giveaway
        // assignments. Moved earlier, they would copy SoundConfig's defaults instead.
        globalMerchantSound.soundId = giveawaySound.soundId;
        globalMerchantSound.volume = giveawaySound.volume;
        globalMerchantSound.repeatTwice = giveawaySound.repeatTwice;
        rareDropScalesSound.soundId = "minecraft:entity.breeze.idle_ground";
        rareDropScalesSound.volume = 3.0f;
        scaleCountSound.soundId = "minecraft:entity.breeze.land";
        scaleCountSound.volume = 3.0f;
        // The sound id above is still set, so turning the box's sound on later has a sound to
        // play.
        scaleCount.soundEnabled = false;

        // Default placement for the Storm Broker box: bottom-left.
        stormBroker.hAlign = HAlign.LEFT;
        stormBroker.vAlign = VAlign.BOTTOM;
        stormBroker.x = 137;
        stormBroker.y = 5;
        // Default placement: top-center.
        globalEndowment.hAlign = HAlign.MIDDLE;
        globalEndowment.vAlign = VAlign.TOP;
        globalEndowment.x = 0;
        globalEndowment.y = 60;
        // The Global Merchant box shares the same top-center slot; default
        // position mirrors the Global Endowment box.
        globalMerchant.hAlign = HAlign.MIDDLE;
        globalMerchant.vAlign = VAlign.TOP;
        globalMerchant.x = 0;
        globalMerchant.y = 60;
        // The summon countdown box plays no sound by default.
        dragonSummon.soundEnabled = false;
        // Right-corner stack: lootbox top-right, heal / feed / fix bottom-right
        // at X=60 in 19px steps (heal Y=5, feed Y=24, fix Y=43).
        lootbox.hAlign = HAlign.RIGHT;
        lootbox.vAlign = VAlign.TOP;
        lootbox.x = 112;
        lootbox.y = 7;
        heal.hAlign = HAlign.RIGHT;
        heal.vAlign = VAlign.BOTTOM;
        // Heal, feed and fix sit 19px apart from the bottom edge: Y=5, 24, 43.
        heal.x = 60;
        heal.y = 5;
        feed.hAlign = HAlign.RIGHT;
        feed.vAlign = VAlign.BOTTOM;
        feed.x = 60;
        feed.y = 24;
        fix.hAlign = HAlign.RIGHT;
        fix.vAlign = VAlign.BOTTOM;
        fix.x = 60;
        fix.y = 43;
        // Dragon summon, clash party and giveaway share the top-center slot (X=0, Y=60).
        dragonSummon.hAlign = HAlign.MIDDLE;
        dragonSummon.vAlign = VAlign.TOP;
        dragonSummon.x = 0;
        // Dragon summon, clash party, giveaway and the two broadcast banners all default to the
        // same spot (X=0, Y=60), so they overlap when shown together.
        dragonSummon.y = 60;
        clashParty.hAlign = HAlign.MIDDLE;
        clashParty.vAlign = VAlign.TOP;
        clashParty.x = 0;
        clashParty.y = 60;
        giveaway.hAlign = HAlign.MIDDLE;
        giveaway.vAlign = VAlign.TOP;
        giveaway.x = 0;
        giveaway.y = 60;
        // Rare-drop Scales popup and scale-count box: top-center.
        rareDropScales.hAlign = HAlign.MIDDLE;
        rareDropScales.vAlign = VAlign.TOP;
        rareDropScales.x = 0;
        rareDropScales.y = 100;
        scaleCount.hAlign = HAlign.MIDDLE;
        scaleCount.vAlign = VAlign.TOP;
        scaleCount.x = 0;
        scaleCount.y = 26;
        // Edit-mode legend: top-left.
        moveHudLegend.hAlign = HAlign.LEFT;
        moveHudLegend.vAlign = VAlign.TOP;
        moveHudLegend.x = 8;
        // Left-aligned with the skin column (X=8) but placed lower, at Y=150.
        moveHudLegend.y = 150;

        // Dungeon-potion group: single parent (vertical stack, anchored
        // bottom-left, first timer at the bottom), 20px rows.
        dungeonPotionGroup.vertical = true;
        dungeonPotionGroup.hAlign = HAlign.LEFT;
        dungeonPotionGroup.vAlign = VAlign.BOTTOM;
        dungeonPotionGroup.x = 6;
        // The group sits at X=6, while each separate slot below starts at X=8.
        dungeonPotionGroup.y = 5;
        {
            int slotStep = 20;
            // The block keeps slotStep local to the potion setup.
            for (int slot = 0; slot < POTION_SLOT_COUNT; slot++) {
                PotionSlotConfig c = new PotionSlotConfig();
                c.hAlign = HAlign.LEFT;
                c.vAlign = VAlign.BOTTOM;
                c.x = 8;
                // Slots are numbered in reverse, so slot 0 gets the largest offset from the
                // bottom-anchored group Y. With Y=5, step 20 and 3 slots this gives slot 0 Y=45,
                // slot 1 Y=25 and slot 2 Y=5.
                c.y = dungeonPotionGroup.y + (POTION_SLOT_COUNT - 1 - slot) * slotStep;
                dungeonPotionSlots.add(c);
            }
        }

        // Hatch group: single parent like the dungeon-potion group — a
        // vertical stack anchored bottom-right, first timer at the bottom,
        // rows scaled by the slot scale.
        hatchGroup.vertical = true;
        // Group scale for the hatch stack. The per-slot scale below repeats it.
        hatchGroup.scale = 0.69f;
        hatchGroup.hAlign = HAlign.RIGHT;
        hatchGroup.vAlign = VAlign.BOTTOM;
        hatchGroup.x = 8;
        hatchGroup.y = 8;
        {
            int hatchStep = 24;
            for (int slot = 0; slot < HATCH_SLOT_COUNT; slot++) {
                HatchSlotConfig c = new HatchSlotConfig();
                // Each slot's scale matches the group scale so separate mode starts with the same
                // size. The Y step below uses this value.
                c.scale = 0.69f;
                c.hAlign = HAlign.RIGHT;
                c.vAlign = VAlign.BOTTOM;
                c.x = 8;
                // The row step is scaled by the slot scale and rounded once per slot, not per
                // step, so rounding errors do not add up. With Y=8, step 24 and scale 0.69 this
                // gives slot 0 Y=74 (66.24 rounds to 66), slot 1 Y=58, slot 2 Y=41, slot 3 Y=25
                // and slot 4 Y=8.
                c.y = hatchGroup.y + Math.round((HATCH_SLOT_COUNT - 1 - slot) * hatchStep * c.scale);
                hatchSlots.add(c);
            }
        }

        // Both stacks default to Progress Bar OFF.
        dungeonPotionGroup.progressBarEnabled = false;
        hatchGroup.progressBarEnabled = false;
        // Fresh configs get the Progress Bar OFF default on both stacks just above, so they are
        // marked as already carrying it.
        progressBarGroupDefaultsMigrated = true;
    }

    /** Grouped layout for a column. */
    public GroupPosition groupFor(AbilityCategory category) {
        // Any category other than SKIN, including null, resolves to the skill column. The same
        // holds for the other *For methods.
        return category == AbilityCategory.SKIN ? skinAbility : skillAbility;
    }

    /** Whether a column's abilities are placed independently (else one stacked group). */
    public boolean separateFor(AbilityCategory category) {
        return category == AbilityCategory.SKIN ? skinSeparate : skillSeparate;
    }

    public void setSeparateFor(AbilityCategory category, boolean separate) {
        // Any category other than SKIN sets the skill flag.
        if (category == AbilityCategory.SKIN) skinSeparate = separate; else skillSeparate = separate;
    }

    /** Slot registry for a column. */
    public Map<String, SlotConfig> slotsFor(AbilityCategory category) {
        return category == AbilityCategory.SKIN ? skinSlots : skillSlots;
    }

    /**
     * Tolerant slot lookup. If the stored config lacks an entry a default
     * slot is created and registered.
     */
    public SlotConfig slot(AbilityCategory category, AbilityType type) {
        // Reading a missing slot inserts a fresh SlotConfig into the map, so a lookup can grow
        // skinSlots/skillSlots. The new slot keeps SlotConfig's own field defaults, not the
        // column-mirroring placement set in the constructor. Keys are enum names, so renaming an
        // AbilityType constant leaves its stored slot unused.
        return slotsFor(category).computeIfAbsent(type.name(), key -> new SlotConfig());
    }

    // --- effective per-timer flags (group vs own config) --------------------

    public boolean isAbilityDisplayVisible(AbilityCategory category, AbilityType type) {
        // In separate mode this goes through slot(), so even a visibility query can register a
        // default slot for an unseen ability.
        return separateFor(category) ? slot(category, type).visible : groupFor(category).visible;
    }

    public boolean isHatchSlotVisible(int slot) {
        // The list is indexed only in separate mode. There, an index outside the list size throws
        // IndexOutOfBoundsException. In grouped mode any index returns the group value.
        return hatchSeparate ? hatchSlots.get(slot).visible : hatchGroup.visible;
    }

    public boolean isPotionSlotVisible(int slot) {
        return dungeonPotionSeparate ? dungeonPotionSlots.get(slot).visible : dungeonPotionGroup.visible;
    }

    public boolean isAbilityProgressBarEnabled(AbilityCategory category, AbilityType type) {
        // Same group-or-slot rule as the visibility check. Outline and sound flags below follow it
        // too.
        return separateFor(category) ? slot(category, type).progressBarEnabled : groupFor(category).progressBarEnabled;
    }

    public boolean isHatchSlotProgressBarEnabled(int slot) {
        return hatchSeparate ? hatchSlots.get(slot).progressBarEnabled : hatchGroup.progressBarEnabled;
    }

    public boolean isPotionSlotProgressBarEnabled(int slot) {
        return dungeonPotionSeparate ? dungeonPotionSlots.get(slot).progressBarEnabled : dungeonPotionGroup.progressBarEnabled;
    }

    public boolean isAbilityOutlineEnabled(AbilityCategory category, AbilityType type) {
        return separateFor(category) ? slot(category, type).outlineEnabled : groupFor(category).outlineEnabled;
    }

    public boolean isHatchSlotOutlineEnabled(int slot) {
        return hatchSeparate ? hatchSlots.get(slot).outlineEnabled : hatchGroup.outlineEnabled;
    }

    public boolean isPotionSlotOutlineEnabled(int slot) {
        return dungeonPotionSeparate ? dungeonPotionSlots.get(slot).outlineEnabled : dungeonPotionGroup.outlineEnabled;
    }

    public boolean isAbilitySoundEnabled(AbilityCategory category, AbilityType type) {
        return separateFor(category) ? slot(category, type).soundEnabled : groupFor(category).soundEnabled;
    }

    public boolean isHatchSlotSoundEnabled(int slot) {
        return hatchSeparate ? hatchSlots.get(slot).soundEnabled : hatchGroup.soundEnabled;
    }

    public boolean isPotionSlotSoundEnabled(int slot) {
        return dungeonPotionSeparate ? dungeonPotionSlots.get(slot).soundEnabled : dungeonPotionGroup.soundEnabled;
    }

    /** True if {@code name} is a known short-form skill-column ability. */
    public boolean isSkillAbilityName(String name) {
        for (String known : skillAbilityNames) {
            // Linear, case-insensitive scan. A null name never matches, so the result is false.
            if (known.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * The weapon type required for a SKIN ability, or null if the ability has
     * no entry. Matches the display name case-insensitively.
     */
    public AbilityType skinAbilityWeaponType(String name) {
        for (Map.Entry<String, AbilityType> entry : skinAbilityWeaponTypes.entrySet()) {
            // When keys differ only by case, the first in insertion order wins. A null name
            // returns null.
            if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }

    /** SKILL-category counterpart of {@link #skinAbilityWeaponType}. */
    public AbilityType skillAbilityWeaponType(String name) {
        // Same matching rules as skinAbilityWeaponType.
        for (Map.Entry<String, AbilityType> entry : skillAbilityWeaponTypes.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }
}
