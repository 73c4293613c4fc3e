package com.gallelia.fanfeatures.sound;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.SoundConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** Plays a configured sound locally on the client. */
public final class SoundPlayer {
    private static final int REPEAT_DELAY_TICKS = 4; // the "repeat" delay, in ticks
    private static final long MAX_PLAYBACK_MILLIS = 5_000L; // hard safety cap

    private SoundPlayer() {}

    /**
     * A played instance plus the absolute wall-clock millis after which
     * tick() will stop it.
     */
    private record PendingStop(SoundInstance instance, long stopAtMillis) {}

    /**
     * Accessed without locking, so play() and tick() must run on the same client thread.
     */
    private static final List<PendingStop> PENDING_STOPS = new ArrayList<>();

    /** Register the end-tick listener that stops expired instances. Call once at init. */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
    }

    /**
     * End-of-tick callback: stop any instance whose wall-clock deadline has
     * passed, and drop it from the pending list.
     */
    private static void tick() {
        if (PENDING_STOPS.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<PendingStop> iterator = PENDING_STOPS.iterator();
        while (iterator.hasNext()) {
            PendingStop pending = iterator.next();
            // Wall-clock time rather than a tick count, so the cap holds even when ticks run slow.
            if (now >= pending.stopAtMillis()) {
                Minecraft.getInstance().getSoundManager().stop(pending.instance());
                // Removed through the iterator so the list can shrink mid-loop without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Per-sound loudness compensation, keyed by sound id. Applied before the
     * master volume / repeat handling.
     */
    private static final Map<String, Float> GAIN_MULTIPLIERS = Map.of(
            "minecraft:block.bubble_column.bubble_pop", 3.0f,
            "minecraft:ui.toast.in", 3.0f,
            "minecraft:entity.turtle.egg_crack", 3.0f,
            "minecraft:entity.experience_orb.pickup", 2.0f
    );

    /** Plays a sound config at its configured volume, if it is enabled. */
    public static void play(SoundConfig config) {
        if (config == null || !config.enabled) return;
        Identifier id = Identifier.tryParse(config.soundId);
        if (id == null) return; // invalid sound id

        // The key is lowercased before lookup, so GAIN_MULTIPLIERS keys must be lowercase to
        // match.
        float gain = GAIN_MULTIPLIERS.getOrDefault(config.soundId.toLowerCase(), 1.0f);
        // config.volume * gain is the effective volume; multiply by global.
        float desiredVolume = config.volume * gain * ConfigManager.get().masterVolume;

        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        // The second play starts 4 ticks later, 200 ms at 20 ticks per second.
        if (config.repeatTwice) {
            playStacked(event, desiredVolume, 0);
            playStacked(event, desiredVolume, REPEAT_DELAY_TICKS);
        } else {
            playStacked(event, desiredVolume, 0);
        }
    }

    /**
     * Plays `desiredVolume` of the given sound by stacking UI instances
     * (SimpleSoundInstance.forUI + Minecraft's playDelayed), each at most
     * volume 1.0. For volumes above 1.0, the sound is played multiple times
     * simultaneously; the wall-clock cap self-stops looping sources.
     */
    private static void playStacked(SoundEvent event, float desiredVolume, int delayTicks) {
        // Zero or negative volume, such as master volume 0, plays nothing and schedules no stop.
        if (desiredVolume <= 0f) return;

        // Example: 2.4 rounds to 2 instances capped at 1.0 each; 2.6 gives 3 at 0.867; 0.3 gives 1
        // at 0.3.
        int playCount = Math.max(1, Math.round(desiredVolume));
        float perInstanceVolume = Math.min(1.0f, desiredVolume / playCount);
        // The delay is added at 50 ms per tick, so a 4-tick delay stops at now + 5200 ms.
        long stopAtMillis = System.currentTimeMillis() + delayTicks * 50L + MAX_PLAYBACK_MILLIS;

        for (int i = 0; i < playCount; i++) {
            SimpleSoundInstance instance =
                    SimpleSoundInstance.forUI(event, 1.0f, perInstanceVolume);
            // The stop is queued before playing so every started instance is covered by the cap.
            PENDING_STOPS.add(new PendingStop(instance, stopAtMillis));
            Minecraft.getInstance().getSoundManager().playDelayed(instance, delayTicks);
        }
    }
}
