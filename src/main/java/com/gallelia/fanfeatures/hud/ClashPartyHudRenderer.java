package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.contract.ClashPartyAlert;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

/**
 * The "{Buyer} Purchased / Clash Party for {Duration} / {Bonus}% Scale Chance" HUD box, shown while
 * the Clash Party alert is active. The bonus line only appears when a bonus is present. Colors
 * come from {@link ClashPartyAlert}; the connecting words are white. Positioned by the
 * {@code clashParty} config; the text is auto-fit into the {@link #WIDTH} × {@link #FULL_HEIGHT}
 * box via {@link AlertLines#fitScale}, optionally multiplied by {@code textScale}.
 */
public final class ClashPartyHudRenderer {
    private ClashPartyHudRenderer() {
    }

    private static final int WHITE = 0xFFFFFFFF;

    /** Scale-to-fit ceiling at a box scale of 1.0. */
    public static final float MAX_TEXT_SCALE = 3.0f;

    /**
     * The target box the auto-fit scales into, at {@code StandaloneBoxConfig.scale} = 1.0
     * (multiplied by the configured scale in the render).
     */
    public static final int WIDTH = 260;
    public static final int FULL_HEIGHT = 28;

    /** Vertical gap between the lines, in unscaled pixels. */
    private static final int LINE_GAP = 2;

    public static void register() {
        HudElementRegistry.addLast(id("clash_party"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().clashParty;
            if (!pos.visible) return;
            // Any one of these three checks hides the box for this frame.
            if (!ClashPartyAlert.isShowing()) return;

            Font font = Minecraft.getInstance().font;
            List<List<AlertLines.Segment>> lines = buildLines();
            // Box size and fit ceiling all scale with pos.scale. Example: scale 1.5 gives a 390×42
            // box and a 4.5 ceiling.
            int boxWidth = Math.round(WIDTH * pos.scale);
            int boxHeight = Math.round(FULL_HEIGHT * pos.scale);
            float fitMax = MAX_TEXT_SCALE * pos.scale;
            // Two lines are 20px tall, so the height limit at scale 1 is 28/20 = 1.4. With the
            // bonus line it is 28/31 ≈ 0.90.
            float autoScale = AlertLines.fitScale(font, lines, LINE_GAP, boxWidth, boxHeight, fitMax);
            // The custom factor is applied after fitting. It can push the text past the box or
            // below the fit floor.
            float textScale = pos.customTextScale ? autoScale * pos.textScale : autoScale;
            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            // Position is resolved from the box size, not from the content size. Alignment
            // therefore refers to the box.
            int elementX = HudPositioning.resolveX(screenW, boxWidth, pos.hAlign, pos.x);
            int elementY = HudPositioning.resolveY(screenH, boxHeight, pos.vAlign, pos.y);

            // Centre the scaled block horizontally within the box.
            int contentOffsetX = AlertLines.centerOffsetX(font, lines, boxWidth, textScale);

            // Every push must be matched by the pop below, or later HUD elements inherit this
            // transform.
            graphics.pose().pushMatrix();
            graphics.pose().translate(elementX + contentOffsetX, elementY);
            graphics.pose().scale(textScale);
            AlertLines.draw(graphics, font, lines, LINE_GAP);
            graphics.pose().popMatrix();
        };
    }

    /** Formatted lines: {Buyer} Purchased / Clash Party for {Duration}, plus a bonus line
     *  ({@code "<bonus>% " + "Scale Chance"}) only when a bonus is present. */
    private static List<List<AlertLines.Segment>> buildLines() {
        String buyer = ClashPartyAlert.getBuyerName();
        int buyerColor = ClashPartyAlert.getBuyerNameColor();
        String duration = ClashPartyAlert.getDuration();
        int durationColor = ClashPartyAlert.getDurationColor();
        int labelColor = ClashPartyAlert.getLabelColor();
        String bonus = ClashPartyAlert.getBonus();
        int bonusColor = ClashPartyAlert.getBonusColor();
        boolean bonusBold = ClashPartyAlert.isBonusBold();
        // Mutable list, so the optional bonus line can be appended.
        List<List<AlertLines.Segment>> lines = new ArrayList<>(List.of(
                List.of(new AlertLines.Segment(buyer, buyerColor), new AlertLines.Segment(" Purchased", WHITE)),
                List.of(new AlertLines.Segment("Clash Party", labelColor), new AlertLines.Segment(" for ", WHITE),
                        new AlertLines.Segment(duration, durationColor))));
        // getBonus() must not return null here. An empty string means no bonus, giving a two-line
        // box.
        if (!bonus.isEmpty()) {
            // The "%" is appended here, so the bonus text carries only the number.
            lines.add(List.of(new AlertLines.Segment(bonus + "% ", bonusColor, bonusBold),
                    new AlertLines.Segment("Scale Chance", WHITE)));
        }
        return lines;
    }
}
