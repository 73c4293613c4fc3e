package com.gallelia.fanfeatures.ability;

import com.gallelia.fanfeatures.account.AbilitySlotState;
import com.gallelia.fanfeatures.account.AccountStateManager;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.SlotConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the live cooldown and active-duration timers for every ability slot. Timers are re-synced
 * from the game's own messages and persisted through {@link AccountStateManager} so they survive
 * game restarts.
 */
public class TimerManager {
    /**
     * Each outer map holds one inner EnumMap per category, created in the static block.
     */
    private static final Map<AbilityCategory, EnumMap<AbilityType, AbilityTimer>> COOLDOWNS =
            new EnumMap<>(AbilityCategory.class);
    private static final Map<AbilityCategory, EnumMap<AbilityType, AbilityTimer>> DURATIONS =
            new EnumMap<>(AbilityCategory.class);
    private static final Map<AbilityCategory, EnumMap<AbilityType, String>> ABILITY_NAMES =
            new EnumMap<>(AbilityCategory.class);
    private static final Map<AbilityCategory, EnumMap<AbilityType, Integer>> PERCENTS =
            new EnumMap<>(AbilityCategory.class);
    /**
     * Last activation wall-clock time per slot, so the next denial can learn the hidden cooldown
     * (denial remaining + elapsed-since-activation ~= the full cooldown).
     */
    private static final Map<AbilityCategory, EnumMap<AbilityType, Long>> LAST_ACTIVATION_MILLIS =
            new EnumMap<>(AbilityCategory.class);
    /** Whether each slot's latest activation was reported as refreshed. */
    private static final Map<AbilityCategory, EnumMap<AbilityType, Boolean>> REFRESHED =
            new EnumMap<>(AbilityCategory.class);
    /** Per category, the instant until which an armed cooldown skip may be consumed. Not persisted. */
    private static final Map<AbilityCategory, Long> COOLDOWN_SKIP_PENDING_UNTIL_MILLIS =
            new EnumMap<>(AbilityCategory.class);
    /** How long an armed cooldown skip stays valid. */
    private static final long COOLDOWN_SKIP_PENDING_WINDOW_MILLIS = 3000;

    static {
        // Every category gets its inner maps up front, so every get(category) below can skip a
        // null check. COOLDOWN_SKIP_PENDING_UNTIL_MILLIS is not filled here; it stays empty until
        // a skip is armed.
        for (AbilityCategory category : AbilityCategory.values()) {
            COOLDOWNS.put(category, new EnumMap<>(AbilityType.class));
            DURATIONS.put(category, new EnumMap<>(AbilityType.class));
            ABILITY_NAMES.put(category, new EnumMap<>(AbilityType.class));
            PERCENTS.put(category, new EnumMap<>(AbilityType.class));
            LAST_ACTIVATION_MILLIS.put(category, new EnumMap<>(AbilityType.class));
            REFRESHED.put(category, new EnumMap<>(AbilityType.class));
        }
    }

    /**
     * Static-only holder; never instantiated.
     */
    private TimerManager() {}

    /**
     * A denial reports the time left before the slot is usable — the cooldown timer. Starts a new
     * timer or re-syncs the running one, tries to learn the full cooldown, and persists the result.
     */
    public static void onDenialParsed(AbilityCategory category, AbilityType type, int remainingSeconds) {
        // A denial with no timer, or only an expired one, starts fresh. Otherwise it resyncs, so
        // the existing seed survives unless the reading exceeds the time left.
        EnumMap<AbilityType, AbilityTimer> cooldowns = COOLDOWNS.get(category);
        AbilityTimer existing = cooldowns.get(type);
        if (existing == null || existing.isExpired()) {
            cooldowns.put(type, new AbilityTimer(category, type, remainingSeconds));
        } else {
            existing.resync(remainingSeconds);
        }
        // Learning runs on every denial, whether or not a timer was just created.
        tryLearnFromDenial(category, type, remainingSeconds);
        // Every denial saves account state.
        persistSlot(category, type);
    }

    /**
     * An activation gives the ability's active duration and, when known, its cooldown. A refreshed
     * skill activation, or one without a cooldown, clears the cooldown timer. Persists the result.
     */
    public static void onActivation(AbilityCategory category, AbilityType type, int durationSeconds,
            Integer cooldownSeconds, String abilityName, boolean refreshed) {
        LAST_ACTIVATION_MILLIS.get(category).put(type, System.currentTimeMillis());
        DURATIONS.get(category).put(type, new AbilityTimer(category, type, durationSeconds));

        EnumMap<AbilityType, AbilityTimer> cooldowns = COOLDOWNS.get(category);
        // Only a refreshed SKILL activation drops the cooldown. A refreshed skin activation still
        // takes the cooldown path below.
        if (refreshed && category == AbilityCategory.SKILL) {
            cooldowns.remove(type);
        } else if (cooldownSeconds != null) {
            // The cooldown counts from now; its seed leaves out the active duration, so the bar
            // stays full while the ability is active and drains afterwards.
            long now = System.currentTimeMillis();
            long expires = now + cooldownSeconds * 1000L;
            // For example, a 300 s cooldown with a 60 s duration expires in 300 s with a 240 s
            // seed, so the bar stays full for the first 60 s. When the duration is at least the
            // cooldown, the seed is clamped to 0.
            long seedSeconds = Math.max(0, cooldownSeconds - durationSeconds);
            cooldowns.put(type, new AbilityTimer(category, type, expires, seedSeconds * 1000L));
        } else {
            cooldowns.remove(type);
        }
        // The ability name is updated before persisting, so a percent dropped for a changed
        // ability is also cleared on disk.
        rememberAbility(category, type, abilityName);
        REFRESHED.get(category).put(type, refreshed);
        persistSlot(category, type);
    }

    /** Arms a cooldown skip for the category, valid for a short window. */
    public static void armCooldownSkip(AbilityCategory category) {
        // Re-arming overwrites the deadline, putting it 3 s from now again.
        COOLDOWN_SKIP_PENDING_UNTIL_MILLIS.put(category, System.currentTimeMillis() + COOLDOWN_SKIP_PENDING_WINDOW_MILLIS);
    }

    /** Whether the slot's latest activation was reported as refreshed. */
    public static boolean isRefreshed(AbilityCategory category, AbilityType type) {
        // A missing entry reads as false.
        return Boolean.TRUE.equals(REFRESHED.get(category).get(type));
    }

    /** Consumes the arm from {@link #armCooldownSkip}; true only within the window. */
    public static boolean consumeCooldownSkip(AbilityCategory category) {
        // remove makes the arm single-use: a second call returns false even within the window. An
        // expired arm is removed as well.
        Long until = COOLDOWN_SKIP_PENDING_UNTIL_MILLIS.remove(category);
        return until != null && System.currentTimeMillis() <= until;
    }

    /** Stores a slot's percent. */
    public static void onPercentParsed(AbilityCategory category, AbilityType type, int percent) {
        PERCENTS.get(category).put(type, percent);
        persistSlot(category, type);
    }

    /**
     * A denial's remaining time plus the elapsed time since the last activation is the full
     * cooldown; records it as the learned cooldown.
     */
    private static void tryLearnFromDenial(AbilityCategory category, AbilityType type, int remainingSeconds) {
        Long last = LAST_ACTIVATION_MILLIS.get(category).get(type);
        if (last == null) return;
        // A negative elapsed time, from a wall clock moved backwards, skips learning.
        long elapsedMillis = System.currentTimeMillis() - last;
        if (elapsedMillis < 0) return;
        // For example, an activation 125.4 s ago and a denial reporting 175 s give 125 + 175 = 300
        // s.
        int totalSeconds = (int) Math.round(elapsedMillis / 1000.0) + remainingSeconds;
        learnCooldown(category, type, totalSeconds);
    }

    /** Rejects a learned cooldown longer than this as implausible. */
    private static final int MAX_PLAUSIBLE_COOLDOWN_SECONDS = 86400;
    /** Drift, in seconds, tolerated before a fresh inference replaces a stored value. */
    private static final int LEARNED_COOLDOWN_TOLERANCE_SECONDS = 2;

    /**
     * Skips categories with a known constant and rejects values of 0 or less or over a day. A
     * candidate within 2 s of the stored value is ignored, so not every denial rewrites the
     * config. With 300 stored, 302 is ignored and 303 replaces it.
     */
    private static void learnCooldown(AbilityCategory category, AbilityType type, int candidateSeconds) {
        if (category.knownCooldownSeconds() != null) return; // already a known constant
        if (candidateSeconds <= 0 || candidateSeconds > MAX_PLAUSIBLE_COOLDOWN_SECONDS) return;
        SlotConfig slot = ConfigManager.get().slot(category, type);
        Integer existing = slot.learnedCooldownSeconds;
        if (existing != null && Math.abs(existing - candidateSeconds) <= LEARNED_COOLDOWN_TOLERANCE_SECONDS) return; // consistent
        // First observation, or the reading disagreed with what we had.
        slot.learnedCooldownSeconds = candidateSeconds;
        // The learned value lives in config rather than account state, which is why clearSlot
        // leaves it intact.
        ConfigManager.save();
    }

    /** Snapshots a slot's current timers and ability info to persistent storage. */
    private static void persistSlot(AbilityCategory category, AbilityType type) {
        // Every field mirrors memory, and an absent timer writes null so no stale expiry is
        // restored later. Saves on every call.
        AbilitySlotState state = AccountStateManager.get().ability(category, type);
        AbilityTimer duration = DURATIONS.get(category).get(type);
        if (duration != null) {
            // Read straight from the map, so an expired duration not yet pruned by getDuration is
            // still written.
            state.durationExpiresAtMillis = duration.expiresAtMillis();
            state.durationSeedMillis = duration.seedDurationMillis();
        } else {
            state.durationExpiresAtMillis = null;
            state.durationSeedMillis = null;
        }
        AbilityTimer cooldown = COOLDOWNS.get(category).get(type);
        if (cooldown != null) {
            state.cooldownExpiresAtMillis = cooldown.expiresAtMillis();
            state.cooldownSeedMillis = cooldown.seedDurationMillis();
        } else {
            state.cooldownExpiresAtMillis = null;
            state.cooldownSeedMillis = null;
        }
        state.lastActivationMillis = LAST_ACTIVATION_MILLIS.get(category).get(type);
        state.abilityName = ABILITY_NAMES.get(category).get(type);
        state.percent = PERCENTS.get(category).get(type);
        state.refreshed = isRefreshed(category, type);
        AccountStateManager.save();
    }

    /**
     * Restores timers, names, percents and refreshed flags from {@link AccountStateManager} into
     * memory. Always clears first so a reload can't double up.
     */
    public static void loadPersistedState() {
        // Also drops any armed cooldown skip, which is never persisted.
        clearInMemoryOnly();
        for (AbilityCategory category : AbilityCategory.values()) {
            // Only applicable types are read, so a SKILL/BOW slot is never restored.
            for (AbilityType type : category.applicableTypes()) {
                AbilitySlotState state = AccountStateManager.get().ability(category, type);
                // A timer is restored only when both its expiry and seed are present.
                if (state.durationExpiresAtMillis != null && state.durationSeedMillis != null) {
                    DURATIONS.get(category).put(type, new AbilityTimer(category, type,
                            state.durationExpiresAtMillis, state.durationSeedMillis));
                }
                if (state.cooldownExpiresAtMillis != null && state.cooldownSeedMillis != null) {
                    COOLDOWNS.get(category).put(type, new AbilityTimer(category, type,
                            state.cooldownExpiresAtMillis, state.cooldownSeedMillis));
                }
                if (state.lastActivationMillis != null) {
                    LAST_ACTIVATION_MILLIS.get(category).put(type, state.lastActivationMillis);
                }
                if (state.abilityName != null) ABILITY_NAMES.get(category).put(type, state.abilityName);
                if (state.percent != null) PERCENTS.get(category).put(type, state.percent);
                REFRESHED.get(category).put(type, state.refreshed);
            }
        }
    }

    private static void rememberAbility(AbilityCategory category, AbilityType type, String abilityName) {
        EnumMap<AbilityType, String> names = ABILITY_NAMES.get(category);
        String previousName = names.get(type);
        // Names compare case-insensitively. With no previous name, such as on the first activation
        // or after a clear, the percent is dropped too, including one parsed before that
        // activation.
        if (previousName == null || !previousName.equalsIgnoreCase(abilityName)) {
            PERCENTS.get(category).remove(type); // a different ability — its percent is unknown
        }
        names.put(type, abilityName);
    }

    /**
     * Returns expired timers as well, unlike getDuration.
     */
    public static AbilityTimer getCooldown(AbilityCategory category, AbilityType type) {
        return COOLDOWNS.get(category).get(type);
    }

    public static AbilityTimer getDuration(AbilityCategory category, AbilityType type) {
        // An expired duration is pruned from memory only. Disk keeps it until the slot is next
        // persisted.
        return activeOrNull(DURATIONS.get(category), type);
    }

    public static String getAbilityName(AbilityCategory category, AbilityType type) {
        return ABILITY_NAMES.get(category).get(type);
    }

    /** The percent, or null if unknown — including whenever the ability changed. */
    public static Integer getPercent(AbilityCategory category, AbilityType type) {
        return PERCENTS.get(category).get(type);
    }

    /** Drops every tracked timer and ability entry, in memory AND on disk. */
    public static void clearAll() {
        // Saves once after clearing every slot, whereas clearCategory saves once per slot via
        // clearSlot.
        clearInMemoryOnly();
        for (AbilityCategory category : AbilityCategory.values()) {
            for (AbilityType type : category.applicableTypes()) {
                clearPersistedSlot(category, type);
            }
        }
        AccountStateManager.save();
    }

    /** Drops every tracked timer for one category. */
    public static void clearCategory(AbilityCategory category) {
        for (AbilityType type : category.applicableTypes()) clearSlot(category, type);
    }

    /** Drops every tracked timer for one slot, in memory AND on disk. The learned cooldown is kept. */
    public static void clearSlot(AbilityCategory category, AbilityType type) {
        // The armed cooldown skip for the category is left untouched.
        COOLDOWNS.get(category).remove(type);
        DURATIONS.get(category).remove(type);
        ABILITY_NAMES.get(category).remove(type);
        PERCENTS.get(category).remove(type);
        LAST_ACTIVATION_MILLIS.get(category).remove(type);
        REFRESHED.get(category).remove(type);
        clearPersistedSlot(category, type);
        AccountStateManager.save();
    }

    private static void clearPersistedSlot(AbilityCategory category, AbilityType type) {
        AbilitySlotState state = AccountStateManager.get().ability(category, type);
        state.durationExpiresAtMillis = null;
        state.durationSeedMillis = null;
        state.cooldownExpiresAtMillis = null;
        state.cooldownSeedMillis = null;
        state.lastActivationMillis = null;
        state.abilityName = null;
        state.percent = null;
        // Only account state is reset here; the learned cooldown in config is left as is.
        state.refreshed = false;
    }

    private static void clearInMemoryOnly() {
        // Memory only. Disk state is untouched, which loadPersistedState relies on before it
        // re-reads.
        for (AbilityCategory category : AbilityCategory.values()) {
            COOLDOWNS.get(category).clear();
            DURATIONS.get(category).clear();
            ABILITY_NAMES.get(category).clear();
            PERCENTS.get(category).clear();
            LAST_ACTIVATION_MILLIS.get(category).clear();
            REFRESHED.get(category).clear();
        }
        COOLDOWN_SKIP_PENDING_UNTIL_MILLIS.clear();
    }

    // Returns the timer while it is running; an expired one is removed from the map.
    private static AbilityTimer activeOrNull(EnumMap<AbilityType, AbilityTimer> map, AbilityType type) {
        AbilityTimer timer = map.get(type);
        if (timer == null) return null;
        // Reading prunes: an expired timer is removed from the map on the spot.
        if (timer.isExpired()) { map.remove(type); return null; }
        return timer;
    }
}
