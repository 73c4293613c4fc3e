package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.dragon.DragonSummonAlert;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * The "{Name} Summoned!" dragon alert, shown while the dragon alert is active.
 *
 * <p>A single line: the dragon name in bold and its own color from {@link DragonSummonAlert},
 * followed by " Summoned!" in red. Positioned by the {@code dragonSummon} config; otherwise the
 * same shape as the Clash Party alert (same {@link AlertLines} renderer and scale-to-fit box).
 */
public final class DragonSummonHudRenderer {
    private DragonSummonHudRenderer() {
    }

    /** Color of the " Summoned!" label (#FF5555). */
    private static final int SUMMONED_COLOR = 0xFFFF5555;

    /** Scale-to-fit ceiling (same sizing constant as the Clash Party alert). */
    public static final float MAX_TEXT_SCALE = 3.0f;

    /** Target box at {@code scale}=1.0; same value as the Clash Party box. */
    public static final int WIDTH = 260;
    public static final int FULL_HEIGHT = 28;

    /** Vertical gap between lines (the auto-fit uses the same constant). */
    private static final int LINE_GAP = 2;

    public static void register() {
        HudElementRegistry.addLast(id("dragon_summon"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().dragonSummon;
            if (!pos.visible) return;
            if (!DragonSummonAlert.isShowing()) return;

            Font font = Minecraft.getInstance().font;
            // A single line is 9px tall. The height limit at scale 1 is 28/9 ≈ 3.11, so the 3.0
            // ceiling or the width decides the scale.
            List<List<AlertLines.Segment>> lines = List.of(List.of(
                    new AlertLines.Segment(DragonSummonAlert.getDragonName(), DragonSummonAlert.getDragonNameColor(), true),
                    new AlertLines.Segment(" Summoned!", SUMMONED_COLOR)));

            // Same box and ceiling math as the Clash Party box. Example: scale 0.5 gives a 130×14
            // box with a 1.5 ceiling.
            int boxWidth = Math.round(WIDTH * pos.scale);
            int boxHeight = Math.round(FULL_HEIGHT * pos.scale);
            float fitMax = MAX_TEXT_SCALE * pos.scale;
            float autoScale = AlertLines.fitScale(font, lines, LINE_GAP, boxWidth, boxHeight, fitMax);
            // The custom factor multiplies after fitting and can overflow the box.
            float textScale = pos.customTextScale ? autoScale * pos.textScale : autoScale;
            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            // Resolved from the full box width, so with right or centre alignment short text still
            // starts at the box's left edge.
            int elementX = HudPositioning.resolveX(screenW, boxWidth, pos.hAlign, pos.x);
            int elementY = HudPositioning.resolveY(screenH, boxHeight, pos.vAlign, pos.y);

            // Drawn at the element origin, without horizontal centring.
            graphics.pose().pushMatrix();
            graphics.pose().translate(elementX, elementY);
            graphics.pose().scale(textScale);
            AlertLines.draw(graphics, font, lines, LINE_GAP);
            graphics.pose().popMatrix();
        };
    }
}
