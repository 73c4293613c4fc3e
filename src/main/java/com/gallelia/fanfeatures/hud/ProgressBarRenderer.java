package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ProgressBarConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the solid-fill cooldown bar used by HUD elements that show a
 * draining countdown. Each element builds its own rectangle for its
 * bar; track + fill + optional 1px black border.
 */
public final class ProgressBarRenderer {

    /** Background behind the filled portion (translucent black). */
    private static final int TRACK_COLOR = 0x60000000;
    private static final int BORDER_COLOR = 0xFF000000;

    private ProgressBarRenderer() {}

    /** Resolved rect handed back by {@link #resolve}. */
    public record Rect(int x, int y, int width, int height) {}

    /**
     * Compute the icon-local rectangle from auto-positioned defaults and
     * the supplied {@link ProgressBarConfig}. When {@code customBar == false}
     * the auto values are used verbatim; when true, the rect comes from
     * the per-element width/height/x/y fields.
     */
    public static Rect resolve(ProgressBarConfig cfg,
                               int autoX, int autoY,
                               int autoWidth, int autoHeight) {
        // A custom bar replaces all four auto values, and its float fields are rounded to whole
        // pixels.
        if (cfg.customBar) {
            return new Rect(
                    Math.round(cfg.barX),
                    Math.round(cfg.barY),
                    Math.round(cfg.barWidth),
                    Math.round(cfg.barHeight));
        }
        return new Rect(autoX, autoY, autoWidth, autoHeight);
    }

    /**
     * @param graphics current graphics context (caller already
     *                 translated to the per-element anchor)
     * @param x        left edge of the bar
     * @param y        top edge of the bar
     * @param width    total bar width including the 1px border ring
     * @param height   total bar height including the border ring
     * @param fraction 0..1 "remaining" amount (clamped)
     * @param fillColor solid ARGB colour for the filled portion
     * @param border   true to draw a 1px black ring around the bar; false
     *                 for a naked fill rectangle.
     */
    public static void draw(GuiGraphicsExtractor graphics,
                            int x, int y, int width, int height,
                            float fraction, int fillColor,
                            boolean border) {
        // Draw order is track, then fill, then border, so each layer covers the one before it.
        graphics.fill(x, y, x + width, y + height, TRACK_COLOR);

        // For example, width 53 at fraction 0.5 gives round(26.5) = 27 px of fill.
        int filledWidth = Math.round(width * clampFraction(fraction));
        // A zero fraction leaves only the track visible.
        if (filledWidth > 0) {
            graphics.fill(x, y, x + filledWidth, y + height, fillColor);
        }

        // The border lies inside the rect and covers the outer 1 px of track and fill. It is not
        // added to width or height.
        if (border) {
            graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);                 // top
            graphics.fill(x, y + height - 1, x + width, y + height, BORDER_COLOR); // bottom
            graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);                // left
            graphics.fill(x + width - 1, y, x + width, y + height, BORDER_COLOR);// right
        }
    }

    /**
     * NaN passes through unchanged, but Math.round of width times NaN is 0, so no fill is drawn.
     */
    private static float clampFraction(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
