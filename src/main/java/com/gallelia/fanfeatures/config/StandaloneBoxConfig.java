package com.gallelia.fanfeatures.config;

/**
 * Layout of a single box (Storm Broker, lootbox, fix / heal / feed, the alerts, the legend).
 * Progress-bar mode is off unless the config turns it on.
 */
public class StandaloneBoxConfig extends AnchoredConfig {
    /** When on, textScale multiplies the box's fitted text scale. */
    public boolean customTextScale = false;
    public float textScale = 1.0f;

    public StandaloneBoxConfig() {
        progressBarEnabled = false;
    }
}
