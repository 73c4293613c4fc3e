/*
 * Holds the layout state shared by HUD boxes as public fields with defaults. The Anchored getters
 * and setters are plain reads and writes of those same fields, so a value set through one path is
 * seen through the other. Setters store what they are given, with no range or null check.
 */
package com.gallelia.fanfeatures.config;

/**
 * The layout fields every HUD box shares: anchor, offset, visibility, scale and the per-box
 * sound / progress-bar / outline flags. Callers read and write the public fields directly; the
 * {@link Anchored} accessors go over the same fields.
 */
public abstract class AnchoredConfig implements Anchored {
    /**
     * Field names become the saved keys. StartUpTest serialises the config with snake_case naming,
     * so progressBarEnabled is written as progress_bar_enabled, and renaming a field changes the
     * file format.
     */
    public HAlign hAlign = HAlign.LEFT;
    public VAlign vAlign = VAlign.TOP;
    public int x = 0;
    public int y = 0;
    public boolean visible = true;
    public float scale = 1.0f;
    public boolean soundEnabled = true;
    public boolean progressBarEnabled = true;
    /**
     * Outlines start off while sound and the progress bar start on. StandaloneBoxConfig's
     * constructor turns progressBarEnabled off for single boxes.
     */
    public boolean outlineEnabled = false;

    @Override public HAlign getHAlign() { return hAlign; }
    @Override public void setHAlign(HAlign hAlign) { this.hAlign = hAlign; }
    @Override public VAlign getVAlign() { return vAlign; }
    @Override public void setVAlign(VAlign vAlign) { this.vAlign = vAlign; }
    @Override public int getX() { return x; }
    @Override public void setX(int x) { this.x = x; }
    @Override public int getY() { return y; }
    @Override public void setY(int y) { this.y = y; }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public float getScale() { return scale; }
    @Override public void setScale(float scale) { this.scale = scale; }
    @Override public boolean isSoundEnabled() { return soundEnabled; }
    @Override public void setSoundEnabled(boolean soundEnabled) { this.soundEnabled = soundEnabled; }
    @Override public boolean isProgressBarEnabled() { return progressBarEnabled; }
    @Override public void setProgressBarEnabled(boolean progressBarEnabled) { this.progressBarEnabled = progressBarEnabled; }
    @Override public boolean isOutlineEnabled() { return outlineEnabled; }
    @Override public void setOutlineEnabled(boolean outlineEnabled) { this.outlineEnabled = outlineEnabled; }
}
