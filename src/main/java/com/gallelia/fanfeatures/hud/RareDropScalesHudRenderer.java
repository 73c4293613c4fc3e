package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.raredrop.RareDropAlert;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * HUD element that draws the current rare-drop alert lines supplied by
 * {@link RareDropAlert}, horizontally centered within its box.
 *
 * <p>Hide by setting {@link com.gallelia.fanfeatures.config.ConfigManager#get()}{@code .rareDropScales}
 * {@code .visible = false}. Position comes from the same field. {@code scale}
 * scales the box and the maximum text scale; the text is fitted into the box.
 */
public final class RareDropScalesHudRenderer {

    /** Largest line scale at {@code scale == 1}; multiplied by the box scale before fitting. */
    public static final float MAX_TEXT_SCALE = 3f;

    private static final int LINE_GAP = 2;

    public static final int WIDTH = 260;
    public static final int FULL_HEIGHT = 42;

    private RareDropScalesHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("rare_drop_scales"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().rareDropScales;
            if (!pos.visible) return;
            // Each guard returns before the font or pose is touched, so a hidden alert pushes no
            // matrix.
            if (!RareDropAlert.isShowing()) return;

            List<List<AlertLines.Segment>> lines = RareDropAlert.currentLines();
            // A null line list draws nothing for this frame.
            if (lines == null) return;
            Font font = Minecraft.getInstance().font;

            // At scale 1.5 the box is 390 by 63 and the line cap is 4.5.
            int boxW = Math.round(WIDTH * pos.scale);
            int boxH = Math.round(FULL_HEIGHT * pos.scale);
            float lineMax = MAX_TEXT_SCALE * pos.scale;
            float scale = AlertLines.fitScale(font, lines, LINE_GAP, boxW, boxH, lineMax);
            // This is applied after fitting, so a textScale above 1 can push text past the box.
            if (pos.customTextScale) {
                scale *= pos.textScale;
            }

            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            int bx = HudPositioning.resolveX(screenW, boxW, pos.hAlign, pos.x);
            int by = HudPositioning.resolveY(screenH, boxH, pos.vAlign, pos.y);
            // Uses the final scale, including textScale, so the centering matches what is drawn.
            int centerOffset = AlertLines.centerOffsetX(font, lines, boxW, scale);

            graphics.pose().pushMatrix();
            // The offset is in screen pixels because translate comes before scale. Lines start at
            // the box top and are centered only horizontally.
            graphics.pose().translate(bx + centerOffset, by);
            graphics.pose().scale(scale);
            AlertLines.draw(graphics, font, lines, LINE_GAP);
            graphics.pose().popMatrix();
        };
    }
}
