/*
 * Aggregates everything saved for one account: ability slots keyed by category and type, hatch and
 * potion slot lists, and single lootbox, fix, heal and feed records. AccountStateManager writes
 * this whole object to JSON with Gson, so each public field here becomes a key in the account
 * file.
 */
package com.gallelia.fanfeatures.account;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.config.TimerHudConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountState
{
    /**
     * LinkedHashMap keeps slots in the order they were first requested, and that is the order they
     * are serialized in.
     */
    public Map<String, AbilitySlotState> abilitySlots = new LinkedHashMap<>();
    public List<HatchSlotState> hatchSlots = new ArrayList<>();
    public List<PotionSlotState> potionSlots = new ArrayList<>();
    public LootboxState lootbox = new LootboxState();
    public FixState fix = new FixState();
    public HealState heal = new HealState();
    public FeedState feed = new FeedState();

    public AccountState()
    {
        // Fills the lists to the configured counts for new state; a loaded file's lists come from
        // the file instead, because Gson overwrites fields present in the JSON.
        for (int i = 0; i < TimerHudConfig.HATCH_SLOT_COUNT; i++)
        {
            this.hatchSlots.add(new HatchSlotState());
        }

        for (int i = 0; i < TimerHudConfig.POTION_SLOT_COUNT; i++)
        {
            this.potionSlots.add(new PotionSlotState());
        }
    }

    public AbilitySlotState ability(AbilityCategory category, AbilityType type)
    {
        // Creates and stores an empty slot on first lookup, so callers get a non-null slot they
        // can mutate in place.
        return this.abilitySlots.computeIfAbsent(key(category, type), key -> new AbilitySlotState());
    }

    private static String key(AbilityCategory category, AbilityType type)
    {
        // The key is the two enum names joined by a colon, so each category and type pair gets its
        // own slot.
        return category.name() + ":" + type.name();
    }
}
