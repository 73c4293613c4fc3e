package com.gallelia.fanfeatures.config;

/**
 * Which alerts hide while the player list is open.
 */
public enum HideOnTabMode {
    /**
     * When saved through Gson, constants are written by name, so renaming one invalidates stored
     * values.
     */
    ABILITIES_ONLY,

    ALL,

    NONE
}
