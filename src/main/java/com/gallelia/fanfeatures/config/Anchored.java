package com.gallelia.fanfeatures.config;

/**
 * An alert group's anchor position and per-group display settings.
 */
public interface Anchored {
    /**
     * Alignment picks the screen-relative anchor. X and Y are read together with it.
     */
    HAlign getHAlign();

    void setHAlign(HAlign hAlign);

    VAlign getVAlign();

    void setVAlign(VAlign vAlign);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    /**
     * Visibility, scale and the flags below are stored per group, not per alert.
     */
    boolean isVisible();

    void setVisible(boolean visible);

    float getScale();

    void setScale(float scale);

    /** Whether the group plays its sound. */
    boolean isSoundEnabled();

    void setSoundEnabled(boolean soundEnabled);

    /** Whether the group's readouts get a progress bar. */
    boolean isProgressBarEnabled();

    void setProgressBarEnabled(boolean progressBarEnabled);

    /** Whether the group's readouts are outlined. */
    boolean isOutlineEnabled();

    void setOutlineEnabled(boolean outlineEnabled);
}
