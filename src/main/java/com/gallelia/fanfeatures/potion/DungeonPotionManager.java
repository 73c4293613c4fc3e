package com.gallelia.fanfeatures.potion;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.PotionSlotState;
import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.TimerHudConfig;

public final class DungeonPotionManager {
    /**
     * TIMERS, NAMES and COLORS are parallel by slot index (0–2) and are set or cleared together.
     * potionSlots must hold at least three entries.
     */
    private static final SimpleTimer[] TIMERS = new SimpleTimer[TimerHudConfig.POTION_SLOT_COUNT];
    private static final String[] NAMES = new String[TimerHudConfig.POTION_SLOT_COUNT];
    private static final Integer[] COLORS = new Integer[TimerHudConfig.POTION_SLOT_COUNT];

    private DungeonPotionManager() {
    }

    /**
     * Apply a drink event. If the same potion type is already active, its timer
     * is extended by the new potion's duration (stacking); otherwise it goes into the
     * first free slot (or replaces the soonest-to-expire one if all are full).
     */
    public static void onConsumed(String name, int durationSeconds, Integer color) {
        // Returns the active slot with the same name, else the first empty or expired slot, else
        // the one expiring soonest, so the index is always 0–2.
        int slot = findSlotForName(name);
        SimpleTimer existing = TIMERS[slot];

        // Names match case-insensitively. Since findSlotForName prefers a name match, the
        // non-stacking path means the slot is free or being evicted.
        boolean stacking = existing != null && !existing.isExpired() && name.equalsIgnoreCase(NAMES[slot]);
        if (stacking) {
            existing.extend(durationSeconds);
        } else {
            TIMERS[slot] = new SimpleTimer(durationSeconds);
            NAMES[slot] = name;
            // The slot is free or being evicted, so a null color clears the previous potion's.
            COLORS[slot] = color;
        }
        persist(slot);
    }

    /**
     * Apply an "active potions" list entry. This is the self-correction path (reconciles
     * TIMERS against the server's remaining time). Only seconds-precision readings resync an
     * already-tracked timer; an hours/minutes-only reading about a potion we're already
     * tracking is ignored entirely. A reading about a brand-new potion seeds its slot.
     */
    public static void onActiveParsed(String name, int remainingSeconds, boolean hasSecondsPrecision, Integer color) {
        int slot = findSlotForName(name);
        SimpleTimer existing = TIMERS[slot];

        boolean reconciling = existing != null && !existing.isExpired() && name.equalsIgnoreCase(NAMES[slot]);
        if (reconciling) {
            if (!hasSecondsPrecision) {
                // Hours/minutes only: the reading is truncated and carries nothing finer than
                // our running timer, so resyncing to it would only lose precision.
                return;
            }
            existing.resync(remainingSeconds);
        } else {
            TIMERS[slot] = new SimpleTimer(remainingSeconds);
            NAMES[slot] = name;
            COLORS[slot] = color;
        }
        persist(slot);
    }

    public static void onCleared() {
        clearInMemoryOnly();
        // Each persist call saves the account state, so clearing writes three times.
        for (int slot = 0; slot < TIMERS.length; slot++) {
            persist(slot);
        }
    }

    /**
     * Touches memory only, so loadPersistedState can reset without writing back over the saved
     * state it is about to read.
     */
    private static void clearInMemoryOnly() {
        for (int slot = 0; slot < TIMERS.length; slot++) {
            TIMERS[slot] = null;
            NAMES[slot] = null;
            COLORS[slot] = null;
        }
    }

    /**
     * slot must be 0–2 or the array access throws; the cleared slot is saved immediately.
     */
    public static void clearSlot(int slot) {
        TIMERS[slot] = null;
        NAMES[slot] = null;
        COLORS[slot] = null;
        persist(slot);
    }

    private static int findSlotForName(String name) {
        for (int i = 0; i < TIMERS.length; i++) {
            if (TIMERS[i] != null && !TIMERS[i].isExpired() && name.equalsIgnoreCase(NAMES[i])) {
                return i;
            }
        }
        for (int i = 0; i < TIMERS.length; i++) {
            if (TIMERS[i] == null || TIMERS[i].isExpired()) {
                return i;
            }
        }
        // Reached only when all three timers are non-null and active, so remainingMillis is safe
        // here; ties keep the lowest index.
        int soonest = 0;
        for (int i = 1; i < TIMERS.length; i++) {
            if (TIMERS[i].remainingMillis() < TIMERS[soonest].remainingMillis()) {
                soonest = i;
            }
        }
        return soonest;
    }

    public static SimpleTimer getTimer(int slot) {
        SimpleTimer timer = TIMERS[slot];
        // Expired slots are cleared in memory only; the saved entry stays until that slot is next
        // persisted, and loading drops it as expired anyway.
        if (timer != null && timer.isExpired()) {
            TIMERS[slot] = null;
            NAMES[slot] = null;
            COLORS[slot] = null;
            return null;
        }
        return timer;
    }

    public static String getPotionName(int slot) {
        return NAMES[slot];
    }

    public static Integer getColor(int slot) {
        return COLORS[slot];
    }

    private static void persist(int slot) {
        PotionSlotState state = AccountStateManager.get().potionSlots.get(slot);
        SimpleTimer timer = TIMERS[slot];
        // An expired timer is saved as all nulls, including name and color.
        if (timer == null || timer.isExpired()) {
            state.expiresAtMillis = null;
            state.seedDurationMillis = null;
            state.potionName = null;
            state.nameColor = null;
        } else {
            state.expiresAtMillis = timer.expiresAtMillis();
            state.seedDurationMillis = timer.seedDurationMillis();
            state.potionName = NAMES[slot];
            state.nameColor = COLORS[slot];
        }
        AccountStateManager.save();
    }

    public static void loadPersistedState() {
        // Start every slot from a clean slate so a null saved slot can't keep whatever timer
        // was previously loaded in memory.
        clearInMemoryOnly();
        for (int slot = 0; slot < TIMERS.length; slot++) {
            PotionSlotState state = AccountStateManager.get().potionSlots.get(slot);
            // Both timing fields are required; a slot missing either stays empty even if a name
            // was saved.
            if (state.expiresAtMillis == null || state.seedDurationMillis == null) {
                continue;
            }
            SimpleTimer restored = new SimpleTimer(state.expiresAtMillis, state.seedDurationMillis);
            if (!restored.isExpired()) {
                TIMERS[slot] = restored;
                NAMES[slot] = state.potionName;
                COLORS[slot] = state.nameColor;
            }
        }
    }
}
