package com.gallelia.fanfeatures.config;

/**
 * A sound choice for an alert: a registry id, volume, an on/off flag, and
 * whether it repeats.
 */
public class SoundConfig {
    /**
     * soundId is a namespaced registry id written as namespace:path.
     */
    public String soundId = "minecraft:block.note_block.pling";
    public float volume = 0.6f;
    public boolean enabled = true;
    public boolean repeatTwice = false;
}
