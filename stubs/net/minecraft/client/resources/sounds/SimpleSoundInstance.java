// Stand-in for Minecraft's simple sound instance, written from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier getLocation, float getVolume, float getPitch) implements SoundInstance {
    /** A non-positional sound, as the menus play them. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event.location(), volume, pitch);
    }
}
