/*
 * Draws the /fix cooldown box on the HUD each frame: a smithing-table icon, a small title, and a
 * line below that shows a hint, "Ready!" or the remaining time over an optional progress bar.
 * register() installs the element, and the lambda from element() then reads FixManager's timer and
 * hint state and the fix box and progress-bar config on every render. All drawing happens inside
 * one pose matrix that is translated to the resolved screen position and scaled by the box scale.
 * contentWidth and FULL_HEIGHT supply the unscaled box size that positioning needs.
 */
package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.fix.FixManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** {@code /fix} readiness HUD. */
public final class FixHudRenderer {
    private static final int ICON_SIZE         = 16;
    /**
     * The icon is 16 pixels wide and the text column begins 4 pixels after it, at x = 20, which is
     * the anchor for the title, bar and digits.
     */
    private static final int TEXT_OFFSET_X     = ICON_SIZE + 4;
    /**
     * The second line sits at y = 8 under the title at y = 0, which makes FULL_HEIGHT max(16, 16)
     * = 16.
     */
    private static final int LINE_HEIGHT       = 8;
    private static final float TITLE_SCALE       = 0.7f;
    private static final float TEXT_SCALE       = 0.7f;
    private static final String TITLE          = "/fix";
    private static final String HINT_TEXT      = "/fix for timer";
    /**
     * contentWidth measures this string in place of HINT_TEXT and keeps whichever of it and the
     * title is wider.
     */
    private static final String WIDTH_REFERENCE = "/heal for timer";
    private static final int CONTENT_PADDING = 4;
    /** With {@link StandaloneBoxConfig#scale} at 1, total content height in unscaled pixels. */
    public static final int FULL_HEIGHT = Math.max(ICON_SIZE, LINE_HEIGHT * 2);

    private static final int TITLE_COLOR       = 0xFFFFFF00;
    private static final int READY_COLOR       = 0xFF55FF55;
    private static final int HINT_COLOR        = 0xFFAAAAAA;

    // Bar padding per side
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;

    // Bar width uses a timer-only reference (no "/fix for timer"); the longer
    // reference is used when the timer text shows hours.
    private static final String BAR_WIDTH_REFERENCE_MINUTES = "59m 59s";
    private static final String BAR_WIDTH_REFERENCE_HOURS   = "99h 59m 59s";
    /**
     * Text containing an 'h' gets the hours reference and all other text the minutes one; "/fix
     * for timer" has no 'h', so the hint uses the minutes width.
     */
    private static String barWidthReference(String timerText) {
        return timerText.contains("h") ? BAR_WIDTH_REFERENCE_HOURS : BAR_WIDTH_REFERENCE_MINUTES;
    }

    private FixHudRenderer() {}

    public static void register() {
        // Appends the element after those already in Fabric's HUD registry, so it is drawn after
        // them.
        HudElementRegistry.addLast(id("fix"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    /** Unscaled content width. */
    public static int contentWidth(Font font) {
        // The width is 20 + round(widest of title and reference × 0.7) + 4, floored at the icon
        // size; for example, a widest string of 70 px gives 20 + 49 + 4 = 73.
        return Math.max(ICON_SIZE,
                TEXT_OFFSET_X + Math.round(Math.max(font.width(TITLE), font.width(WIDTH_REFERENCE)) * TEXT_SCALE) + CONTENT_PADDING);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().fix;
            if (!pos.visible) return;

            SimpleTimer timer = FixManager.getTimer();
            boolean hint = FixManager.needsAccuracyHint();
            // An early return fires when there is neither a timer nor a hint, which leaves timer
            // non-null wherever hint is false below.
            if (timer == null && !hint) return;

            Font font = Minecraft.getInstance().font;
            int width = contentWidth(font);
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            // The anchor uses the size after box scaling (73 at scale 2 becomes 146), while the
            // drawing below stays in unscaled units.
            int x = HudPositioning.resolveX(screenWidth, Math.round(width * pos.scale), pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight, Math.round(FULL_HEIGHT * pos.scale), pos.vAlign, pos.y);

            // Everything up to popMatrix is offset by (x, y) and multiplied by pos.scale, and the
            // matching pop at the end restores the pose.
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(pos.scale);

            ProgressBarConfig barCfg = ConfigManager.get().fixProgressBar;
            // The icon rect defaults to (0, -2), two pixels above the box top, and the
            // progress-bar config can shift it.
            IconRenderer.Rect iconRect = IconRenderer.resolve(
                    barCfg, 0, -2, ICON_SIZE);
            if (barCfg.iconVisible) {
                IconRenderer.draw(graphics, new ItemStack(Items.SMITHING_TABLE), iconRect, ICON_SIZE);
            }

            // The title's 0.7 multiplies the box scale, so the title renders at 0.7 at box scale 1
            // and 1.4 at box scale 2.
            drawScaled(graphics, font, TITLE, TEXT_OFFSET_X, 0, TITLE_SCALE, TITLE_COLOR);

            // The bar needs a running, unexpired timer plus the box setting; the hint text can
            // still appear over it when both a hint and a live timer exist.
            boolean barShowing = timer != null && !timer.isExpired() && pos.progressBarEnabled;
            String text; int color;
            // A hint overrides everything, an expired timer shows "Ready!", and otherwise the
            // formatted remaining seconds are shown.
            if (hint) { text = HINT_TEXT; color = HINT_COLOR; }
            else if (timer.isExpired()) { text = "Ready!"; color = READY_COLOR; }
            else { text = TimeFormat.format(timer.remainingSeconds());
                   color = barCfg.cooldownDigitColor; }

            if (barShowing) {
                // Bar sized to a fixed reference for the current timer format so it
                // doesn't resize as the digits change.
                int barWidth  = Math.round(font.width(barWidthReference(text)) * TEXT_SCALE) + BAR_PADDING_X * 2;
                // The bar takes its height from the font: a line height of 9 at 0.7 rounds to 6,
                // plus 2 pixels of padding, giving 8.
                int barHeight = Math.round(font.lineHeight * TEXT_SCALE) + BAR_PADDING_Y * 2;
                // The default origin (18, 7) puts the bar's padding around digits drawn at (20,
                // 8).
                ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(
                        barCfg,
                        TEXT_OFFSET_X - BAR_PADDING_X,
                        LINE_HEIGHT - BAR_PADDING_Y,
                        barWidth, barHeight);
                // Cooldown bar color is the active cooldown color from the progress bar config.
                ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                        timer.fractionRemaining(), barCfg.cooldownColor, barCfg.borderEnabled);
            }

            if (barCfg.digitsVisible) {
                // The digit placement and scale come from the bar config, starting from the text
                // column at y = 8 and scale 0.7.
                TextRenderer.Pos textPos = TextRenderer.resolve(
                        barCfg, TEXT_OFFSET_X, LINE_HEIGHT, TEXT_SCALE);
                OutlinedText.drawScaled(graphics, font, text, textPos.x(), textPos.y(), textPos.scale(), color,
                        pos.outlineEnabled);
            }
            // Pops the box transform so that the pose is unchanged for whatever draws next.
            graphics.pose().popMatrix();
        };
    }

    private static void drawScaled(GuiGraphicsExtractor graphics,
                                   Font font,
                                   String text,
                                   int x,
                                   int y,
                                   float scale,
                                   int color) {
        // The title's own translate and scale stack on the box transform and are undone before the
        // bar and digits are drawn.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        graphics.text(font, text, 0, 0, color);
        graphics.pose().popMatrix();
    }
}
