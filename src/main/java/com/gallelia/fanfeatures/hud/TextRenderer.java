package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ProgressBarConfig;

/**
 * Resolves a HUD text block's position and scale using the same
 * custom-override pattern as {@link ProgressBarRenderer} and
 * {@link IconRenderer}. Each element supplies its own default
 * position and scale.
 */
public final class TextRenderer {

    private TextRenderer() {}

    public record Pos(int x, int y, float scale) {}

    /**
     * @param autoX      default x in element-local pixels
     * @param autoY      default y in element-local pixels
     * @param autoScale  default text scale supplied by each element
     */
    public static Pos resolve(ProgressBarConfig cfg,
                              int autoX, int autoY, float autoScale) {
        // Custom x and y are rounded to whole pixels. The scale has a floor of 0.1, so a zero or
        // negative setting cannot hide or mirror the text.
        if (cfg.customText) {
            return new Pos(
                    Math.round(cfg.textX),
                    Math.round(cfg.textY),
                    Math.max(0.1f, cfg.textScale));
        }
        // The auto scale is passed through without the 0.1 floor.
        return new Pos(autoX, autoY, autoScale);
    }
}
