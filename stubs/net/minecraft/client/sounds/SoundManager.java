// Stand-in for Minecraft's sound manager: prints each sound as it plays, after its delay in
// ticks; an id the sound registry lacks is not played, as in the game.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;

public class SoundManager {
    private final List<Pending> delayed = new ArrayList<>();
    private long tickCount;

    public void playDelayed(SoundInstance sound, int delayTicks) {
        if (delayTicks <= 0) {
            play(sound, 0);
        } else {
            delayed.add(new Pending(sound, tickCount + delayTicks, delayTicks));
        }
    }

    public void stop(SoundInstance sound) {
        delayed.removeIf(pending -> pending.sound == sound);
    }

    /** The host's side: one client tick; plays what is due. */
    public void tick() {
        tickCount++;
        for (Pending pending : List.copyOf(delayed)) {
            if (pending.atTick <= tickCount) {
                delayed.remove(pending);
                play(pending.sound, pending.delay);
            }
        }
    }

    private void play(SoundInstance sound, int delay) {
        if (!BuiltInRegistries.SOUND_EVENT.containsKey(sound.getLocation())) {
            System.out.println("[host] Unable to play unknown soundEvent: " + sound.getLocation());
            return;
        }
        System.out.printf("[sound] %s volume=%.2f pitch=%.2f delay=%d%n", sound.getLocation(), sound.getVolume(),
                sound.getPitch(), delay);
    }

    private record Pending(SoundInstance sound, long atTick, int delay) {
    }
}
