package com.gallelia.fanfeatures.config;

/**
 * Screen-relative horizontal alignment of a HUD element.
 */
public enum HAlign {
    /**
     * When saved through Gson, constants are written by name, so renaming one invalidates stored
     * values.
     */
    LEFT,
    MIDDLE,
    RIGHT
}
