package com.gallelia.fanfeatures.hatch;

import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.account.HatchSlotState;
import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;

/**
 * Tracks the hatch slots shown in the HUD. Each slot's timer is detected from the "Hatching"
 * screen or restored from persisted account state. Each slot also stores the egg's name and
 * styling so the HUD can display it next to the timer.
 */
public final class HatchTimerManager {
    private static final int MAX_SLOTS = 5;
    /**
     * These are parallel arrays indexed by HUD slot 0..4. Callers must stay in that range.
     */
    private static final SimpleTimer[] TIMERS = new SimpleTimer[MAX_SLOTS];
    private static final String[] PET_NAMES = new String[MAX_SLOTS];
    private static final Integer[] RARITY_COLORS = new Integer[MAX_SLOTS];
    private static final String[] TAG_NAMES = new String[MAX_SLOTS];
    private static final Integer[] TAG_COLORS = new Integer[MAX_SLOTS];
    private static final boolean[] TAG_BOLD = new boolean[MAX_SLOTS];
    /** True when the slot was observed as empty on the hatching screen. */
    private static final boolean[] CONFIRMED_EMPTY = new boolean[MAX_SLOTS];
    /** True when the slot was observed showing a locked glass pane. */
    private static final boolean[] LOCKED = new boolean[MAX_SLOTS];

    private HatchTimerManager() {
    }

    /** Called when an egg with a hatch timer is detected on the "Hatching" screen. */
    public static void onSlotDetected(int slot, HatchEggNameParser.Result nameInfo, int remainingSeconds) {
        CONFIRMED_EMPTY[slot] = false;
        LOCKED[slot] = false;
        String petName = nameInfo.rarityName();
        SimpleTimer existing = TIMERS[slot];

        // Same egg still running: resync the existing timer; otherwise start a new one.
        if (existing != null && !existing.isExpired()
                && petName.equalsIgnoreCase(PET_NAMES[slot])) {
            existing.resync(remainingSeconds);
        } else {
            TIMERS[slot] = new SimpleTimer(remainingSeconds);
        }
        // Applied on both branches, so colours and tag follow the latest name on screen.
        applyNameInfo(slot, nameInfo);
        persist(slot);
    }

    private static void applyNameInfo(int slot, HatchEggNameParser.Result nameInfo) {
        PET_NAMES[slot] = nameInfo.rarityName();
        RARITY_COLORS[slot] = nameInfo.rarityColor();
        TAG_NAMES[slot] = nameInfo.tagName();
        TAG_COLORS[slot] = nameInfo.tagColor();
        TAG_BOLD[slot] = nameInfo.tagBold();
    }

    /**
     * Returns the timer to display for the given HUD slot, or {@code null} if there is none.
     * An expired timer stays displayable only when the {@code showReadyDoneState} setting is on;
     * otherwise reaching zero clears the slot's in-memory state.
     */
    public static SimpleTimer getTimer(int slot) {
        SimpleTimer timer = TIMERS[slot];
        if (timer == null) {
            return null;
        }
        // The clear is in memory only. Persisted state keeps the expired timer until this slot is
        // next persisted, and CONFIRMED_EMPTY and LOCKED are left as they were.
        if (timer.isExpired() && !ConfigManager.get().showReadyDoneState) {
            clearSlot(slot);
            return null;
        }
        return timer;
    }

    /**
     * This does not touch CONFIRMED_EMPTY or LOCKED. Callers set those themselves.
     */
    private static void clearSlot(int slot) {
        TIMERS[slot] = null;
        PET_NAMES[slot] = null;
        RARITY_COLORS[slot] = null;
        TAG_NAMES[slot] = null;
        TAG_COLORS[slot] = null;
        TAG_BOLD[slot] = false;
    }

    public static String getPetName(int slot) {
        return PET_NAMES[slot];
    }

    /** Styled rarity color; null if unknown. */
    public static Integer getRarityColor(int slot) {
        return RARITY_COLORS[slot];
    }

    public static String getTagName(int slot) {
        return TAG_NAMES[slot];
    }

    public static Integer getTagColor(int slot) {
        return TAG_COLORS[slot];
    }

    public static boolean isTagBold(int slot) {
        return TAG_BOLD[slot];
    }

    /**
     * Called when the slot shows an egg that is already ready to hatch.
     * Ensures the slot's timer is expired.
     *
     * @param nameInfo parsed from the slot's item stack on the "Hatching" screen
     */
    public static void onSlotHatchedReady(int slot, HatchEggNameParser.Result nameInfo) {
        CONFIRMED_EMPTY[slot] = false;
        LOCKED[slot] = false;
        SimpleTimer existing = TIMERS[slot];
        // An already expired timer is kept, so its recorded expiry is not moved. A missing or
        // running timer is replaced with a 0-second one.
        if (existing == null || !existing.isExpired()) {
            TIMERS[slot] = new SimpleTimer(0);
        }
        applyNameInfo(slot, nameInfo);
        persist(slot);
    }

    /**
     * Called when a skipped egg was matched to this slot on the "Hatch Result" screen.
     * Unlike {@link #onSlotHatchedReady}, the stored name info is left unchanged.
     */
    public static void onSlotHatchedExternally(int slot) {
        SimpleTimer existing = TIMERS[slot];
        if (existing == null || !existing.isExpired()) {
            TIMERS[slot] = new SimpleTimer(0);
        }
        // LOCKED is left as it was here, unlike in onSlotHatchedReady.
        CONFIRMED_EMPTY[slot] = false;
        persist(slot);
    }

    /**
     * Called when a slot is observed as an unlocked empty slot (green pane).
     * Clears the slot's state and marks it confirmed-empty.
     */
    public static void onSlotConfirmedEmpty(int slot) {
        CONFIRMED_EMPTY[slot] = true;
        LOCKED[slot] = false;
        clearSlot(slot);
        persist(slot);
    }

    /** Called when a slot shows a locked glass pane. Clears the slot's state and marks it locked. */
    public static void onSlotLocked(int slot) {
        LOCKED[slot] = true;
        CONFIRMED_EMPTY[slot] = false;
        clearSlot(slot);
        persist(slot);
    }

    /** True if this slot was observed as locked. */
    public static boolean isLocked(int slot) {
        return LOCKED[slot];
    }

    /**
     * Called for HUD slots the "Hatching" screen did not show. A still-running timer is marked
     * ready (keeping the name info), and the slot is marked confirmed-empty.
     */
    public static void onSlotNotFound(int slot) {
        SimpleTimer existing = TIMERS[slot];
        // A missing timer stays missing. A running one becomes 0 seconds with its name info kept,
        // so the slot can be confirmed-empty while still holding a ready timer.
        if (existing != null && !existing.isExpired()) {
            TIMERS[slot] = new SimpleTimer(0);
        }
        CONFIRMED_EMPTY[slot] = true;
        LOCKED[slot] = false;
        persist(slot);
    }

    /** True if this slot was observed as empty on the hatching screen. */
    public static boolean isConfirmedEmpty(int slot) {
        return CONFIRMED_EMPTY[slot];
    }

    /** Clears every slot's timer (both in memory and from persisted state). */
    public static void clearAll() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            clearSlotAndPersist(i);
        }
    }

    /** Clears a single slot's state, including the confirmed-empty and locked flags, and persists it. */
    public static void clearSlotAndPersist(int slot) {
        clearSlot(slot);
        CONFIRMED_EMPTY[slot] = false;
        LOCKED[slot] = false;
        persist(slot);
    }

    /** Copies the current state of a single slot into its persisted {@link HatchSlotState} and saves. */
    private static void persist(int slot) {
        // This assumes hatchSlots holds an entry for every index below MAX_SLOTS.
        HatchSlotState state = AccountStateManager.get().hatchSlots.get(slot);
        SimpleTimer timer = TIMERS[slot];
        // Name info is only saved alongside a timer. Without a timer, every persisted field is
        // cleared.
        if (timer != null) {
            state.expiresAtMillis = timer.expiresAtMillis();
            state.seedDurationMillis = timer.seedDurationMillis();
            state.petName = PET_NAMES[slot];
            state.rarityColor = RARITY_COLORS[slot];
            state.tagName = TAG_NAMES[slot];
            state.tagColor = TAG_COLORS[slot];
            state.tagBold = TAG_BOLD[slot];
        } else {
            state.expiresAtMillis = null;
            state.seedDurationMillis = null;
            state.petName = null;
            state.rarityColor = null;
            state.tagName = null;
            state.tagColor = null;
            state.tagBold = false;
        }
        // confirmedEmpty is saved in both branches. LOCKED is never saved.
        state.confirmedEmpty = CONFIRMED_EMPTY[slot];
        AccountStateManager.save();
    }

    /**
     * Replaces the in-memory state of every slot with the persisted account state: the
     * confirmed-empty flag, and the timer with its name info when one was saved.
     */
    public static void loadPersistedState() {
        for (int i = 0; i < MAX_SLOTS; i++) {
            clearSlot(i);
            LOCKED[i] = false; // locked state is not persisted
            HatchSlotState state = AccountStateManager.get().hatchSlots.get(i);
            CONFIRMED_EMPTY[i] = state.confirmedEmpty;
            // Both values are needed to rebuild a timer. Otherwise only the confirmed-empty flag
            // is restored.
            if (state.expiresAtMillis == null || state.seedDurationMillis == null) {
                continue;
            }
            // The expiry is a System.currentTimeMillis time, so time that passed between sessions
            // still counts down.
            TIMERS[i] = new SimpleTimer(state.expiresAtMillis, state.seedDurationMillis);
            PET_NAMES[i] = state.petName;
            RARITY_COLORS[i] = state.rarityColor;
            TAG_NAMES[i] = state.tagName;
            TAG_COLORS[i] = state.tagColor;
            TAG_BOLD[i] = state.tagBold;
        }
    }
}
