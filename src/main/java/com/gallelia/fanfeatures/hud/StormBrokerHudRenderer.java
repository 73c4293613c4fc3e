package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.stormbroker.StormBrokerState;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * HUD element that shows the StormBroker state and timer.
 *
 * <p>Layout (default, in icon-local coordinates):
 * <ul>
 *   <li>{@link net.minecraft.world.item.Items#CLOCK} icon and the yellow
 *       "StormBroker" label at 0.8x scale on the top row (label row height is
 *       {@link #LABEL_ROW_HEIGHT})</li>
 *   <li>Progress bar underneath the label showing
 *       {@link StormBrokerState#fractionRemaining()}, and the bottom row shows
 *       the remaining time, coloured by whether the StormBroker is present.</li>
 * </ul>
 *
 * <p>The element is hidden entirely when
 * {@link com.gallelia.fanfeatures.config.ConfigManager#get()}{@code .stormBroker.visible}
 * is false.
 */
public final class StormBrokerHudRenderer {

    private static final int ICON_SIZE = 16;
    private static final int TEXT_OFFSET_X = 20;
    private static final float LABEL_SCALE = 0.8f;
    /** Row height of the label line. */
    private static final int LABEL_ROW_HEIGHT = 9;
    /** Row height of the timer line. */
    private static final int TIMER_ROW_HEIGHT = 10;
    /**
     * Full canvas: the taller of the icon and the two text rows (9 + 10).
     * {@link com.gallelia.fanfeatures.config.StandaloneBoxConfig#scale} scales this whole layout as one.
     */
    public static final int WIDTH = 90;
    /**
     * Evaluates to max(16, 19) = 19, so the two text rows, not the icon, set the height.
     */
    public static final int FULL_HEIGHT = Math.max(
            ICON_SIZE,
            LABEL_ROW_HEIGHT + TIMER_ROW_HEIGHT);

    /** Light yellow for the "StormBroker" label. */
    private static final int LABEL_COLOR = 0xFFFFFF55;

    /** Bar inset around the text. */
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;
    /** Extra height added above the text inside the progress bar. */
    private static final int BAR_PADDING_TOP = 2;
    /** Label text; its scaled width also sets the default bar width. */
    private static final String LABEL_TEXT = "StormBroker";

    private StormBrokerHudRenderer() {}

    public static void register() {
        HudElementRegistry.addLast(id("storm_broker"), element());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    private static HudElement element() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            StandaloneBoxConfig pos = ConfigManager.get().stormBroker;
            if (!pos.visible) return;
            Font font = Minecraft.getInstance().font;
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();

            // Alignment uses the scaled size (90 at scale 2 gives 180), while all drawing below is
            // in unscaled pixels.
            int x = HudPositioning.resolveX(screenWidth,
                    Math.round(WIDTH * pos.scale), pos.hAlign, pos.x);
            int y = HudPositioning.resolveY(screenHeight,
                    Math.round(FULL_HEIGHT * pos.scale), pos.vAlign, pos.y);

            // Paired with the popMatrix at the end; without it, later elements would inherit this
            // transform.
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(pos.scale);

            boolean present = StormBrokerState.isPresent();
            // Customizable rows: each element's position is in
            // icon-local pixels under ProgressBarConfig.
            ProgressBarConfig barCfg = ConfigManager.get().stormBrokerProgressBar;

            // --- icon (clock) --- (skipped when iconVisible == false)
            int iconY = (FULL_HEIGHT - ICON_SIZE) / 2;
            // The default icon y is (19 - 16) / 2 = 1, which centers the icon on the two text
            // rows.
            IconRenderer.Rect iconRect =
                IconRenderer.resolve(barCfg, 0, iconY, ICON_SIZE);
            if (barCfg.iconVisible) {
                IconRenderer.draw(graphics,
                        new ItemStack(Items.CLOCK), iconRect, ICON_SIZE);
            }

            // --- StormBroker label + progress bar + timer ---
            drawScaled(graphics, font, LABEL_TEXT, TEXT_OFFSET_X, 0, LABEL_SCALE, LABEL_COLOR);

            // Unlike the lootbox bar, this one depends only on the config flag, so it shows in
            // every state.
            boolean barShowing = pos.progressBarEnabled;
            // Digits and bar both switch colour on presence: active colours while present,
            // cooldown colours otherwise.
            int timerColor = present ? barCfg.activeDigitColor : barCfg.cooldownDigitColor;
            String timerText = TimeFormat.format(StormBrokerState.secondsRemaining());

            if (barShowing) {
                // Color by state: activeColor while present,
                // cooldownColor otherwise.
                int barColor = present ? barCfg.activeColor : barCfg.cooldownColor;
                // Padding is added only once. With a 60 px label the bar is 48 + 2 = 50 wide and
                // spans x 18 to 68, ending at the label's right edge.
                int barWidth = Math.round(font.width(LABEL_TEXT) * LABEL_SCALE)
                        + BAR_PADDING_X;
                // Uses the unscaled line height plus 3 px of padding, which is 12 with a 9 px
                // line.
                int barHeight = font.lineHeight
                        + BAR_PADDING_TOP + BAR_PADDING_Y;
                // The value is clamped to 0..1 inside ProgressBarRenderer.draw.
                float fraction = StormBrokerState.fractionRemaining();
                // The default bar starts 2 px left of the text column and 7 px down.
                ProgressBarRenderer.Rect rect =
                    ProgressBarRenderer.resolve(barCfg,
                        TEXT_OFFSET_X - BAR_PADDING_X,
                        7,
                        barWidth,
                        barHeight);
                ProgressBarRenderer.draw(graphics,
                        rect.x(), rect.y(),
                        rect.width(), rect.height(),
                        fraction,
                        barColor,
                        barCfg.borderEnabled);
            }

            // Timer line (bottom row), drawn over the bar.
            if (barCfg.digitsVisible) {
                // The timer row sits at y 9, just under the label row, at full scale.
                TextRenderer.Pos textPos =
                    TextRenderer.resolve(barCfg, TEXT_OFFSET_X, LABEL_ROW_HEIGHT, 1f);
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
