// Stand-in for Minecraft's built-in registries: a sample of the game's sound events, among them
// every sound the mod's defaults name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        // Only these ids pass SoundManager's registry check, so any other sound is reported as
        // unknown and not played here, even if the game has it.
        for (String path : new String[] {
                "block.amethyst_cluster.break", "block.anvil.land", "block.bell.use", "block.bubble_column.bubble_pop",
                "block.composter.empty", "block.composter.fill_success", "block.note_block.bell",
                "block.note_block.chime", "block.note_block.didgeridoo", "block.note_block.flute",
                "block.note_block.guitar", "block.note_block.harp", "block.note_block.pling",
                "entity.breeze.idle_ground", "entity.breeze.land", "entity.ender_dragon.growl",
                "entity.experience_orb.pickup", "entity.player.levelup", "entity.turtle.egg_crack",
                "entity.villager.ambient", "item.goat_horn.sound.2", "item.goat_horn.sound.3",
                "music.game", "music_disc.cat", "ui.button.click", "ui.toast.in"}) {
            Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }
}
