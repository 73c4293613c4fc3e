package com.gallelia.fanfeatures.config;

/**
 * Own layout of one skin or skill ability, used while its column is separate, and the cooldown
 * known for it.
 */
public class SlotConfig extends AnchoredConfig {
    /** Cooldown learned from a denial message; null until one was seen. */
    public Integer learnedCooldownSeconds = null;
    /** Cooldown to fall back on when none was learned; null for none. */
    public Integer presetCooldownSeconds = null;
}
