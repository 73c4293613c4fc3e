package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.contract.ScaleCountAlert;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * HUD element that shows a single-line scale count status.
 *
 * <p>The line reads {@code "You got <N> Scales"} where the body text and
 * the number use the colours supplied by {@link ScaleCountAlert}.
 *
 * <p>Hidden by setting {@link com.gallelia.fanfeatures.config.ConfigManager#get()}{@code .scaleCount}
 * {@code .visible=false}. Position comes from the same field. {@code scale} scales
 * the box and the maximum text scale ({@link #MAX_TEXT_SCALE} at {@code scale == 1});
 * the text is fitted into the box.
 */
public final class ScaleCountHudRenderer {

    /** Largest line scale at {@code scale == 1}; multiplied by the box scale before fitting. */
    public static final float MAX_TEXT_SCALE = 2.565f;

    private static final int LINE_GAP = 2;

    public static final int WIDTH = 260;
    public static final int FULL_HEIGHT = 28;

    private ScaleCountHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("scale_count"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().scaleCount;
            if (!pos.visible) return;
            // Nothing is drawn unless an alert is currently showing, even when visible is set.
            if (!ScaleCountAlert.isShowing()) return;

            Font font = Minecraft.getInstance().font;
            // Rebuilt every frame, so count and colour changes appear on the next frame.
            List<List<AlertLines.Segment>> lines = buildLines();

            int boxW = Math.round(WIDTH * pos.scale);
            int boxH = Math.round(FULL_HEIGHT * pos.scale);
            float lineMax = MAX_TEXT_SCALE * pos.scale;
            // The single line is fitted to the scaled box, for example 390 by 42 at scale 1.5,
            // with a cap of 2.565 × 1.5 ≈ 3.85.
            float scale = AlertLines.fitScale(font, lines, LINE_GAP, boxW, boxH, lineMax);
            // This is multiplied after fitting, so a textScale above 1 can overflow the box.
            if (pos.customTextScale) {
                scale *= pos.textScale;
            }

            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            int bx = HudPositioning.resolveX(screenW, boxW, pos.hAlign, pos.x);
            int by = HudPositioning.resolveY(screenH, boxH, pos.vAlign, pos.y);

            // No centering offset is used here, so the line starts at the box's left edge, unlike
            // the rare-drop alert.
            graphics.pose().pushMatrix();
            graphics.pose().translate(bx, by);
            graphics.pose().scale(scale);
            AlertLines.draw(graphics, font, lines, LINE_GAP);
            graphics.pose().popMatrix();
        };
    }

    /**
     * Builds one line of three segments. The spaces live inside the segment strings, so a count of
     * 12 reads "You got 12 Scales".
     */
    private static List<List<AlertLines.Segment>> buildLines() {
        int count = ScaleCountAlert.getCount();
        int textColor = ScaleCountAlert.getTextColor();
        int countColor = ScaleCountAlert.getCountColor();
        // List.of builds immutable lists.
        return List.of(List.of(
            new AlertLines.Segment("You got ", textColor),
            new AlertLines.Segment(String.valueOf(count), countColor),
            new AlertLines.Segment(" Scales", textColor)
        ));
    }
}
