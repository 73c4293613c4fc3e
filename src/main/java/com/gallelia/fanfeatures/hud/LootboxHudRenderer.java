package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.lootbox.LootboxManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * HUD element that shows the lootbox cooldown as an icon + a yellow
 * "Lootbox" label, with a progress bar below (draining as the cooldown
 * runs out) and a timer line.
 *
 * <p>While cooling down: the bar shows the remaining fraction of the
 * cooldown. When ready: the bar is hidden and the text reads
 * {@code Ready!}.
 *
 * <p>Hide/show is via {@link com.gallelia.fanfeatures.config.ConfigManager#get()}{@code .lootbox}
 * {@code .visible}. Position/scale come from the same field.
 *
 * <p>Text is scaled down to 0.7x.
 */
public final class LootboxHudRenderer {

    private static final int ICON_SIZE = 16;
    private static final int TEXT_OFFSET_X = 20;
    private static final int LINE_HEIGHT = 8;
    private static final float TITLE_SCALE = 0.7f;
    private static final float TEXT_SCALE = 0.7f;
    /** Compact width used for the unscaled logical box. */
    public static final int WIDTH = 100;
    /** Full height of the unscaled logical box (the icon height). */
    public static final int FULL_HEIGHT = ICON_SIZE;

    /** Yellow for "Lootbox" label. */
    private static final int TITLE_COLOR = 0xFFFFFF00;
    /** Aqua for the "Claim /Lootbox for Timer" hint. */
    private static final int TIMER_COLOR = 0xFF55FFFF;
    /** Green for "Ready!". */
    private static final int READY_COLOR = 0xFF55FF55;

    /** Inset pad around the progress bar so the bar is a bit larger
     *  than the text it sits behind. */
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;
    /** Extra height added above the text inside the progress bar. */
    private static final int BAR_PADDING_TOP = 2;
    /** Reference widest timer text; the bar width is derived from it
     *  so the bar doesn't shift around as the timer ticks down. */
    private static final String BAR_WIDTH_REFERENCE = "1d 23h 59m 59s";

    private LootboxHudRenderer() {}

    /**
     * Adds the element after those already registered, so it draws on top of them.
     */
    public static void register() {
        HudElementRegistry.addLast(id("lootbox"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().lootbox;
            if (!pos.visible) return;
            Font font = Minecraft.getInstance().font;
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();

            // The alignment box is the scaled size (WIDTH 100 at scale 1.5 gives 150). Everything
            // drawn below uses unscaled box pixels because of the pose scale.
            int x = HudPositioning.resolveX(screenWidth,
                    Math.round(WIDTH * pos.scale), pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight,
                    Math.round(FULL_HEIGHT * pos.scale), pos.vAlign, pos.y);

            // Everything up to the matching popMatrix is in box-local, unscaled pixels. Push and
            // pop must stay paired or later HUD elements inherit this translate and scale.
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(pos.scale);

            // Customizable rows: each element's position is in
            // icon-local pixels under ProgressBarConfig.
            ProgressBarConfig barCfg = ConfigManager.get().lootboxProgressBar;

            // --- icon (chest) --- (skipped when iconVisible == false)
            IconRenderer.Rect iconRect =
                IconRenderer.resolve(barCfg, 0, -2, ICON_SIZE);
            if (barCfg.iconVisible) {
                IconRenderer.draw(graphics,
                        new ItemStack(Items.CHEST), iconRect, ICON_SIZE);
            }

            // --- title + progress bar + timer ---

            // Title.
            drawScaled(graphics, font, "Lootbox", TEXT_OFFSET_X, 0, TITLE_SCALE, TITLE_COLOR);

            SimpleTimer timer = LootboxManager.getTimer();
            // Null is checked first, so isExpired is never called on a null timer. The bar also
            // needs progressBarEnabled.
            boolean barShowing = timer != null && !timer.isExpired()
                    && pos.progressBarEnabled;
            String timerText;
            int timerColor;
            // Branch order matters here because null must be tested before isExpired.
            if (timer == null) {
                // No timer known yet: prompt the player to claim one.
                timerText = "Claim /Lootbox for Timer";
                timerColor = TIMER_COLOR;
            } else if (timer.isExpired()) {
                timerText = "Ready!";
                timerColor = READY_COLOR;
            } else {
                timerText = TimeFormat.format(timer.remainingSeconds());
                // Lootbox is a cooldown element, so it uses
                // cooldownDigitColor.
                timerColor = barCfg.cooldownDigitColor;
            }

            if (barShowing) {
                // The width comes from a fixed reference string rather than timerText, so it stays
                // steady as the timer ticks. Padding is added on both sides: a 70 px reference
                // gives round(49.0) + 4 = 53.
                int barWidth = Math.round(font.width(BAR_WIDTH_REFERENCE) * TEXT_SCALE)
                        + BAR_PADDING_X * 2;
                // With a 9 px line height, round(6.3) = 6, plus 2 top and 1 bottom padding, gives
                // 9.
                int barHeight = Math.round(font.lineHeight * TEXT_SCALE)
                        + BAR_PADDING_TOP + BAR_PADDING_Y;
                // The cast keeps the division in floating point. A remainder above the cooldown is
                // clamped to a full bar in ProgressBarRenderer.
                float fraction = (float) timer.remainingSeconds()
                        / LootboxManager.claimCooldownSeconds();
                // The default bar starts 2 px left of the text column (x 18) and 6 px down, so it
                // sits behind the timer row.
                ProgressBarRenderer.Rect rect =
                    ProgressBarRenderer.resolve(barCfg,
                        TEXT_OFFSET_X - BAR_PADDING_X,
                        6,
                        barWidth,
                        barHeight);
                ProgressBarRenderer.draw(graphics,
                        rect.x(), rect.y(),
                        rect.width(), rect.height(),
                        fraction,
                        barCfg.cooldownColor,
                        barCfg.borderEnabled);
            }

            // Timer line (bottom row), drawn over the bar.
            if (barCfg.digitsVisible) {
                // Drawn after the bar so the digits paint over it. The default row is y 8 at 0.7x.
                TextRenderer.Pos textPos =
                    TextRenderer.resolve(barCfg, TEXT_OFFSET_X, LINE_HEIGHT, TEXT_SCALE);
                OutlinedText.drawScaled(graphics, font, timerText,
                        textPos.x(), textPos.y(), textPos.scale(),
                        timerColor, pos.outlineEnabled);
            }

            graphics.pose().popMatrix();
        };
    }

    /**
     * Translate comes before scale, so x and y stay in box pixels and only the glyphs shrink.
     */
    private static void drawScaled(GuiGraphicsExtractor graphics, Font font,
                                   String text, int x, int y, float scale, int color) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        graphics.text(font, text, 0, 0, color);
        graphics.pose().popMatrix();
    }
}
