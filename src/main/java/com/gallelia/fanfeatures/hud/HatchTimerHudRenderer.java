package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.common.SimpleTimer;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.HatchSlotConfig;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.TimerHudConfig;
import com.gallelia.fanfeatures.hatch.HatchTimerManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Renders the hatch timers HUD. In group mode the active slots share one anchored box, laid out
 * side by side or stacked vertically; slots with nothing to show are skipped. In separate mode
 * each active slot renders its own independent box.
 */
public final class HatchTimerHudRenderer {

    private static final int ICON_SIZE = 16;
    // Icon is drawn at 1.25x the native 16px item size.
    private static final float ICON_DISPLAY_SCALE = 1.25f;
    /**
     * Rounds 16 * 1.25 = 20.0 to 20px; the text offset, timer row and slot height below all derive
     * from it.
     */
    private static final int SCALED_ICON_SIZE = Math.round(ICON_SIZE * ICON_DISPLAY_SCALE);
    /**
     * Top margin above the icon; FULL_SLOT_HEIGHT adds the same amount again below.
     */
    private static final int ICON_Y_OFFSET = 2;

    /**
     * Fixed regardless of text length; a horizontal group is 72px per active slot.
     */
    public static final int SLOT_WIDTH = 72;
    /** Timer text starts just right of the scaled icon. */
    private static final int TEXT_OFFSET_X = SCALED_ICON_SIZE + 4;
    /** Vertically center the 8px timer line against the scaled icon. */
    private static final int TIMER_TEXT_Y = (SCALED_ICON_SIZE - 8) / 2;

    private static final float NAME_SCALE = 0.75f;
    /** Name row sits under the timer row; its height is one 8px line at 0.75 scale. */
    private static final int NAME_ROW_Y = TIMER_TEXT_Y + 8;
    private static final int NAME_ROW_HEIGHT = Math.round(8 * NAME_SCALE);
    /**
     * With the current values: max(2 + 20, 14 + 6) + 2 = 24, so the icon column sets the height.
     */
    public static final int FULL_SLOT_HEIGHT =
            Math.max(ICON_Y_OFFSET + SCALED_ICON_SIZE, NAME_ROW_Y + NAME_ROW_HEIGHT) + ICON_Y_OFFSET;

    private static final int EMPTY_COLOR = 0xFFFF5555;
    private static final int LOCKED_COLOR = 0xFFFF5555;
    private static final int NAME_COLOR = 0xFFE0E0E0;
    private static final int DONE_COLOR = 0xFF55FF55;
    /**
     * Slot digits at 0.7 scale sit over the icon and are centered in its rect.
     */
    private static final float NUMBER_SCALE = 0.7f;
    private static final int NUMBER_COLOR = 0xFFFFFFFF;

    /** Padding around the timer text when sizing the progress bar. */
    private static final int BAR_PADDING_X = 2;
    private static final int BAR_PADDING_Y = 1;
    /** The bar extends this far above the timer text. */
    private static final int BAR_PADDING_TOP = 2;
    /**
     * Bar starts 3px left of the timer text, at x + 24 - 3 = x + 21.
     */
    private static final int BAR_PADDING_LEFT = 3;

    private HatchTimerHudRenderer() {}

    /** Registers the group and per-slot HUD elements. */
    public static void register() {
        // The group element is added before the per-slot ones; both sets are always registered and
        // each decides at draw time whether it applies.
        HudElementRegistry.addLast(id("hatch_group"), groupElement());
        // Five slots, indexes 0-4; must match the loops in groupElement and the size of
        // cfg.hatchSlots.
        for (int slot = 0; slot < TimerHudConfig.HATCH_SLOT_COUNT; slot++) {
            HudElementRegistry.addLast(id("hatch_slot_" + slot), slotElement(slot));
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
    }

    /** Group mode: all active slots rendered in one anchored box. */
    private static HudElement groupElement() {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            TimerHudConfig cfg = ConfigManager.get();
            // hatchSeparate switches between this element and the per-slot ones, so only one
            // layout draws.
            if (cfg.hatchSeparate) return;
            GroupPosition pos = cfg.hatchGroup;
            if (!pos.visible) return;

            int activeCount = 0;
            int maxHeight = 0;
            // Counting pass; it must use the same slotHeight test as the drawing loop so the box
            // size matches what is drawn.
            for (int slot = 0; slot < TimerHudConfig.HATCH_SLOT_COUNT; slot++) {
                int h = slotHeight(slot);
                if (h > 0) {
                    activeCount++;
                    maxHeight = Math.max(maxHeight, h);
                }
            }
            // Nothing active: no box is positioned or drawn.
            if (activeCount == 0) return;

            // The collapsed box: a single row unless stacked vertically, then one row per timer.
            int groupWidth = pos.vertical ? SLOT_WIDTH : SLOT_WIDTH * activeCount;
            // slotHeight only returns 0 or FULL_SLOT_HEIGHT, so maxHeight is 24 here.
            int groupHeight = pos.vertical ? FULL_SLOT_HEIGHT * activeCount : maxHeight;

            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            // Passes the on-screen (scaled) size so clamping keeps the whole box visible; 3 slots
            // at scale 1.5 give 216 * 1.5 = 324.
            int baseX = HudPositioning.resolveX(screenWidth, Math.round(groupWidth * pos.scale), pos.hAlign, pos.x);
            int baseY = HudPositioning.resolveY(screenHeight, Math.round(groupHeight * pos.scale), pos.vAlign, pos.y);

            Font font = Minecraft.getInstance().font;
            // Translate before scale: baseX/baseY are screen pixels, the cursor offsets below are
            // unscaled slot units.
            graphics.pose().pushMatrix();
            graphics.pose().translate(baseX, baseY);
            graphics.pose().scale(pos.scale);
            int cursorX = 0;
            int cursorY = 0;
            for (int slot = 0; slot < TimerHudConfig.HATCH_SLOT_COUNT; slot++) {
                // Inactive slots are skipped without advancing the cursor, so the active ones pack
                // with no gaps.
                if (slotHeight(slot) == 0) continue;
                graphics.pose().pushMatrix();
                graphics.pose().translate(cursorX, cursorY);
                // Each slot draws at local 0,0 so custom icon, bar and text rects stay relative to
                // that slot.
                renderSlot(graphics, font, slot, 0, 0);
                graphics.pose().popMatrix();
                if (pos.vertical) {
                    cursorY += FULL_SLOT_HEIGHT;
                } else {
                    cursorX += SLOT_WIDTH;
                }
            }
            graphics.pose().popMatrix();
        };
    }

    /** One slot's own independent box in separate mode; nothing when the slot has nothing to show. */
    private static HudElement slotElement(int slot) {
        return (graphics, tickCounter) -> {
            if (HudVisibility.isOtherHudSuppressed()) return;
            TimerHudConfig cfg = ConfigManager.get();
            if (!cfg.hatchSeparate) return;
            // hatchSlots needs an entry for every index 0-4; its visible flag is only consulted in
            // separate mode.
            HatchSlotConfig slotCfg = cfg.hatchSlots.get(slot);
            if (!slotCfg.visible) return;
            int height = slotHeight(slot);
            if (height == 0) return;

            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            int x = HudPositioning.resolveX(screenWidth, Math.round(SLOT_WIDTH * slotCfg.scale), slotCfg.hAlign, slotCfg.x);
            // The height is the slot's real height, scaled like the width.
            int y = HudPositioning.resolveY(screenHeight, Math.round(height * slotCfg.scale), slotCfg.vAlign, slotCfg.y);

            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(slotCfg.scale);
            renderSlot(graphics, Minecraft.getInstance().font, slot, 0, 0);
            graphics.pose().popMatrix();
        };
    }

    /**
     * Height an individual slot renders at: a full card when the slot is locked or has a timer, or
     * when it is confirmed empty and the ready/done state is shown; otherwise 0 (hidden).
     */
    public static int slotHeight(int slot) {
        boolean locked = HatchTimerManager.isLocked(slot);
        SimpleTimer timer = HatchTimerManager.getTimer(slot);
        // Locked or running/expired timer always gets a full card.
        if (locked || timer != null) return FULL_SLOT_HEIGHT;
        // showReadyDoneState only affects confirmed-empty slots; renderSlot does not check it, so
        // this is the only gate for it.
        if (HatchTimerManager.isConfirmedEmpty(slot) && ConfigManager.get().showReadyDoneState) {
            return FULL_SLOT_HEIGHT;
        }
        return 0;
    }

    /** Slot cards render at a minimum height while configuring (so hidden ones are reachable). */
    public static int editorPreviewHeight(int slot) {
        // slotHeight returns 0 or FULL_SLOT_HEIGHT, so this is always FULL_SLOT_HEIGHT.
        return Math.max(slotHeight(slot), FULL_SLOT_HEIGHT);
    }

    /** Renders one compact row: icon, locked/empty state or time, index number, and the pet name. */
    private static void renderSlot(GuiGraphicsExtractor graphics, Font font, int slot, int x, int y) {
        boolean locked = HatchTimerManager.isLocked(slot);
        SimpleTimer timer = HatchTimerManager.getTimer(slot);
        // A timer takes precedence over the confirmed-empty state.
        boolean confirmedEmpty = timer == null && HatchTimerManager.isConfirmedEmpty(slot);
        // Mirrors slotHeight without the ready/done setting; callers skip slots with height 0
        // first.
        if (!locked && timer == null && !confirmedEmpty) return;
        ProgressBarConfig barCfg = ConfigManager.get().hatchProgressBar;

        // Icon: the custom override rect when set, otherwise the default scaled-up icon position.
        int iconY = y + ICON_Y_OFFSET;
        IconRenderer.Rect iconRect = IconRenderer.resolve(barCfg, x, iconY, SCALED_ICON_SIZE);
        if (barCfg.iconVisible) {
            // Locked shows a red pane, otherwise an egg; the cast gives both branches of the
            // conditional a common ItemLike type.
            IconRenderer.draw(graphics,
                    new ItemStack(locked ? (ItemLike) Items.STAINED_GLASS_PANE.red() : Items.EGG),
                    iconRect, ICON_SIZE);
        }

        // Slot index centered in the icon rect, so it follows the icon through custom draw rects.
        String number = String.valueOf(slot + 1);
        int numberWidth = Math.round(font.width(number) * NUMBER_SCALE);
        // With a 9px line height this is round(6.3) = 6; in the default 20px rect the digit sits
        // 7px below the icon top.
        int numberHeight = Math.round(font.lineHeight * NUMBER_SCALE);
        int numberX = iconRect.x() + (iconRect.size() - numberWidth) / 2;
        int numberY = iconRect.y() + (iconRect.size() - numberHeight) / 2;
        // Drawn even when the icon is hidden, still placed by the resolved rect.
        drawOutlinedScaled(graphics, font, number, numberX, numberY, NUMBER_SCALE, NUMBER_COLOR);

        // Locked wins over a timer; no bar, digits or name row.
        if (locked) {
            graphics.text(font, "Locked", x + TEXT_OFFSET_X, y + TIMER_TEXT_Y, LOCKED_COLOR);
            return;
        }

        // Empty also stops before the bar, digits and name row.
        if (confirmedEmpty) {
            graphics.text(font, "Empty", x + TEXT_OFFSET_X, y + TIMER_TEXT_Y, EMPTY_COLOR);
            return;
        }

        // timer is non-null here: the locked and confirmed-empty cases returned above.
        String timerText = timer.isExpired() ? "Done!" : TimeFormat.format(timer.remainingSeconds());
        // Per-slot outline and progress-bar toggles; the digit color comes from the shared
        // progress-bar config.
        boolean outline = ConfigManager.get().isHatchSlotOutlineEnabled(slot);
        // The bar is drawn behind the timer text while the timer is running.
        boolean barShowing = !timer.isExpired() && ConfigManager.get().isHatchSlotProgressBarEnabled(slot);
        // Only while the timer is still running and the slot's bar toggle is on.
        if (barShowing) {
            int barLeft = x + TEXT_OFFSET_X - BAR_PADDING_LEFT;
            // Bar width follows the text but stays inside the slot; its bottom stops at the name row.
            int desiredWidth = font.width(timerText) + BAR_PADDING_LEFT + BAR_PADDING_X;
            // With default offsets this is 72 - 21 = 51; never below 1.
            int maxWidth = Math.max(1, (x + SLOT_WIDTH) - barLeft);
            int barWidth = Math.min(desiredWidth, maxWidth);
            int barTop = y + TIMER_TEXT_Y - BAR_PADDING_TOP;
            int barBottomLimit = y + NAME_ROW_Y;
            // Default rect: top y + 4, bottom y + 14, so 10px tall.
            int barHeight = Math.max(1, barBottomLimit - barTop);
            // A custom bar rect from the config replaces this computed one.
            ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(barCfg, barLeft, barTop, barWidth, barHeight);
            ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                    timer.fractionRemaining(), barCfg.activeColor, barCfg.borderEnabled);
        }

        // Timer digits at full scale unless a custom text position overrides it.
        if (barCfg.digitsVisible) {
            // Expired timers show "Done!" in green; running ones use the configured digit color.
            int timerColor = timer.isExpired() ? DONE_COLOR : barCfg.activeDigitColor;
            // Scale 1.0 is the default; a custom text position may supply its own scale.
            TextRenderer.Pos textPos = TextRenderer.resolve(barCfg, x + TEXT_OFFSET_X, y + TIMER_TEXT_Y, 1.0f);
            OutlinedText.drawScaled(graphics, font, timerText, textPos.x(), textPos.y(),
                    textPos.scale(), timerColor, outline);
        }

        // The tag prefix only appears together with a known pet name.
        String petName = HatchTimerManager.getPetName(slot);
        if (petName != null) {
            renderRarityRow(graphics, font, slot, petName, x + TEXT_OFFSET_X, y + NAME_ROW_Y);
        }
    }

    /**
     * Renders a hatch slot's reveal line: the color-coded tag prefix, then the pet name in its
     * rarity color, both at 0.75 scale on one row.
     */
    private static void renderRarityRow(GuiGraphicsExtractor graphics, Font font, int slot, String petName, int x, int y) {
        String tagName = HatchTimerManager.getTagName(slot);
        Integer rarityColor = HatchTimerManager.getRarityColor(slot);
        // Forces full alpha on an RGB value, e.g. 0x55FFFF becomes 0xFF55FFFF.
        int rarityColorValue = rarityColor != null ? (0xFF000000 | rarityColor) : NAME_COLOR;

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        // Cursor positions below are in 0.75-scaled units.
        graphics.pose().scale(NAME_SCALE);

        int cursorX = 0;
        if (tagName != null) {
            Integer tagColor = HatchTimerManager.getTagColor(slot);
            int tagColorValue = tagColor != null ? (0xFF000000 | tagColor) : NAME_COLOR;
            boolean bold = HatchTimerManager.isTagBold(slot);
            String tagText = "[" + tagName + "] ";
            drawMaybeBold(graphics, font, tagText, cursorX, 0, tagColorValue, bold);
            // Faux bold draws a second copy 1px right, so the width grows by 1.
            cursorX += font.width(tagText) + (bold ? 1 : 0);
        }
        graphics.text(font, petName, cursorX, 0, rarityColorValue);
        graphics.pose().popMatrix();
    }

    /** Faux-bold text: a second draw offset by 1px. */
    private static void drawMaybeBold(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, int color, boolean bold) {
        graphics.text(font, text, x, y, color);
        if (bold) graphics.text(font, text, x + 1, y, color);
    }

    private static void drawOutlinedScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float scale, int color) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale);
        int outline = 0xFF000000;
        // Eight neighbor offsets in scaled units, so the outline is about 0.7px on screen.
        final int[][] offsets = {
                {-1, 0}, {1, 0}, {0, -1}, {0, 1},
                {-1, -1}, {1, -1}, {-1, 1}, {1, 1}
        };
        for (int[] offset : offsets) {
            graphics.text(font, text, offset[0], offset[1], outline, false);
        }
        // The fill is drawn last so it sits on top of the outline copies.
        graphics.text(font, text, 0, 0, color, false);
        graphics.pose().popMatrix();
    }
}
