package com.gallelia.fanfeatures.hud;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shared renderer for the multi-line alert HUDs (Clash Party, Dragon Summon). A line is a
 * sequence of color/bold segments; each line is horizontally centred on the block's widest line.
 *
 * <p>Auto-fit ({@link #fitScale}) shrinks the scale to fit the given width and height, never
 * going below {@link #MIN_SCALE}.
 */
public final class AlertLines {
    private AlertLines() {}

    /** Smallest auto-fit scale. */
    private static final float MIN_SCALE = 0.3f;

    /** One color/bold run of a line. A bold segment counts 1px extra in the width math. */
    public record Segment(String text, int color, boolean bold) {
        public Segment(String text, int color) {
            this(text, color, false);
        }
    }

    /** Widest unscaled line, in pixels (bold segments add 1px for the duplicate offset draw). */
    public static int width(Font font, List<List<Segment>> lines) {
        int max = 0;
        for (List<Segment> line : lines) max = Math.max(max, lineWidth(font, line));
        return max;
    }

    private static int lineWidth(Font font, List<Segment> line) {
        int w = 0;
        // The +1 for bold must match the advance in draw(). If they differ, line centring drifts.
        for (Segment s : line) w += font.width(s.text()) + (s.bold() ? 1 : 0);
        return w;
    }

    /** Total unscaled stack height: lines use the full 9px font cell, {@code lineGap} between. */
    public static int height(Font font, List<List<Segment>> lines, int lineGap) {
        // Uses a fixed 9px cell while draw() advances by font.lineHeight. The gap is counted only
        // between lines. Example: 3 lines, gap 2 gives 3·11 − 2 = 31. An empty list gives
        // −lineGap.
        return lines.size() * (9 + lineGap) - lineGap;
    }

    /**
     * X offset that centres the scaled content block inside a box of {@code boxWidthPx}:
     * (boxWidth - contentWidth·scale)/2, clamped to 0.
     */
    public static int centerOffsetX(Font font, List<List<Segment>> lines, int boxWidthPx, float scale) {
        int contentWidth = Math.round(width(font, lines) * scale);
        // Integer division rounds the offset down. Content wider than the box is pinned to the
        // left edge instead of going negative.
        return Math.max(0, (boxWidthPx - contentWidth) / 2);
    }

    /**
     * Auto-fit scale: the largest scale up to {@code maxScale} that fits both the width and the
     * height, clamped to at least {@link #MIN_SCALE}.
     */
    public static float fitScale(Font font, List<List<Segment>> lines, int lineGap,
                                 int maxWidth, int maxHeight, float maxScale) {
        float s = maxScale;
        int w = width(font, lines);
        // A zero width would divide by zero, so empty content is limited only by maxScale and
        // height.
        if (w > 0) s = Math.min(s, (float) maxWidth / w);
        int h = height(font, lines, lineGap);
        // A zero or negative height (empty list) is ignored for the same reason.
        if (h > 0) s = Math.min(s, (float) maxHeight / h);
        // The floor can exceed the fitted value, so very long text overflows the box. Example:
        // width 1000 into 260 gives 0.26, which is raised to 0.3.
        return Math.max(s, MIN_SCALE);
    }

    /**
     * Draws the lines inside the current (already pushed + scaled) pose, starting at the origin
     * (the caller resolves position/alignment and pushes). Rows advance by the font height +
     * {@code lineGap}; each line is centred on {@link #width}; bold segments are drawn twice, the
     * second time 1px to the right.
     */
    public static void draw(GuiGraphicsExtractor graphics, Font font, List<List<Segment>> lines, int lineGap) {
        int blockWidth = width(font, lines);
        int fontHeight = font.lineHeight;
        int baseline = 0;
        for (List<Segment> line : lines) {
            // Rounds down, so an odd width difference leaves the extra pixel on the right.
            int x = (blockWidth - lineWidth(font, line)) / 2;
            for (Segment s : line) {
                graphics.text(font, s.text(), x, baseline, s.color());
                if (s.bold()) {
                    // The second pass 1px to the right thickens the glyphs. This is why bold
                    // counts 1px extra in the width.
                    graphics.text(font, s.text(), x + 1, baseline, s.color());
                }
                x += font.width(s.text()) + (s.bold() ? 1 : 0);
            }
            baseline += fontHeight + lineGap;
        }
    }
}
