package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.PotionSlotConfig;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.TimerHudConfig;
import com.gallelia.fanfeatures.potion.DungeonPotionManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Renders the dungeon-potion widget: three independent slots (see {@code DungeonPotionManager}).
 * Each slot is a potion NAME row and a TIMER row. The name is drawn in the potion's parsed chat
 * color (or a default) and scaled down toward the width of a reference timer string. The timer
 * row optionally draws a progress bar behind the digits. A slot without a timer has zero height
 * and is skipped. Either all active slots are drawn as one group element, or each slot is its
 * own element with its own position and scale.
 */
public final class DungeonPotionHudRenderer {
    private DungeonPotionHudRenderer() {
    }

    /** Reference timer text whose width the name line is scaled toward. */
    private static final String WIDTH_REFERENCE_TIMER = "1h 57m 48s";

    // Progress-bar width references: the bar is as wide as the widest timer text for the largest
    // unit the current timer shows, so its width doesn't change every second.
    private static final String BAR_WIDTH_REFERENCE_MINUTES = "59m 59s";
    private static final String BAR_WIDTH_REFERENCE_HOURS = "99h 59m 59s";
    private static final String BAR_WIDTH_REFERENCE_DAYS = "99d 23h 59m 59s";

    /** Floor of the name line's auto-downscale. */
    private static final float MIN_NAME_SCALE = 0.5f;
    /** Ceiling of the name line's auto-downscale. */
    private static final float MAX_NAME_SCALE = 1.0f;
    /** Unscaled height of the name row. */
    private static final int NAME_ROW_HEIGHT = 10;
    /** Unscaled height of the timer row beneath the name. */
    private static final int TIMER_ROW_HEIGHT = 10;
    /** Unscaled slot width. */
    public static final int SLOT_WIDTH = 78;
    /** Unscaled slot height = both rows. */
    public static final int FULL_SLOT_HEIGHT = NAME_ROW_HEIGHT + TIMER_ROW_HEIGHT;

    /** Name color used when no chat color was parsed. */
    private static final int DEFAULT_NAME_COLOR = 0xFFDA70D6;

    // Timer progress-bar geometry: the bar extends past the timer text by 2px left/right and
    // 1px top/bottom.
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;

    public static void register() {
        HudElementRegistry.addLast(id("potion_group"), groupElement());
        // Group and slot elements are all registered. Each returns early in the other mode, so
        // exactly one of them draws.
        for (int slot = 0; slot < TimerHudConfig.POTION_SLOT_COUNT; slot++) {
            HudElementRegistry.addLast(id("potion_slot_" + slot), slotElement(slot));
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    /** Stacks the active slots (top→bottom when vertical, otherwise left→right) with no gaps;
     *  slots without a timer are skipped. */
    private static HudElement groupElement() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            TimerHudConfig cfg = ConfigManager.get();
            if (cfg.dungeonPotionSeparate) return;
            GroupPosition pos = cfg.dungeonPotionGroup;
            if (!pos.visible) return;

            // Active slots are counted first because positioning needs the group's total size
            // before anything is drawn.
            int occupied = 0;
            for (int slot = 0; slot < TimerHudConfig.POTION_SLOT_COUNT; slot++) {
                if (slotHeight(slot) > 0) occupied++;
            }
            if (occupied == 0) return;

            // Footprint of the active slots, resolved at the group's scale.
            int groupWidth = pos.vertical ? SLOT_WIDTH : SLOT_WIDTH * occupied;
            int groupHeight = pos.vertical ? FULL_SLOT_HEIGHT * occupied : FULL_SLOT_HEIGHT;
            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            int originX = HudPositioning.resolveX(screenW, Math.round(groupWidth * pos.scale), pos.hAlign, pos.x);
            int originY = HudPositioning.resolveY(screenH, Math.round(groupHeight * pos.scale), pos.vAlign, pos.y);

            Font font = Minecraft.getInstance().font;
            graphics.pose().pushMatrix();
            graphics.pose().translate(originX, originY);
            graphics.pose().scale(pos.scale);
            // Offsets are in unscaled units because they are applied inside the scaled pose.
            int offsetX = 0;
            int offsetY = 0;
            for (int slot = 0; slot < TimerHudConfig.POTION_SLOT_COUNT; slot++) {
                // Inactive slots leave no gap; later slots shift up or left to fill it.
                if (slotHeight(slot) == 0) continue;
                graphics.pose().pushMatrix();
                graphics.pose().translate(offsetX, offsetY);
                // Drawn at 0,0 because the pose already holds the slot's offset.
                renderSlot(graphics, font, slot, 0, 0);
                graphics.pose().popMatrix();
                if (pos.vertical) offsetY += FULL_SLOT_HEIGHT; else offsetX += SLOT_WIDTH;
            }
            graphics.pose().popMatrix();
        };
    }

    /** One independent slot element (separate mode) with its own position and scale. */
    private static HudElement slotElement(int slot) {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            TimerHudConfig cfg = ConfigManager.get();
            if (!cfg.dungeonPotionSeparate) return;
            // Expects the slot config list to hold at least three entries.
            PotionSlotConfig loc = cfg.dungeonPotionSlots.get(slot);
            if (!loc.visible) return;
            int height = slotHeight(slot);
            if (height == 0) return;

            int screenW = graphics.guiWidth();
            int screenH = graphics.guiHeight();
            int originX = HudPositioning.resolveX(screenW, Math.round(SLOT_WIDTH * loc.scale), loc.hAlign, loc.x);
            // Uses the live height, so this equals FULL_SLOT_HEIGHT whenever drawing continues
            // past the zero check.
            int originY = HudPositioning.resolveY(screenH, Math.round(height * loc.scale), loc.vAlign, loc.y);

            graphics.pose().pushMatrix();
            graphics.pose().translate(originX, originY);
            graphics.pose().scale(loc.scale);
            renderSlot(graphics, Minecraft.getInstance().font, slot, 0, 0);
            graphics.pose().popMatrix();
        };
    }

    /** Unscaled height of a slot: the full slot height while it has a timer, otherwise 0. */
    public static int slotHeight(int slot) {
        // Depends on the timer only. A slot with a timer but no name still takes space in the
        // group while renderSlot draws nothing.
        return DungeonPotionManager.getTimer(slot) != null ? FULL_SLOT_HEIGHT : 0;
    }

    /** Unscaled footprint in the editor preview: at least one full slot height. */
    public static int editorPreviewHeight(int slot) {
        // Reserves a full slot even when the slot is inactive, so the editor can show and place
        // it.
        return Math.max(slotHeight(slot), FULL_SLOT_HEIGHT);
    }

    private static void renderSlot(GuiGraphicsExtractor graphics, Font font, int slot, int originX, int originY) {
        SimpleTimer timer = DungeonPotionManager.getTimer(slot);
        String name = DungeonPotionManager.getPotionName(slot);
        // Both the timer and the name are needed. Either one missing draws nothing.
        if (timer == null || name == null) return;

        // Name line, in the parsed chat color (or the default).
        Integer chatColor = DungeonPotionManager.getColor(slot);
        // The OR forces full alpha onto a colour that lacks it. Example: 0x55FF55 becomes
        // 0xFF55FF55.
        int nameColor = chatColor != null ? 0xFF000000 | chatColor : DEFAULT_NAME_COLOR;
        String nameText = "Potion of " + name;
        int timerReference = font.width(WIDTH_REFERENCE_TIMER);
        int nameWidth = font.width(nameText);
        float nameScale = 1f;
        // A zero-width name would divide by zero, so it keeps scale 1.
        if (nameWidth > 0) {
            // Names shorter than the reference are never enlarged. A name twice the reference
            // width gets 0.5. Wider names stay at 0.5 and overflow the slot.
            nameScale = Math.max(MIN_NAME_SCALE, Math.min(MAX_NAME_SCALE, timerReference / (float) nameWidth));
        }
        int cursorY = originY;
        drawScaled(graphics, font, nameText, originX, cursorY, nameScale, nameColor);
        cursorY += NAME_ROW_HEIGHT;

        // Timer line: optional progress bar drawn before the digits so the digits read on top.
        String timerText = TimeFormat.format(timer.remainingSeconds());
        boolean outline = ConfigManager.get().isPotionSlotOutlineEnabled(slot);
        ProgressBarConfig pbCfg = ConfigManager.get().dungeonPotionProgressBar;
        boolean showBar = ConfigManager.get().isPotionSlotProgressBarEnabled(slot);
        if (showBar) {
            // Width comes from a reference string for the timer's largest unit, so the bar does
            // not resize every second. Padding adds 4px to the width and 2px to the height.
            int w = font.width(barWidthReference(timerText)) + 2 * BAR_PADDING_X;
            int h = font.lineHeight + 2 * BAR_PADDING_Y;
            // The origin is moved up and left by the padding so the text sits inside the bar. The
            // config may then adjust the rectangle.
            ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(pbCfg, originX - BAR_PADDING_X,
                    cursorY - BAR_PADDING_Y, w, h);
            ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                    timer.fractionRemaining(), pbCfg.activeColor, pbCfg.borderEnabled);
        }
        // Digits can be hidden while the bar still shows.
        if (pbCfg.digitsVisible) {
            TextRenderer.Pos digits = TextRenderer.resolve(pbCfg, originX, cursorY, 1.0f);
            OutlinedText.drawScaled(graphics, font, timerText, digits.x(), digits.y(),
                    digits.scale(), pbCfg.activeDigitColor, outline);
        }
    }

    /** Reference text for the progress-bar width, chosen by the largest unit in the timer text. */
    private static String barWidthReference(String timerText) {
        // Days must be checked before hours, since a day timer such as "1d 2h 3m 4s" also contains
        // "h".
        if (timerText.contains("d")) return BAR_WIDTH_REFERENCE_DAYS;
        if (timerText.contains("h")) return BAR_WIDTH_REFERENCE_HOURS;
        return BAR_WIDTH_REFERENCE_MINUTES;
    }

    /** Draws {@code text} at {@code (x, y)} scaled by a single factor around that origin. */
    private static void drawScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int colorArgb) {
        graphics.pose().pushMatrix();
        // Translating before scaling makes the scale pivot on (x, y) instead of the screen origin.
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        graphics.text(font, text, 0, 0, colorArgb);
        graphics.pose().popMatrix();
    }
}
