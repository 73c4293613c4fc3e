package com.gallelia.fanfeatures.hud;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws text with a 1-pixel black outline drawn in the four cardinal
 * directions, then the actual color text on top -- so the text stays
 * legible regardless of what the world is rendering behind it. Used by
 * HUD elements when
 * {@link com.gallelia.fanfeatures.config.StandaloneBoxConfig#outlineEnabled}
 * is true.
 *
 * <p>This is a small 1px-offset trick rather than a glyph-stroke
 * approach.
 */
public final class OutlinedText {

    private static final int OUTLINE_COLOR = 0xFF000000;

    private OutlinedText() {}

    /**
     * Draw {@code text} at {@code (x, y)} in {@code color}, with an
     * optional 1-pixel {@link #OUTLINE_COLOR} stroke around every glyph
     * position (4 cardinal offsets at +/-1 px, then the foreground on
     * top). When {@code outline} is false the foreground is drawn
     * directly with no offsets.
     *
     * <p>The shadow flag is always {@code false}.
     */
    public static void draw(GuiGraphicsExtractor graphics, Font font,
                            String text, int x, int y,
                            int color, boolean outline) {
        // The outline passes go first so the foreground covers them. Only the four cardinal
        // offsets are drawn, with no diagonals.
        if (outline) {
            graphics.text(font, text, x - 1, y, OUTLINE_COLOR, false);
            graphics.text(font, text, x + 1, y, OUTLINE_COLOR, false);
            graphics.text(font, text, x, y - 1, OUTLINE_COLOR, false);
            graphics.text(font, text, x, y + 1, OUTLINE_COLOR, false);
        }
        // Shadow is off, so no drop shadow mixes with the outline.
        graphics.text(font, text, x, y, color, false);
    }

    /**
     * Convenience wrapper for the scaled-HUD pattern used throughout
     * this package: push matrix, translate to {@code (x, y)}, scale by
     * {@code textScale}, {@link #draw}, pop.
     */
    public static void drawScaled(GuiGraphicsExtractor graphics, Font font,
                                  String text, int x, int y,
                                  float textScale, int color, boolean outline) {
        // Translate comes before scale, so (x, y) is in unscaled pixels.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        // The 1 px outline offsets are applied after scaling, so at 0.7x they span 0.7 screen
        // pixels.
        graphics.pose().scale(textScale);
        draw(graphics, font, text, 0, 0, color, outline);
        graphics.pose().popMatrix();
    }
}
