package com.gallelia.fanfeatures.config;

/**
 * Own layout of one dungeon-potion slot, used while the potion stack is separate.
 */
public class PotionSlotConfig extends AnchoredConfig {
}
