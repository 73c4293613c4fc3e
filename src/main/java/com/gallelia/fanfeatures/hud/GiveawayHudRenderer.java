/*
 * Draws a three-line giveaway alert (buyer, giveaway type, claim command) centred horizontally in
 * a 260×28 box while GiveawayAlert reports that it is showing. register() installs the element
 * once. On each frame the lambda rebuilds the coloured segment lines from GiveawayAlert, asks
 * AlertLines for a text scale that fits the scaled box, positions the box, and draws the lines
 * inside one pushed pose matrix.
 */
package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.contract.GiveawayAlert;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * HUD showing a Giveaway alert.
 * <pre>
 *   PlayerOne Purchased
 *   Giveaway [Small Key]
 *   /contract claim
 * </pre>
 */
public final class GiveawayHudRenderer {

    private static final int WHITE = 0xFFFFFFFF;
    // Upper bound for the auto-fitted text scale.
    public static final float MAX_TEXT_SCALE = 3f;

    /** Pixel gap between each line in the stacked layout. */
    private static final int LINE_GAP = 2;

    /** HUD width before scaling — matches the endowment alert. */
    public static final int WIDTH = 260;

    /** HUD height at scale 1. */
    public static final int FULL_HEIGHT = 28;

    private GiveawayHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("giveaway"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;

            StandaloneBoxConfig pos = ConfigManager.get().giveaway;
            // Rendering stops when the box is hidden or no alert is active, so GiveawayAlert's
            // getters are read only after this check passes.
            if (!pos.visible || !GiveawayAlert.isShowing()) return;

            Font font = Minecraft.getInstance().font;
            List<List<AlertLines.Segment>> lines = buildLines();

            // The box size follows the box scale (1.5 gives 390 × 42), and the text-scale cap
            // grows with it to 4.5.
            int boxWidth = Math.round(WIDTH * pos.scale);
            int boxHeight = Math.round(FULL_HEIGHT * pos.scale);
            float autoScale = AlertLines.fitScale(
                    font, lines, LINE_GAP, boxWidth, boxHeight, MAX_TEXT_SCALE * pos.scale);
            // The custom multiplier is applied after fitting, so it is not bounded by the box; for
            // example, a fitted 1.5 with textScale 1.2 draws at 1.8.
            float scale = pos.customTextScale ? autoScale * pos.textScale : autoScale;

            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            int x = HudPositioning.resolveX(screenWidth, boxWidth, pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight, boxHeight, pos.vAlign, pos.y);
            // The offset is computed with the final scale and only centres horizontally, so the
            // lines start at the box's top edge.
            int centerOffset = AlertLines.centerOffsetX(font, lines, boxWidth, scale);

            graphics.pose().pushMatrix();
            graphics.pose().translate(x + centerOffset, y);
            graphics.pose().scale(scale);

            // The lines are drawn from the origin in scaled space, so LINE_GAP is scaled along
            // with the text.
            AlertLines.draw(graphics, font, lines, LINE_GAP);

            graphics.pose().popMatrix();
        };
    }

    /** Line 0: "{buyer} Purchased". Line 1: "Giveaway {type}". Line 2: "/contract claim". */
    private static List<List<AlertLines.Segment>> buildLines() {
        // These values are read fresh on every frame, and every segment colour comes from the
        // alert except the fixed white " Purchased".
        String buyer = GiveawayAlert.getBuyerName();
        int buyerColor = GiveawayAlert.getBuyerNameColor();
        String type = GiveawayAlert.getType();
        int typeColor = GiveawayAlert.getTypeColor();
        int labelColor = GiveawayAlert.getLabelColor();
        int claimColor = GiveawayAlert.getClaimColor();

        return List.of(
                List.of(
                        new AlertLines.Segment(buyer, buyerColor),
                        new AlertLines.Segment(" Purchased", WHITE)),
                List.of(
                        new AlertLines.Segment("Giveaway ", labelColor),
                        new AlertLines.Segment(type, typeColor)),
                List.of(
                        new AlertLines.Segment("/contract claim", claimColor))
        );
    }
}
