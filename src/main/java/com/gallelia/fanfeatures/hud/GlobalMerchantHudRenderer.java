package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.contract.GlobalMerchantAlert;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * HUD showing a Global Merchant alert.
 * <pre>
 *   PlayerOne Purchased
 *   Global Merchant for 8h
 *   Prestige 5 Mythical Merchant Bonus
 * </pre>
 * The third line is omitted when there is no bonus.
 */
public final class GlobalMerchantHudRenderer {

    /**
     * Opaque ARGB white for the fixed words.
     */
    private static final int WHITE = 0xFFFFFFFF;
    // Upper bound for the auto-fitted text scale.
    public static final float MAX_TEXT_SCALE = 3f;

    /** Pixel gap between each line in the stacked layout. */
    private static final int LINE_GAP = 2;

    /** HUD width before scaling — matches the giveaway alert. */
    public static final int WIDTH = 260;

    /** HUD height at scale 1. */
    public static final int FULL_HEIGHT = 28;

    private GlobalMerchantHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("global_merchant"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;

            StandaloneBoxConfig pos = ConfigManager.get().globalMerchant;
            if (!pos.visible || !GlobalMerchantAlert.isShowing()) return;

            Font font = Minecraft.getInstance().font;
            List<List<AlertLines.Segment>> lines = buildLines();

            // Box size follows pos.scale. At scale 1.5 the box is 390 x 42.
            int boxWidth = Math.round(WIDTH * pos.scale);
            int boxHeight = Math.round(FULL_HEIGHT * pos.scale);
            // Text scale is fitted into the box, capped at MAX_TEXT_SCALE times the box scale.
            float autoScale = AlertLines.fitScale(
                    font, lines, LINE_GAP, boxWidth, boxHeight, MAX_TEXT_SCALE * pos.scale);
            // The custom factor applies after fitting, so values above 1 can push text past the
            // box.
            float scale = pos.customTextScale ? autoScale * pos.textScale : autoScale;

            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            int x = HudPositioning.resolveX(screenWidth, boxWidth, pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight, boxHeight, pos.vAlign, pos.y);
            // Centering uses the final scale, so it also follows the custom factor.
            int centerOffset = AlertLines.centerOffsetX(font, lines, boxWidth, scale);

            graphics.pose().pushMatrix();
            // Only horizontal centering is applied. Lines start at the box top.
            graphics.pose().translate(x + centerOffset, y);
            graphics.pose().scale(scale);

            AlertLines.draw(graphics, font, lines, LINE_GAP);

            graphics.pose().popMatrix();
        };
    }

    /**
     * Line 0: "{buyer} Purchased".
     * Line 1: "Global Merchant for {duration}".
     * Line 2: "{bonus} Merchant Bonus" — bonus in its own color, optionally bold.
     *         Only present when the bonus is not empty.
     */
    private static List<List<AlertLines.Segment>> buildLines() {
        // Alert values are read on every frame, so changes appear on the next frame.
        String buyer         = GlobalMerchantAlert.getBuyerName();
        int    buyerColor    = GlobalMerchantAlert.getBuyerNameColor();
        String duration      = GlobalMerchantAlert.getDuration();
        int    durationColor = GlobalMerchantAlert.getDurationColor();
        int    labelColor    = GlobalMerchantAlert.getLabelColor();
        String bonus         = GlobalMerchantAlert.getBonus();
        int    bonusColor    = GlobalMerchantAlert.getBonusColor();
        boolean bonusBold    = GlobalMerchantAlert.isBonusBold();

        // Wrapped in an ArrayList because List.of is immutable and the bonus line may be appended
        // below.
        List<List<AlertLines.Segment>> lines = new ArrayList<>(List.of(
                List.of(
                        new AlertLines.Segment(buyer, buyerColor),
                        new AlertLines.Segment(" Purchased", WHITE)),
                List.of(
                        new AlertLines.Segment("Global Merchant", labelColor),
                        new AlertLines.Segment(" for ", WHITE),
                        new AlertLines.Segment(duration, durationColor))
        ));
        // An empty bonus leaves two lines. fitScale then fits only two, so the text can come out
        // larger than with three.
        if (!bonus.isEmpty()) {
            // A bonus of "Prestige 5" renders as "Prestige 5 Merchant Bonus"; bold applies only to
            // the bonus segment.
            lines.add(List.of(
                    new AlertLines.Segment(bonus + " ", bonusColor, bonusBold),
                    new AlertLines.Segment("Merchant Bonus", WHITE)));
        }
        return lines;
    }
}
