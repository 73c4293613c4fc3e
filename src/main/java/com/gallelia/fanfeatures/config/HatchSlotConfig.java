package com.gallelia.fanfeatures.config;

/**
 * Own layout of one hatch slot, used while the hatch stack is separate.
 */
public class HatchSlotConfig extends AnchoredConfig {
}
