package com.gallelia.fanfeatures.config;

/**
 * Layout of a whole group of timers (a column or a stack) while its members are not placed
 * separately.
 */
public class GroupPosition extends AnchoredConfig {
    /** Stack the members top to bottom instead of side by side. */
    public boolean vertical = false;
}
