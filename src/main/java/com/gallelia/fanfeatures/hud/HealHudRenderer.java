/*
 * Registers one HUD element that draws the heal cooldown box: a golden apple icon, a yellow title,
 * and a second row showing an accuracy hint, a ready message or the remaining time. The timer and
 * hint come from HealManager, and the hint takes precedence over the timer. The box width comes
 * from contentWidth and its height from ICON_SIZE, both multiplied by the configured scale before
 * HudPositioning places them. Everything is then drawn in local coordinates under one pushed,
 * translated and scaled matrix.
 */
package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.heal.HealManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Renders the heal cooldown HUD: title row, progress bar, and timer/status text. */
public final class HealHudRenderer {

    private static final int ICON_SIZE = 16;
    private static final int TEXT_OFFSET_X = 20;
    private static final int LINE_HEIGHT = 8;
    private static final float TITLE_SCALE = 0.7f;
    private static final float TEXT_SCALE = 0.7f;

    private static final String TITLE = "/heal";
    private static final String HINT_TEXT = "/heal for timer";
    private static final String WIDTH_REFERENCE = "/heal for timer";
    private static final int CONTENT_PADDING = 4;
    public static final int FULL_HEIGHT = ICON_SIZE;

    private static final int TITLE_COLOR = 0xFFFFFF00;
    private static final int READY_COLOR = 0xFF55FF55;
    private static final int HINT_COLOR = 0xFFAAAAAA;
    // Padding around the timer text when sizing the progress bar.
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;
    // Fixed reference strings that size the bar, one per timer format.
    private static final String BAR_WIDTH_REFERENCE_MINUTES = "59m 59s";
    private static final String BAR_WIDTH_REFERENCE_HOURS = "99h 59m 59s";

    private static String barWidthReference(String timerText) {
        // Any text containing "h" sizes the bar from the hours reference, and all other text uses
        // the minutes reference. This keeps the bar width steady while the digits count down.
        return timerText.contains("h") ? BAR_WIDTH_REFERENCE_HOURS : BAR_WIDTH_REFERENCE_MINUTES;
    }

    private HealHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("heal"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    /**
     * Content width of the box: the text offset plus the wider of the title and hint text at
     * title scale, plus padding, and never less than the icon.
     */
    public static int contentWidth(Font font) {
        // The wider string is scaled by 0.7 and padded on both sides. For example, if the wider
        // string measures 80px, the result is 20 + round(80 * 0.7) + 4 = 80.
        return Math.max(ICON_SIZE, TEXT_OFFSET_X
                + Math.round(Math.max(font.width(TITLE), font.width(WIDTH_REFERENCE)) * TITLE_SCALE)
                + CONTENT_PADDING);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().heal;
            if (!pos.visible) return;
            SimpleTimer timer = HealManager.getTimer();
            // The accuracy hint shows even when there is no timer.
            boolean hint = HealManager.needsAccuracyHint();
            // Nothing draws unless there is a timer or a hint to show. This also means every later
            // branch that runs without the hint has a non-null timer.
            if (timer == null && !hint) return;

            Font font = Minecraft.getInstance().font;
            int width = contentWidth(font);
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            // The width and height passed here are already scaled, so the clamp keeps the box as
            // actually drawn on screen.
            int x = HudPositioning.resolveX(screenWidth, Math.round(width * pos.scale), pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight, Math.round(ICON_SIZE * pos.scale), pos.vAlign, pos.y);

            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(pos.scale);
            ProgressBarConfig barCfg = ConfigManager.get().healProgressBar;
            // The automatic icon rect sits 2px above the title row. A custom icon rect from the
            // config replaces it entirely.
            IconRenderer.Rect iconRect = IconRenderer.resolve(barCfg, 0, -2, ICON_SIZE);
            if (barCfg.iconVisible) {
                    IconRenderer.draw(graphics, new ItemStack(Items.GOLDEN_APPLE), iconRect, ICON_SIZE);
            }
            drawScaled(graphics, font, TITLE, TEXT_OFFSET_X, 0, TITLE_SCALE, TITLE_COLOR);

            // Resolve the second-row content: the accuracy hint takes precedence over the
            // timer / ready state.
            boolean barShowing = timer != null && !timer.isExpired() && pos.progressBarEnabled;
            String text;
            int color;
            // The hint text contains "h", so if a running timer is also present, the bar is sized
            // from the hours reference.
            if (hint) {
                text = HINT_TEXT;
                color = HINT_COLOR;
            } else if (timer.isExpired()) {
                text = "Ready!";
                color = READY_COLOR;
            } else {
                text = TimeFormat.format(timer.remainingSeconds());
                color = barCfg.cooldownDigitColor;
            }
            if (barShowing) {
                // The bar is the scaled reference width plus 2px padding on each side. For
                // example, a 60px reference gives round(42) + 4 = 46.
                int barWidth = Math.round(font.width(barWidthReference(text)) * TEXT_SCALE) + 2 * BAR_PADDING_X;
                int barHeight = Math.round(font.lineHeight * TEXT_SCALE) + 2 * BAR_PADDING_Y;
                // The bar origin is shifted left and up by the padding, so the text at
                // (TEXT_OFFSET_X, LINE_HEIGHT) sits inside the bar.
                ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(barCfg, TEXT_OFFSET_X - BAR_PADDING_X, LINE_HEIGHT - BAR_PADDING_Y, barWidth, barHeight);
                ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                    timer.fractionRemaining(), barCfg.cooldownColor, barCfg.borderEnabled);
            }
            if (barCfg.digitsVisible) {
                // The second row starts one 8px line below the title. A custom text position from
                // the config can override both the position and the 0.7 scale.
                TextRenderer.Pos textPos = TextRenderer.resolve(barCfg, TEXT_OFFSET_X, LINE_HEIGHT, TEXT_SCALE);
                OutlinedText.drawScaled(graphics, font, text, textPos.x(), textPos.y(),
                    textPos.scale(), color, pos.outlineEnabled);
            }
            graphics.pose().popMatrix();
        };
    }

    /**
     * Translating before scaling keeps the text's top-left corner at (x, y) whatever the scale is.
     */
    private static void drawScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        graphics.text(font, text, 0, 0, color);
        graphics.pose().popMatrix();
    }
}
