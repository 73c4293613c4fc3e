package com.gallelia.fanfeatures.config;

/**
 * Per-ability progress-bar customization values. Each element (bar, icon,
 * text) has its own custom flag: when off the element follows its default,
 * when on it uses the stored values.
 */
public class ProgressBarConfig {
    /**
     * Colors are packed ARGB with alpha in the top byte, so 0xFF is fully opaque.
     */
    public int activeColor = 0xFF55FF55;
    public int cooldownColor = 0xFFFF5555;

    public boolean customBar = false;
    /**
     * These are only used when customBar is on. Unset, they are 0.
     */
    public float barX;
    public float barY;
    public float barWidth;
    public float barHeight;

    public boolean customIcon = false;
    public float iconX;
    public float iconY;
    // Square icon edge length in pixels.
    public float iconSize;
    public boolean iconVisible = true;

    public boolean borderEnabled = true;

    public boolean digitsVisible = true;
    public boolean customText = false;
    public float textX;
    public float textY;
    public float textScale = 1.0f;
    public int activeDigitColor = 0xFFFFFFFF;
    public int cooldownDigitColor = 0xFFFFFFFF;
}
