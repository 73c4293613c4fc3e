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

// One-stop progress bar screen: per-feature on/off + color buttons.
public class ProgressBarScreen extends Screen {

    // Vertical distance from one row's baseline to the next, and the fixed top margin where row 1 starts.
    private static final int ROW_HEIGHT = 40;
    private static final int TOP_MARGIN = 52;

    // Vertical offset from a row's baseline up to its feature-label text.
    private static final int LABEL_OFFSET_Y = 14;

    private static final int SWATCH_SIZE = 18;    // size of each color swatch/button
    private static final int SMALL_BUTTON_HEIGHT = 20;  // height of the On/Off button
    private static final int TOGGLE_BUTTON_WIDTH = 74;  // width of each On/Off button
    private static final int GAP = 6;             // gap between the Bar and Border buttons; half of it separates a label from its swatch

    // The scrollable region: everything below the title text and above a small bottom margin.
    private static final int VIEWPORT_TOP = 34;
    private static final int VIEWPORT_BOTTOM_MARGIN = 6;

    private static final int SCROLL_STEP = 16;    // pixels the list moves per mouse-wheel click

    // Each feature's row: which color widgets it shows. ACTIVATION_COOLDOWN = a skin-ability-style
    // activation + cooldown pair; PRESENT_AWAY = a StormBroker-style present + away pair; ACTIVE_ONLY =
    // a dungeon-potion/hatch-style single "active" color; COOLDOWN_ONLY = a Lootbox-style single
    // "cooldown" color.
    private enum ColorLayout { ACTIVATION_COOLDOWN, PRESENT_AWAY, ACTIVE_ONLY, COOLDOWN_ONLY }

    // A fixed palette of vanilla Minecraft chat colors.
    private record Preset(String name, int color) {}
    /**
     * The index in this array is the dropdown row index used in mouseClicked(). Reordering changes
     * which color each row picks.
     */
    private static final Preset[] PRESETS = {
            new Preset("Black",        0xFF000000),
            new Preset("Dark Blue",    0xFF0000AA),
            new Preset("Dark Green",   0xFF00AA00),
            new Preset("Dark Aqua",    0xFF00AAAA),
            new Preset("Dark Red",     0xFFAA0000),
            new Preset("Dark Purple",  0xFFAA00AA),
            new Preset("Gold",         0xFFFFAA00),
            new Preset("Gray",         0xFFAAAAAA),
            new Preset("Dark Gray",    0xFF555555),
            new Preset("Blue",         0xFF5555FF),
            new Preset("Green",        0xFF55FF55),
            new Preset("Aqua",         0xFF55FFFF),
            new Preset("Red",         0xFFFF5555),
            new Preset("Light Purple", 0xFFFF55FF),
            new Preset("Yellow",       0xFFFFFF55),
            new Preset("White",        0xFFFFFFFF),
    };

    // One clickable color swatch (a color block), plus a small text label drawn right-aligned on its
    // left. An empty label draws no text.
    private record ColorSlot(String label, int x, int y, IntSupplier get, IntConsumer set) {
        boolean contains(double mouseX, double mouseY) {
            // This is a half-open range: x through x + 17 counts as inside, and x + 18 does not.
            return mouseX >= x && mouseX < x + SWATCH_SIZE && mouseY >= y && mouseY < y + SWATCH_SIZE;
        }
    }

    // Each row lives in a fixed logical grid, sharing the same x origin so every column (title,
    // colors, the Bar/Border button pair) lines up across rows.
    private record Row(String label, int x, int baseY, List<ColorSlot> colorSlots, Button barButton, Button borderButton) {}

    private final List<Row> rows = new ArrayList<>();
    private final Screen parent;

    // Vertical scroll: how much the row list has been moved up (0 = top), and the largest it can go before
    // the last row bottoms out. Widget y = baseY - scrollOffset; slot/title geometry and the click hit-test
    // offset accordingly.
    private int scrollOffset = 0;
    private int maxScrollOffset = 0;
    // The row block's total width, and the x where its On/Off button pair starts (relative to row.x).
    // Shared across all rows (widest layout decides): computeSharedRowX() measures every layout and
    // takes the max before any row is created, so every row lines up with every other row.
    private int rowsWidth;
    private int sharedControlsCursor;

    // The Exit button (top-right, drawn in the title area). Its click is handled first in mouseClicked().
    private Button exitButton;

    // The row/swatch whose color dropdown is currently open, or null if none.
    private Row openDropdownRow;
    private ColorSlot openDropdownSlot;

    public ProgressBarScreen(Screen parent) {
        super(Component.literal("Gallelia Fan Features - Progress Bars"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init() can run again, for example on a resize, so the rows, scroll position and open
        // dropdown are reset here before rows are rebuilt.
        rows.clear();
        scrollOffset = 0;
        openDropdownRow = null;
        openDropdownSlot = null;
        // Worked out up front, across every row's own swatch layout, so every row can be created with
        // the same x origin and controls cursor regardless of which layout it uses.
        int rowX = computeSharedRowX();
        addRow("Skin Ability",     ConfigManager.get().skinProgressBar,        ConfigManager.get().skinAbility,            ColorLayout.ACTIVATION_COOLDOWN, rowX);
        addRow("Skill Ability",    ConfigManager.get().skillProgressBar,       ConfigManager.get().skillAbility,           ColorLayout.ACTIVATION_COOLDOWN, rowX);
        addRow("Dungeon Potion",   ConfigManager.get().dungeonPotionProgressBar, ConfigManager.get().dungeonPotionGroup,   ColorLayout.ACTIVE_ONLY, rowX);
        addRow("Hatch",            ConfigManager.get().hatchProgressBar,        ConfigManager.get().hatchGroup,            ColorLayout.ACTIVE_ONLY, rowX);
        addRow("StormBroker",      ConfigManager.get().stormBrokerProgressBar,  ConfigManager.get().stormBroker,   ColorLayout.PRESENT_AWAY, rowX);
        addRow("Lootbox",          ConfigManager.get().lootboxProgressBar,      ConfigManager.get().lootbox,                ColorLayout.COOLDOWN_ONLY, rowX);
        addRow("Fix",              ConfigManager.get().fixProgressBar,          ConfigManager.get().fix,                    ColorLayout.COOLDOWN_ONLY, rowX);
        addRow("Heal",             ConfigManager.get().healProgressBar,         ConfigManager.get().heal,                   ColorLayout.COOLDOWN_ONLY, rowX);
        addRow("Feed",             ConfigManager.get().feedProgressBar,         ConfigManager.get().feed,                   ColorLayout.COOLDOWN_ONLY, rowX);

        // Registered with addWidget, not addRenderableWidget, so super.extractRenderState() never
        // draws it inside the scissor. It is drawn by hand after disableScissor instead.
        exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), b -> onClose()).bounds(this.width - 50, 5, 44, 16).build();
        addWidget(exitButton);

        updateMaxScroll();
    }

    // Picks the widest any layout will ever need, applied to every row alike (so On/Off columns line
    // up): the widest slot block, followed by the two On/Off buttons and the gap between them.
    private int computeSharedRowX() {
        int totalWidth = 0;
        int controlsCursor = 0;
        for (ColorLayout layout : ColorLayout.values()) {
            int slotsWidth = computeSlotsWidth(layout);
            controlsCursor = Math.max(controlsCursor, slotsWidth);
            // Example: a 79 px slot block plus 74 + 6 + 74 gives 233. The widest layout sets both
            // the button column and the row width.
            totalWidth = Math.max(totalWidth, slotsWidth + TOGGLE_BUTTON_WIDTH + GAP + TOGGLE_BUTTON_WIDTH);
        }
        this.rowsWidth = totalWidth;
        this.sharedControlsCursor = controlsCursor;
        // Centered horizontally on the screen.
        return this.width / 2 - totalWidth / 2;
    }

    private int computeSlotsWidth(ColorLayout layout) {
        int cursor = 0;

        switch (layout) {
            case ACTIVATION_COOLDOWN:
                cursor = measureSlot(cursor, "Activation:");
                cursor = measureSlot(cursor, "Cooldown:");
                break;
            case PRESENT_AWAY:
                cursor = measureSlot(cursor, "Present:");
                cursor = measureSlot(cursor, "Away:");
                break;
            case ACTIVE_ONLY:
                cursor = measureSlot(cursor, "Active:");
                break;
            case COOLDOWN_ONLY:
                cursor = measureSlot(cursor, "Cooldown:");
                break;
        }

        return cursor;
    }

    // Returns the new cursor after laying out one slot (label, its swatch and a swatch-wide gap), starting
    // at cursorX - the same measurement addSlot() uses.
    private int measureSlot(int cursorX, String label) {
        // Must stay in step with addSlot(), or the shared On/Off column drifts from the real
        // swatches. Example: a label 40 px wide gives 40 + 3 + 18 + 18 = 79.
        return cursorX + font.width(label) + GAP / 2 + SWATCH_SIZE + SWATCH_SIZE;
    }

    // Builds one row's color slots + Bar/Border buttons.
    private void addRow(String label, ProgressBarConfig config, Anchored anchored, ColorLayout layout, int rowX) {
        int index = rows.size();

        // Rows are 40 px apart from 52 down. The ninth row's baseline is at 52 + 8 * 40 = 372
        // before scrolling.
        int baseY = TOP_MARGIN + index * ROW_HEIGHT;
        // One pixel below the button top, so the 18 px swatch sits centered against the 20 px
        // On/Off button.
        int subRowY = baseY + 1;
        List<ColorSlot> colorSlots = new ArrayList<>();  // built at x = 0, then each shifted to rowX below

        // Color slot(s), laid out from x = 0 here; each slot is shifted into the row's real x (rowX) below.
        int cursorX = 0;

        switch (layout) {
            case ACTIVATION_COOLDOWN:
                cursorX = addSlot(colorSlots, "Activation:", cursorX, subRowY, () -> config.activeColor, c -> config.activeColor = c);
                cursorX = addSlot(colorSlots, "Cooldown:", cursorX, subRowY, () -> config.cooldownColor, c -> config.cooldownColor = c);
                break;
            case PRESENT_AWAY:
                cursorX = addSlot(colorSlots, "Present:", cursorX, subRowY, () -> config.activeColor, c -> config.activeColor = c);
                cursorX = addSlot(colorSlots, "Away:", cursorX, subRowY, () -> config.cooldownColor, c -> config.cooldownColor = c);
                break;
            case ACTIVE_ONLY:
                cursorX = addSlot(colorSlots, "Active:", cursorX, subRowY, () -> config.activeColor, c -> config.activeColor = c);
                break;
            case COOLDOWN_ONLY:
                cursorX = addSlot(colorSlots, "Cooldown:", cursorX, subRowY, () -> config.cooldownColor, c -> config.cooldownColor = c);
                break;
            default:
                throw new IllegalStateException();
        }

        // Shift this row's slots from x = 0 to the row's real starting point (rowX, subRowY); rowX was
        // computed in computeSharedRowX() before any row was created.
        List<ColorSlot> positionedSlots = new ArrayList<>();

        for (ColorSlot slot : colorSlots) {
            // The y is set to subRowY directly; only x changes. allSlots() applies the scroll
            // later.
            positionedSlots.add(new ColorSlot(slot.label(), slot.x() + rowX, subRowY, slot.get(), slot.set()));
        }

        // Bar On/Off and Border On/Off start at the shared column where the widest layout's color
        // controls end, so every row's On/Off column lines up no matter how few swatches it has.
        int controlsCursor = rowX + sharedControlsCursor;

        // Only turns the bar on/off; its position is set in Editing Mode, not on this screen.
        Button barButton = Button.builder(barLabel(anchored), button -> {
            // This flips the same flag that barLabel() reads, so the button text is rebuilt from
            // the new value.
            anchored.setProgressBarEnabled(!anchored.isProgressBarEnabled());
            button.setMessage(barLabel(anchored));
            ConfigManager.save(); // saved on every click, not only on close
        }).bounds(controlsCursor, baseY, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT).build();
        // This is renderable, so super.extractRenderState() draws it inside the scissored list.
        addRenderableWidget(barButton);
        controlsCursor += TOGGLE_BUTTON_WIDTH + GAP;

        Button borderButton = Button.builder(borderLabel(config), button -> {
            config.borderEnabled = !config.borderEnabled;
            button.setMessage(borderLabel(config));
            ConfigManager.save(); // same as barButton above.
        }).bounds(controlsCursor, baseY, TOGGLE_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT).build();
        addRenderableWidget(borderButton);

        // Stored at the unscrolled position (baseY); applyScrollOffset() and allSlots() derive the
        // rendered y as baseY - scrollOffset.
        rows.add(new Row(label, rowX, baseY, positionedSlots, barButton, borderButton));
    }

    // Adds one labeled color slot (label + its swatch) at cursorX, returning the next free position
    // beyond it (label, swatch and a swatch-wide gap).
    private int addSlot(List<ColorSlot> out, String label, int cursorX, int y, IntSupplier get, IntConsumer set) {
        int labelWidth = font.width(label) + GAP / 2;

        out.add(new ColorSlot(label, cursorX + labelWidth, y, get, set));
        // The second SWATCH_SIZE is the trailing gap before the next label or the On/Off column.
        // With a 40 px label at cursorX 0, the swatch sits at x 43 and the next slot starts at 79.
        return cursorX + labelWidth + SWATCH_SIZE + SWATCH_SIZE;
    }

    private static Component barLabel(Anchored anchored) {
        return Component.literal(anchored.isProgressBarEnabled() ? "Bar: On" : "Bar: Off");
    }
    private static Component borderLabel(ProgressBarConfig config) {
        return Component.literal(config.borderEnabled ? "Border: On" : "Border: Off");
    }
    private static Component boldTitle(String label) {
        return Component.literal(label).withStyle(ChatFormatting.BOLD);
    }

    // Scrolling: the list's content height vs. the region below the title text and above the bottom margin.
    private void updateMaxScroll() {
        int contentHeight = rows.size() * ROW_HEIGHT;
        // Example: on a 240 px tall screen the viewport is 240 - 34 - 6 = 200. Nine rows give 9 *
        // 40 = 360 content, so the largest offset is 160.
        int viewportHeight = this.height - VIEWPORT_TOP - VIEWPORT_BOTTOM_MARGIN;

        maxScrollOffset = Math.max(0, contentHeight - viewportHeight);
        // This keeps the offset within 0..maxScrollOffset even when the content fits, in which
        // case the maximum is 0.
        scrollOffset = clamp(scrollOffset, 0, maxScrollOffset);
        applyScrollOffset();
    }

    // Moves every row's button widgets to match scrollOffset. The color slots aren't adjusted here:
    // allSlots() returns its own repositioned list each call, so draw + hit-test always read them straight
    // off rows with no separate field to sync.
    private void applyScrollOffset() {
        for (Row row : rows) {
            int scrolledY = row.baseY() - scrollOffset;
            // Buttons are real widgets with their own position, so they are moved rather than
            // offset at draw time.
            row.barButton().setY(scrolledY);
            row.borderButton().setY(scrolledY);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // Returns row's color slots at their current (scrolled) y, for one drawing/hit-test pass.
    private List<ColorSlot> allSlots(Row row) {
        // This is negative or zero. Slots keep their unscrolled y in rows and are shifted on each
        // pass.
        int dy = -scrollOffset;  // every row moves by the same vertical distance
        List<ColorSlot> out = new ArrayList<>();

        for (ColorSlot slot : row.colorSlots()) {
            out.add(new ColorSlot(slot.label(), slot.x(), slot.y() + dy, slot.get(), slot.set()));
        }

        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Fill the background directly rather than using the vanilla background pass.
        g.fill(0, 0, this.width, this.height, 0xE0000000);

        // Non-scrolling title texts, drawn outside the scissored list.
        g.centeredText(this.font, "Progress Bars - click a swatch to pick a color. Size/shape is set in Editing Mode instead.", this.width / 2, 10, 0xFFFFFFFF);
        g.centeredText(this.font, "The Bar On/Off button here is the same switch as the pink P button on the Move HUD screen. Escape (or Exit) to save & close.", this.width / 2, 22, 0xFFAAAAAA);

        // Row text, separators and the On/Off buttons are clipped to the content region; the Exit button
        // and the color dropdown are drawn after disableScissor, so they are never clipped.
        g.enableScissor(0, VIEWPORT_TOP, this.width, this.height - VIEWPORT_BOTTOM_MARGIN);

        // All row text first (separators, headers, slot labels) - so the widget pass below lands on top of it.
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            Row row = rows.get(rowIndex);
            int rowY = row.baseY() - scrollOffset;

            // The separator sits 3 px above the row title, which is drawn at rowY - 14.
            int separatorY = rowY - LABEL_OFFSET_Y - 3;
            // Rules divide the rows - skipped for row 0
            if (rowIndex > 0) {
                g.fill(row.x(), separatorY, row.x() + this.rowsWidth, separatorY + 1, 0x40FFFFFF);  // faint horizontal rule spanning this row's width
            }

            g.text(this.font, boldTitle(row.label()), row.x(), rowY - LABEL_OFFSET_Y, 0xFFFFFFFF, false);

            for (ColorSlot slot : allSlots(row)) {
                if (!slot.label().isEmpty()) {
                    // The label ends GAP / 2 left of the swatch, the same 3 px that addSlot()
                    // reserved.
                    g.text(this.font, slot.label(), slot.x() - this.font.width(slot.label()) - GAP / 2, slot.y() + 5, 0xFFDDDDDD, false);  // label, right-aligned next to its swatch
                }
                drawSwatch(g, slot.x(), slot.y(), slot.get().getAsInt());
            }
        }

        super.extractRenderState(g, mouseX, mouseY, delta); // draws the On/Off buttons

        g.disableScissor();
        exitButton.extractRenderState(g, mouseX, mouseY, delta); // exit button sits above the clipped region

        // Drawn last so it sits on top of everything else
        if (openDropdownRow != null) {
            renderDropdown(g, openDropdownSlot);
        }
    }

    private void drawSwatch(GuiGraphicsExtractor g, int x, int y, int color) {
        // OR-ing in full alpha keeps a stored color with zero alpha from drawing as an invisible
        // swatch.
        g.fill(x, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFF000000 | color);  // alpha forced to fully opaque
        g.fill(x, y, x + SWATCH_SIZE, y + 1, 0xFFFFFFFF);                    // top
        g.fill(x, y + SWATCH_SIZE - 1, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);  // bottom
        g.fill(x, y, x + 1, y + SWATCH_SIZE, 0xFFFFFFFF);                    // left
        g.fill(x + SWATCH_SIZE - 1, y, x + SWATCH_SIZE, y + SWATCH_SIZE, 0xFFFFFFFF);  // right
    }

    private static final int DROPDOWN_ROW_HEIGHT = 12;
    private static final int DROPDOWN_WIDTH = 100;

    // Top-left corner of slot's dropdown: directly under its swatch, flipped to open upward instead if it
    // would run off the bottom of the screen. Derived from the slot + screen height, not stored, so it
    // follows the swatch's scroll-relative y.
    private int dropdownX(ColorSlot slot) { return slot.x(); }
    private int dropdownY(ColorSlot slot) {
        int y = slot.y() + SWATCH_SIZE + 2;
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;

        // The panel is 16 * 12 = 192 px tall. It opens upward when it would reach within 4 px of
        // the screen bottom, but no higher than 4 px from the top, so every entry stays on screen.
        if (y + dropdownHeight > this.height - 4) {
            y = Math.max(4, slot.y() - dropdownHeight - 2);
        }
        return y;
    }

    private void renderDropdown(GuiGraphicsExtractor g, ColorSlot slot) {
        int px = dropdownX(slot);
        int py = dropdownY(slot);
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;

        g.fill(px, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFF1A1A1A);
        g.fill(px, py, px + DROPDOWN_WIDTH, py + 1, 0xFFFFFFFF);
        g.fill(px, py + dropdownHeight - 1, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);
        g.fill(px, py, px + 1, py + dropdownHeight, 0xFFFFFFFF);
        g.fill(px + DROPDOWN_WIDTH - 1, py, px + DROPDOWN_WIDTH, py + dropdownHeight, 0xFFFFFFFF);

        for (int i = 0; i < PRESETS.length; i++) {
            Preset preset = PRESETS[i];
            int rowY = py + i * DROPDOWN_ROW_HEIGHT;

            // This draws a 10 px color square inset 1 px inside each 12 px row. The name follows
            // it at px + 14.
            g.fill(px + 1, rowY + 1, px + 1 + DROPDOWN_ROW_HEIGHT - 2, rowY + DROPDOWN_ROW_HEIGHT - 1, preset.color());
            g.text(this.font, preset.name(), px + DROPDOWN_ROW_HEIGHT + 2, rowY + 2, 0xFFDDDDDD, false);
        }
    }

    private boolean isInsideDropdown(ColorSlot openSlot, double mouseX, double mouseY) {
        int px = dropdownX(openSlot);
        int py = dropdownY(openSlot);
        int dropdownHeight = PRESETS.length * DROPDOWN_ROW_HEIGHT;

        // This uses the same half-open bounds as drawn, so the index computed from it stays within
        // 0..15.
        return mouseX >= px && mouseX < px + DROPDOWN_WIDTH && mouseY >= py && mouseY < py + dropdownHeight;
    }

    private void closeDropdown() {
        openDropdownRow = null;
        openDropdownSlot = null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Exit sits at the top edge, above VIEWPORT_TOP, so it's offered every click before anything else.
        if (exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }

        double mouseX = event.x();
        double mouseY = event.y();

        // Tests the open dropdown's own panel first: a click on the popup must never fall through to a
        // widget or swatch underneath it.
        if (openDropdownRow != null) {
            ColorSlot openSlot = openDropdownSlot;
            if (isInsideDropdown(openSlot, mouseX, mouseY)) {
                // The offset from the panel top picks the preset in PRESETS order. Example: 30 px
                // below the top gives 30 / 12 = 2, the third entry.
                int index = (int) ((mouseY - dropdownY(openSlot)) / DROPDOWN_ROW_HEIGHT);
                if (index >= 0 && index < PRESETS.length) {
                    openSlot.set().accept(PRESETS[index].color());
                    ConfigManager.save(); // saved on every pick, not only on close
                }
                // Any click inside the panel closes it, including one that picked a color.
                closeDropdown();
                return true;
            }
            // Any click outside an open panel closes it; the click is then handled normally below,
            // so clicking another swatch opens its dropdown right away.
            closeDropdown();
        }

        // Buttons and swatches are only clickable inside the content region; past it they are
        // clipped from view.
        if (mouseY < VIEWPORT_TOP || mouseY >= this.height - VIEWPORT_BOTTOM_MARGIN) {
            return false;
        }

        // Offer the click to this screen's widgets first, so a Bar/Border On/Off button click isn't
        // also read as a swatch click.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }

        for (Row row : rows) {
            for (ColorSlot slot : allSlots(row)) {
                if (slot.contains(mouseX, mouseY)) {
                    openDropdownRow = row;
                    // The stored slot is the scrolled copy from allSlots(), so its y is the
                    // on-screen y at click time. That is why scrolling closes the dropdown instead
                    // of moving it.
                    openDropdownSlot = slot;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only consumed when there's content beyond the visible area; otherwise the scroll falls through.
        if (maxScrollOffset > 0) {
            // A positive scrollY (wheel up) lowers the offset toward the top. One notch moves 16
            // px, and fractional trackpad deltas are rounded.
            int newOffset = clamp(scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, maxScrollOffset);

            if (newOffset != scrollOffset) {
                scrollOffset = newOffset;
                applyScrollOffset();
                // Closed only when the offset actually changed. openDropdownSlot still holds the
                // old on-screen y and would leave the panel detached from its swatch.
                closeDropdown();
            }
            // The scroll is consumed even at either end, so it never reaches super while the list
            // is scrollable.
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        ConfigManager.save();
        // minecraft is only set once the screen has been shown. Without it there is nothing to
        // return to, but the config is still saved.
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
