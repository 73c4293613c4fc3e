/*
 * Each client tick, this code compares the live state of ability timers, hatch timers and
 * dungeon-potion slots with the state it saved on the previous tick, and plays the configured
 * sound when a slot crosses an edge. The saved state lives in static maps and arrays that only
 * resync() and tick() write. The first tick, and any explicit resync(), just records the current
 * state, so a slot that was already finished plays no sound. register() must run once at init for
 * the checks to happen at all.
 */
package com.gallelia.fanfeatures.sound;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityTimer;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.TimerHudConfig;
import com.gallelia.fanfeatures.hatch.HatchTimerManager;
import com.gallelia.fanfeatures.potion.DungeonPotionManager;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Plays a configured sound when a tracked timer or cooldown finishes. */
public final class TimerSoundWatcher {
    /**
     * Last-tick "ready" flag per category and type. A missing entry reads as false through
     * Boolean.TRUE.equals.
     */
    private static final Map<AbilityCategory, EnumMap<AbilityType, Boolean>> WAS_READY =
            new EnumMap<>(AbilityCategory.class);
    /**
     * Last-tick refresher-state flag per category and type. Only SKILL entries can ever be true.
     */
    private static final Map<AbilityCategory, EnumMap<AbilityType, Boolean>> WAS_REFRESHER_STATE =
            new EnumMap<>(AbilityCategory.class);
    /**
     * Last-tick "timer exists and has expired" flag per hatch slot.
     */
    private static final boolean[] HATCH_WAS_DONE = new boolean[TimerHudConfig.HATCH_SLOT_COUNT];
    /**
     * Per-slot "was there a dungeon-potion timer last tick" flag. A
     * true→false flip triggers the potion-expired sound.
     */
    private static final boolean[] POTION_WAS_PRESENT = new boolean[TimerHudConfig.POTION_SLOT_COUNT];
    /**
     * False until the first tick, which takes a snapshot instead of checking for transitions.
     */
    private static boolean initialized = false;

    static {
        // Fills the inner maps up front so that WAS_READY.get(category) and
        // WAS_REFRESHER_STATE.get(category) are never null in resync() or tick().
        for (AbilityCategory category : AbilityCategory.values()) {
            WAS_READY.put(category, new EnumMap<>(AbilityType.class));
            WAS_REFRESHER_STATE.put(category, new EnumMap<>(AbilityType.class));
        }
    }

    private TimerSoundWatcher() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /** Snapshot every slot's current state so no transition is detected for it. */
    public static void resync() {
        for (AbilityCategory category : AbilityCategory.values()) {
            EnumMap<AbilityType, Boolean> wasReadyForCategory = WAS_READY.get(category);
            EnumMap<AbilityType, Boolean> wasRefresherForCategory = WAS_REFRESHER_STATE.get(category);
            for (AbilityType type : category.applicableTypes()) {
                wasReadyForCategory.put(type, isAbilityReady(category, type));
                wasRefresherForCategory.put(type, isRefresherState(category, type));
            }
        }
        for (int slot = 0; slot < TimerHudConfig.HATCH_SLOT_COUNT; slot++) {
            SimpleTimer timer = HatchTimerManager.getTimer(slot);
            HATCH_WAS_DONE[slot] = timer != null && timer.isExpired();
        }
        for (int slot = 0; slot < TimerHudConfig.POTION_SLOT_COUNT; slot++) {
            POTION_WAS_PRESENT[slot] = DungeonPotionManager.getTimer(slot) != null;
        }
    }

    /** Ready = idle (no active duration) and its cooldown has reached zero. */
    private static boolean isAbilityReady(AbilityCategory category, AbilityType type) {
        AbilityTimer duration = TimerManager.getDuration(category, type);
        AbilityTimer cooldown = TimerManager.getCooldown(category, type);
        // A missing cooldown counts as not ready. For example, no duration with an expired
        // cooldown gives true, and no duration with no cooldown gives false.
        return duration == null && cooldown != null && cooldown.isExpired();
    }

    private static boolean isRefresherState(AbilityCategory category, AbilityType type) {
        // Refresher state means no duration and no cooldown, the refreshed flag set and an ability
        // name known. It needs a null cooldown, while isAbilityReady needs a non-null one, so both
        // sounds can never fire for one type in the same tick.
        if (category != AbilityCategory.SKILL) return false;
        AbilityTimer duration = TimerManager.getDuration(category, type);
        AbilityTimer cooldown = TimerManager.getCooldown(category, type);
        return duration == null && cooldown == null
                && TimerManager.isRefreshed(category, type)
                && TimerManager.getAbilityName(category, type) != null;
    }

    private static void tick() {
        if (!initialized) {
            initialized = true;
            resync();
            return;
        }

        // Read once per tick. The snapshots below are updated even while muted, so a transition
        // that happens during suppression is dropped, not played later.
        boolean muted = SoundVisibility.isSuppressed();
        for (AbilityCategory category : AbilityCategory.values()) {
            EnumMap<AbilityType, Boolean> wasReadyForCategory = WAS_READY.get(category);
            EnumMap<AbilityType, Boolean> wasRefresherForCategory = WAS_REFRESHER_STATE.get(category);

            for (AbilityType type : category.applicableTypes()) {
                boolean isReady = isAbilityReady(category, type);
                boolean wasReady = Boolean.TRUE.equals(wasReadyForCategory.get(type));
                if (isReady && !wasReady && !muted
                        && ConfigManager.get().isAbilitySoundEnabled(category, type)) {
                    // A refreshed ability uses the refresher sound. Otherwise a SKIN ability uses
                    // the skin sound, and every other category falls back to the skill sound.
                    SoundPlayer.play(TimerManager.isRefreshed(category, type)
                            ? ConfigManager.get().refresherReadySound
                            : category == AbilityCategory.SKIN ? ConfigManager.get().skinReadySound
                            : ConfigManager.get().skillReadySound);
                }
                // Saved whether or not a sound played, so a slot that stays ready fires only once.
                wasReadyForCategory.put(type, isReady);

                boolean isRefresherState = isRefresherState(category, type);
                boolean wasRefresherState = Boolean.TRUE.equals(wasRefresherForCategory.get(type));
                if (isRefresherState && !wasRefresherState && !muted
                        && ConfigManager.get().isAbilitySoundEnabled(category, type)) {
                    SoundPlayer.play(ConfigManager.get().refresherReadySound);
                }
                wasRefresherForCategory.put(type, isRefresherState);
            }
        }

        for (int slot = 0; slot < TimerHudConfig.HATCH_SLOT_COUNT; slot++) {
            SimpleTimer timer = HatchTimerManager.getTimer(slot);
            // A slot whose timer is removed reads as not done, which re-arms it for the next
            // expiry.
            boolean isDone = timer != null && timer.isExpired();
            if (isDone && !HATCH_WAS_DONE[slot] && !muted
                    && ConfigManager.get().isHatchSlotSoundEnabled(slot)) {
                SoundPlayer.play(ConfigManager.get().hatchDoneSound);
            }
            HATCH_WAS_DONE[slot] = isDone;
        }

        for (int slot = 0; slot < TimerHudConfig.POTION_SLOT_COUNT; slot++) {
            boolean isPresent = DungeonPotionManager.getTimer(slot) != null;
            // The check is a falling edge (present then absent), because the slot's timer
            // disappears when the potion runs out.
            if (!isPresent && POTION_WAS_PRESENT[slot] && !muted
                    && ConfigManager.get().isPotionSlotSoundEnabled(slot)) {
                SoundPlayer.play(ConfigManager.get().potionExpiredSound);
            }
            POTION_WAS_PRESENT[slot] = isPresent;
        }
    }
}
