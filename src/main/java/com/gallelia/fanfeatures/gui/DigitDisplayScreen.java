package com.gallelia.fanfeatures.gui;

import com.gallelia.fanfeatures.config.Anchored;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.ProgressBarConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Per-HUD-display digit color config. Each display's digit colors are picked from a 16-color preset
 * dropdown, opened by clicking the color's swatch. Each row also has Digits and Bold toggles; Bold is
 * the same outline switch as the light-gray <b>B</b> button on the Move HUD screen.
 *
 * The list scrolls - the rows live in a scroll viewport below the title header (widgets are offset
 * at layout time, like a scroll pane).
 */
public class DigitDisplayScreen extends Screen {

    private static final int ROW_HEIGHT = 40;
    private static final int TOP_MARGIN = 52;
    private static final int LABEL_OFFSET_Y = 14;    // where the boldTitle text sits above its row's button baseline
    private static final int SWATCH_SIZE = 18;
    private static final int SMALL_BUTTON_HEIGHT = 20;
    private static final int TOGGLE_BUTTON_WIDTH = 74;
    private static final int GAP = 6;

    // The scrollable band of rows: below the header lines.
    private static final int VIEWPORT_TOP = 34;     // below the hint line at y=22
    private static final int VIEWPORT_BOTTOM_MARGIN = 6; // gap kept free at the bottom of the screen
    private static final int SCROLL_STEP = 16;       // pixels per scroll notch

    private static final int DROPDOWN_ROW_HEIGHT = 12;
    private static final int DROPDOWN_WIDTH = 100;

    /** The 16 vanilla Minecraft chat colors, in ChatFormatting order. */
    private static final Preset[] PRESETS = {
            new Preset("Black", 0xFF000000),
            new Preset("Dark Blue", 0xFF0000AA),
            new Preset("Dark Green", 0xFF00AA00),
            new Preset("Dark Aqua", 0xFF00AAAA),
            new Preset("Dark Red", 0xFFAA0000),
            new Preset("Dark Purple", 0xFFAA00AA),
            new Preset("Gold", 0xFFFFAA00),
            new Preset("Gray", 0xFFAAAAAA),
            new Preset("Dark Gray", 0xFF555555),
            new Preset("Blue", 0xFF5555FF),
            new Preset("Green", 0xFF55FF55),
            new Preset("Aqua", 0xFF55FFFF),
            new Preset("Red", 0xFFFF5555),
            new Preset("Light Purple", 0xFFFF55FF),
            new Preset("Yellow", 0xFFFFFF55),
            new Preset("White", 0xFFFFFFFF)
    };

    /**
     * Colors include the 0xFF alpha byte.
     */
    private record Preset(String name, int color) {}

    /** Which color slots a row gets, with labels fitting each display. */
    private enum ColorLayout {
        ACTIVATION_COOLDOWN,  // Skin/Skill abilities
        PRESENT_AWAY,         // StormBroker
        ACTIVE_ONLY,          // Dungeon Potion/Hatch
        COOLDOWN_ONLY          // Lootbox/Fix/Heal/Feed
    }

    /** One color slot's clickable swatch hit area + its label. */
    private record ColorSlot(String label, int x, int y, IntSupplier get, IntConsumer set) {
        /**
         * Half-open bounds: the pixel at x + 18 is outside.
         */
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final Screen parent;
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;

    /** Width of the widest layout's color slots + the two widget columns, shared by every row so columns line up. */
    private int rowsWidth;
    /**
     * Offset from a row's x to its Digits button.
     */
    private int sharedControlsCursor;

    /** Which row's which slot currently has its preset dropdown open, if any. */
    private Row openDropdownRow;
    private ColorSlot openDropdownSlot;

    private Button exitButton;

    public DigitDisplayScreen(final Screen parent) {
        super(Component.literal("Gallelia Fan Features - Digit Display"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init can run more than once, so rows, scroll and dropdown state are reset. Otherwise
        // rows would be appended after the old ones, and an open dropdown would point at stale
        // slots.
        this.rows.clear();
        this.scrollOffset = 0;
        this.openDropdownRow = null;
        this.openDropdownSlot = null;

        // Compute each layout's width up front, then make the whole row block as wide as the widest
        // layout needs and start every row at the same x, so the toggle buttons line up.
        int maxControlsWidth = 0;
        int maxSlotsWidth = 0;
        for (ColorLayout layout : ColorLayout.values()) {
            int slotsWidth = computeSlotsWidth(layout);
            maxSlotsWidth = Math.max(maxSlotsWidth, slotsWidth);
            // Each full row is its slots plus Digits (74), a 6px gap and Bold (74), so slots +
            // 154. For example, 150px of slots gives a 304px block.
            maxControlsWidth = Math.max(maxControlsWidth, slotsWidth + TOGGLE_BUTTON_WIDTH + GAP + TOGGLE_BUTTON_WIDTH);
        }
        this.rowsWidth = maxControlsWidth;          // separator lines span the same block, right in line with the widgets
        this.sharedControlsCursor = maxSlotsWidth;  // enough room for every label block the longest layout needs

        // Centers the widest block, and every row starts at this x. For example, width 480 and
        // block 304 gives 240 - 152 = 88.
        final int sharedRowX = this.width / 2 - maxControlsWidth / 2;
        // One entry per HUD display.
        addRow("Skin Ability", ConfigManager.get().skinProgressBar, ConfigManager.get().skinAbility, ColorLayout.ACTIVATION_COOLDOWN, sharedRowX);
        addRow("Skill Ability", ConfigManager.get().skillProgressBar, ConfigManager.get().skillAbility, ColorLayout.ACTIVATION_COOLDOWN, sharedRowX);
        addRow("Dungeon Potion", ConfigManager.get().dungeonPotionProgressBar, ConfigManager.get().dungeonPotionGroup, ColorLayout.ACTIVE_ONLY, sharedRowX);
        addRow("Hatch", ConfigManager.get().hatchProgressBar, ConfigManager.get().hatchGroup, ColorLayout.ACTIVE_ONLY, sharedRowX);
        addRow("StormBroker", ConfigManager.get().stormBrokerProgressBar, ConfigManager.get().stormBroker, ColorLayout.PRESENT_AWAY, sharedRowX);
        addRow("Lootbox", ConfigManager.get().lootboxProgressBar, ConfigManager.get().lootbox, ColorLayout.COOLDOWN_ONLY, sharedRowX);
        addRow("Fix", ConfigManager.get().fixProgressBar, ConfigManager.get().fix, ColorLayout.COOLDOWN_ONLY, sharedRowX);
        addRow("Heal", ConfigManager.get().healProgressBar, ConfigManager.get().heal, ColorLayout.COOLDOWN_ONLY, sharedRowX);
        addRow("Feed", ConfigManager.get().feedProgressBar, ConfigManager.get().feed, ColorLayout.COOLDOWN_ONLY, sharedRowX);

        this.exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), button -> onClose())
                .bounds(this.width - 50, 5, 44, 16).build();
        // Registered with addWidget rather than addRenderableWidget, so super's render pass never
        // draws it inside the row scissor. It is drawn separately once the scissor is off.
        addWidget(this.exitButton);

        updateMaxScroll();
    }

    private int computeSlotsWidth(final ColorLayout layout) {
        int cursor = 0;
        switch (layout) {
            case ACTIVATION_COOLDOWN -> { cursor = measureSlot(cursor, "Activation:"); cursor = measureSlot(cursor, "Cooldown:"); }
            case PRESENT_AWAY -> { cursor = measureSlot(cursor, "Present:"); cursor = measureSlot(cursor, "Away:"); }
            case ACTIVE_ONLY -> cursor = measureSlot(cursor, "Active:");
            case COOLDOWN_ONLY -> cursor = measureSlot(cursor, "Cooldown:");
        }
        return cursor;
    }

    /** Mirrors {@link #addSlot}'s advance math. */
    private int measureSlot(final int cursorX, final String label) {
        // Must stay in step with addSlot: label width, the 3px label gap, the swatch, then one
        // more swatch width of spacing. For example, a 40px label measures 40 + 3 + 18 + 18 = 79.
        // If the two drift apart, the shared toggle column no longer clears the widest row's
        // swatches.
        return cursorX + this.font.width(label) + 3 + SWATCH_SIZE + SWATCH_SIZE;
    }

    /**
     * Adds one display's row: its digit color swatches, then the Digits and Bold toggle buttons at the
     * shared controls column, so every row's buttons line up.
     */
    private void addRow(final String label, final ProgressBarConfig colorHolder, final Anchored outlineHolder, final ColorLayout layout, final int rowX) {
        final int index = this.rows.size();
        // For example, the third row (index 2) sits at 52 + 80 = 132 before scrolling.
        final int y = TOP_MARGIN + index * ROW_HEIGHT;
        // The 18px swatch sits inside the 20px button height with 1px above and below.
        final int swatchY = y + 1; // centered on the row's 20px-tall buttons

        final List<ColorSlot> colorSlots = new ArrayList<>();
        int cursorX = 0;
        switch (layout) {
            case ACTIVATION_COOLDOWN -> {
                // Get/set write the config field directly. The value is saved only when a preset
                // is picked.
                cursorX = addSlot(colorSlots, "Activation:", cursorX, swatchY, () -> colorHolder.activeDigitColor, c -> colorHolder.activeDigitColor = c);
                cursorX = addSlot(colorSlots, "Cooldown:", cursorX, swatchY, () -> colorHolder.cooldownDigitColor, c -> colorHolder.cooldownDigitColor = c);
            }
            case PRESENT_AWAY -> {
                cursorX = addSlot(colorSlots, "Present:", cursorX, swatchY, () -> colorHolder.activeDigitColor, c -> colorHolder.activeDigitColor = c);
                cursorX = addSlot(colorSlots, "Away:", cursorX, swatchY, () -> colorHolder.cooldownDigitColor, c -> colorHolder.cooldownDigitColor = c);
            }
            case ACTIVE_ONLY -> cursorX = addSlot(colorSlots, "Active:", cursorX, swatchY, () -> colorHolder.activeDigitColor, c -> colorHolder.activeDigitColor = c);
            case COOLDOWN_ONLY -> cursorX = addSlot(colorSlots, "Cooldown:", cursorX, swatchY, () -> colorHolder.cooldownDigitColor, c -> colorHolder.cooldownDigitColor = c);
        }

        // Shift every slot into this row's place before freezing it - renders and hit-testing never add
        // rowX back, so only the stored slot coordinates need to be right.
        final List<ColorSlot> positionedSlots = new ArrayList<>();
        for (final ColorSlot slot : colorSlots) {
            // Stored x is absolute, but y is still unscrolled. allSlots applies the scroll offset
            // at use time, so these stored slots never change while scrolling.
            positionedSlots.add(new ColorSlot(slot.label(), slot.x() + rowX, swatchY, slot.get(), slot.set()));
        }

        // Every row's toggles start at the same offset, the widest layout's slot width, whatever
        // its own layout needs.
        int cursor = rowX + this.sharedControlsCursor;

        // The toggle flips the flag, relabels the button and saves right away, so nothing waits
        // for close.
        final Button digitsButton = Button.builder(digitsLabel(colorHolder), button -> {
            colorHolder.digitsVisible = !colorHolder.digitsVisible;
            button.setMessage(digitsLabel(colorHolder));
            ConfigManager.save();
        }).bounds(cursor, y, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT).build();
        addRenderableWidget(digitsButton);
        cursor += TOGGLE_BUTTON_WIDTH + GAP;

        final Button boldButton = Button.builder(boldLabel(outlineHolder), button -> {
            // The outline flag lives on the Anchored holder, not on the ProgressBarConfig passed
            // as colorHolder.
            outlineHolder.setOutlineEnabled(!outlineHolder.isOutlineEnabled());
            button.setMessage(boldLabel(outlineHolder));
            ConfigManager.save();
        }).bounds(cursor, y, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT).build();
        addRenderableWidget(boldButton);

        this.rows.add(new Row(label, rowX, y, positionedSlots, digitsButton, boldButton));
    }

    /** Lays one swatch slot into {@code slots}, advancing {@code cursorX} past it; positions shift with {@link #addRow}'s {@code rowX}. */
    private int addSlot(final List<ColorSlot> slots, final String label, int cursorX, final int swatchY, final IntSupplier get, final IntConsumer set) {
        // The swatch begins after the label plus a 3px gap. The label itself is drawn to the left
        // of this x at render time.
        cursorX += this.font.width(label) + 3;
        slots.add(new ColorSlot(label, cursorX, swatchY, get, set));
        // The next slot's label starts one swatch width past this swatch's right edge.
        return cursorX + SWATCH_SIZE + SWATCH_SIZE;
    }

    private static Component digitsLabel(final ProgressBarConfig holder) {
        return Component.literal(holder.digitsVisible ? "Digits: On" : "Digits: Off");
    }

    private static Component boldLabel(final Anchored holder) {
        return Component.literal(holder.isOutlineEnabled() ? "Bold: On" : "Bold: Off");
    }

    private static Component boldTitle(final String label) {
        return Component.literal(label).withStyle(ChatFormatting.BOLD);
    }

    private void updateMaxScroll() {
        final int contentHeight = this.rows.size() * ROW_HEIGHT;
        final int viewportHeight = this.height - VIEWPORT_TOP - VIEWPORT_BOTTOM_MARGIN;
        // Rows are 40px each. For example, 9 rows = 360 and a 240px-tall screen gives a 240 - 34 -
        // 6 = 200px viewport, so the max offset is 160. With nothing to scroll it is 0.
        this.maxScrollOffset = Math.max(0, contentHeight - viewportHeight);
        // Keeps the current offset inside the new range.
        this.scrollOffset = clamp(this.scrollOffset, 0, this.maxScrollOffset);
        applyScrollOffset();
    }

    /** The two toggle buttons are real widgets, so scrolling has to move them, not just the drawing. */
    private void applyScrollOffset() {
        for (final Row row : this.rows) {
            // Buttons keep their unscrolled baseY in the Row, so the offset is applied fresh from
            // it each time rather than accumulated.
            final int y = row.baseY() - this.scrollOffset;
            row.digitsButton().setY(y);
            row.boldButton().setY(y);
        }
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** All of a row's slots shifted to sit under the current scroll offset - what renders and gets hit-tested share, so they always stay in sync. */
    private List<ColorSlot> allSlots(final Row row) {
        // Returns fresh copies each call. The stored slots keep their unscrolled y.
        final int scrolledDelta = -this.scrollOffset;
        final List<ColorSlot> result = new ArrayList<>();
        for (final ColorSlot slot : row.colorSlots()) {
            result.add(new ColorSlot(slot.label(), slot.x(), slot.y() + scrolledDelta, slot.get(), slot.set()));
        }
        return result;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xE0000000);
        graphics.centeredText(this.font, "Digit Display - click a swatch to pick this display's digit color.", this.width / 2, 10, 0xFFFFFFFF);
        graphics.centeredText(this.font, "Bold here is the same switch as the light-gray B button on the Move HUD screen. Escape (or Exit) to save & close.",
                this.width / 2, 22, 0xFFAAAAAA);

        // Only the rows get clipped - the header and the Exit button are fixed chrome.
        graphics.enableScissor(0, VIEWPORT_TOP, this.width, this.height - VIEWPORT_BOTTOM_MARGIN);
        for (int i = 0; i < this.rows.size(); i++) {
            final Row row = this.rows.get(i);
            final int y = row.baseY() - this.scrollOffset;
            if (i > 0) {
                // y - 17 lands 3px below the previous row's buttons, which end at y - 40 + 20 = y
                // - 20.
                final int sepY = y - LABEL_OFFSET_Y - 3; // a hair above this row's label line, inside the gap to the row above
                graphics.fill(row.x(), sepY, row.x() + this.rowsWidth, sepY + 1, 0x40FFFFFF);
            }
            graphics.text(this.font, boldTitle(row.label()), row.x(), y - LABEL_OFFSET_Y, 0xFFFFFFFF, false);
            for (final ColorSlot slot : allSlots(row)) {
                // The label is right-aligned to end 3px left of the swatch. (18 - 8) / 2 = 5
                // centers 8px text on the 18px swatch.
                graphics.text(this.font, slot.label(), slot.x() - this.font.width(slot.label()) - 3, slot.y() + (SWATCH_SIZE - 8) / 2, 0xFFDDDDDD, false);
                drawSwatch(graphics, slot.x(), slot.y(), slot.get().getAsInt());
            }
        }
        // Draws the renderable widgets, the two toggle buttons per row, while the scissor is still
        // on. Rows scrolled past the viewport edges are therefore clipped along with their text.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();

        this.exitButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Drawn last, on top of everything (scissor off) - an open dropdown floats over whatever
        // happens to be beneath it, row boundary or not.
        if (this.openDropdownRow != null) {
            // openDropdownRow and openDropdownSlot are always set and cleared together, so the
            // slot is non-null here.
            renderDropdown(graphics, this.openDropdownSlot);
        }
    }

    private void drawSwatch(final GuiGraphicsExtractor graphics, final int x, final int y, final int color) {
        // Forces full alpha, so a stored color without alpha bits still draws opaque.
        graphics.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | color);
        // 1px white border on all four sides, drawn over the fill.
        graphics.fill(x, y, x + SWATCH_SIZE, y + 1, 0xFFFFFFFF);
        graphics.fill(x, y + SWATCH_SIZE - 1, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x, y, x + 1, y + SWATCH_SIZE, 0xFFFFFFFF);
        graphics.fill(x + SWATCH_SIZE - 1, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);
    }

    /**
     * Left edge lines up with the swatch.
     */
    private int dropdownX(final ColorSlot slot) {
        return slot.x();
    }

    /** Drops below the swatch normally; flips to open upward whenever the list would run off the bottom of the frame. */
    private int dropdownY(final ColorSlot slot) {
        // The list is 16 * 12 = 192px tall. It opens 2px below the swatch (slot.y + 20). If that
        // would end within 4px of the bottom, it opens above instead, at slot.y - 194, but no
        // higher than 4px from the top, so every entry stays on screen.
        int y = slot.y() + SWATCH_SIZE + 2;
        final int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        if (y + dropdownHeight > this.height - 4) {
            y = Math.max(4, slot.y() - dropdownHeight - 2);
        }
        return y;
    }

    private void renderDropdown(final GuiGraphicsExtractor graphics, final ColorSlot slot) {
        final int px = dropdownX(slot);
        final int py = dropdownY(slot);
        final int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;

        graphics.fill(px, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFF1A1A1A);
        graphics.fill(px, py, px + DROPDOWN_WIDTH, py + 1, 0xFFFFFFFF);
        graphics.fill(px, py + dropdownHeight - 1, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);
        graphics.fill(px, py, px + 1, py + dropdownHeight, 0xFFFFFFFF);
        graphics.fill(px + DROPDOWN_WIDTH - 1, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);

        for (int i = 0; i < PRESETS.length; i++) {
            final Preset preset = PRESETS[i];
            final int rowY = py + i * DROPDOWN_ROW_HEIGHT;
            // A 10x10 chip inset 1px inside each 12px row. Preset colors already carry full alpha.
            graphics.fill(px + 1, rowY + 1, px + 1 + DROPDOWN_ROW_HEIGHT - 2, rowY + DROPDOWN_ROW_HEIGHT - 1, preset.color());
            // The name starts 2px right of the chip column. (12 - 8) / 2 = 2 centers the text
            // vertically.
            graphics.text(this.font, preset.name(), px + DROPDOWN_ROW_HEIGHT + 2, rowY + (DROPDOWN_ROW_HEIGHT - 8) / 2, 0xFFDDDDDD, false);
        }
    }

    private boolean isInsideDropdown(final ColorSlot slot, final double mouseX, final double mouseY) {
        final int px = dropdownX(slot);
        final int py = dropdownY(slot);
        final int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;
        return mouseX >= px && mouseX < px + DROPDOWN_WIDTH
                && mouseY >= py && mouseY < py + dropdownHeight;
    }

    private void closeDropdown() {
        this.openDropdownRow = null;
        this.openDropdownSlot = null;
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Checked before everything else, so Exit still works while a dropdown is open, even if
        // the list overlaps it.
        if (this.exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }
        final double mx = event.x();
        final double my = event.y();

        // With a dropdown open, a click inside it picks a preset; any other click closes it.
        if (this.openDropdownRow != null) {
            final ColorSlot slot = this.openDropdownSlot;
            // Uses the same dropdownX/dropdownY as renderDropdown, so the hit area always matches
            // the drawn list, including when it has flipped upward.
            if (isInsideDropdown(slot, mx, my)) {
                final int py = dropdownY(slot);
                // Each preset takes 12px. For example, a click 30px below the list top gives index
                // 2.
                final int index = (int) ((my - py) / DROPDOWN_ROW_HEIGHT);
                if (index >= 0 && index < PRESETS.length) {
                    slot.set().accept(PRESETS[index].color());
                    ConfigManager.save();
                }
                closeDropdown();
                return true;
            }
            closeDropdown();
            // Falls through: the click that closes the dropdown may also open a different swatch's
            // dropdown in the same motion, if it lands on one.
        }

        // A real widget (a toggle button) over a scrolled row gets the click first, same as Screen's
        // own children would; only if nothing claimed it does a swatch underneath open its dropdown.
        // Buttons scrolled out of the viewport are clipped from view, so clicks outside it skip them.
        final boolean inViewport = my >= VIEWPORT_TOP && my < this.height - VIEWPORT_BOTTOM_MARGIN;
        if (inViewport && super.mouseClicked(event, doubleClick)) {
            return true;
        }
        // Swatches only count inside the scroll viewport - a click in the header or below the viewport,
        // or on a row scrolled out of view, never opens a dropdown the user can't see.
        if (inViewport) {
            for (final Row row : this.rows) {
                for (final ColorSlot slot : allSlots(row)) {
                    if (slot.contains(mx, my)) {
                        // The stored slot is the scrolled copy, fixed at the offset it was opened
                        // at. mouseScrolled closes the dropdown whenever the offset changes, so
                        // this copy never goes stale.
                        this.openDropdownRow = row;
                        this.openDropdownSlot = slot;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        if (this.maxScrollOffset > 0) {
            // Wheel up (positive scrollY) lowers the offset, 16px per notch. Fractional deltas are
            // rounded, e.g. 0.4 * 16 = 6.4 -> 6.
            final int newOffset = clamp(this.scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, this.maxScrollOffset);
            if (newOffset != this.scrollOffset) {
                this.scrollOffset = newOffset;
                applyScrollOffset();
                closeDropdown(); // swatch positions just moved under any open dropdown; a stale one would misplace it
            }
            // The event is consumed even at either end of the range, once the list can scroll at
            // all.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Saves again on close, covering any change made before Escape or Exit.
        ConfigManager.save();
        // Returns to the screen that opened this one.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    private record Row(String label, int x, int baseY, List<ColorSlot> colorSlots, Button digitsButton, Button boldButton) {}
}
