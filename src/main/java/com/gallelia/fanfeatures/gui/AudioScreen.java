/*
 * Builds a scrollable settings screen with one row per notification sound. Each row has an id box,
 * a Sound button opening a searchable list of catalog ids, a volume slider, a three-state enable
 * button and a Test button. Row widgets keep fixed base positions and are shifted by scrollOffset.
 * Rendering clips them to a viewport, and mouseClicked filters clicks to the same band. The
 * dropdown is drawn by hand on top of everything, and while it is open it gets mouse input first.
 * Its search box stays a widget, parked offscreen whenever the dropdown is closed. Edits write
 * straight into the SoundConfig objects and save on each change and on close.
 */
package com.gallelia.fanfeatures.gui;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.SoundConfig;
import com.gallelia.fanfeatures.sound.SoundCatalog;
import com.gallelia.fanfeatures.sound.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class AudioScreen extends Screen {

    /**
     * Sliders store 0..1 internally; this maps that range onto volumes 0.0 to 10.0.
     */
    private static final float MAX_VOLUME = 10.0f;
    private static final float VOLUME_STEP = 0.1f;
    private static final int ROW_HEIGHT = 42;
    private static final int MASTER_SLIDER_Y = 46;
    private static final int TOP_MARGIN = 88;
    private static final int LABEL_OFFSET_Y = 14;
    private static final int SOUND_ID_WIDTH = 220;
    private static final int SOUND_BUTTON_WIDTH = 80;
    private static final int VOLUME_SLIDER_WIDTH = 110;
    private static final int ENABLED_BUTTON_WIDTH = 90;
    private static final int TEST_BUTTON_WIDTH = 60;
    private static final int SMALL_BUTTON_HEIGHT = 20;
    private static final int GAP = 6;

    private static final int DROPDOWN_VISIBLE_ROWS = 12;
    private static final int DROPDOWN_ROW_HEIGHT = 11;
    private static final int DROPDOWN_SEARCH_HEIGHT = 14;
    /**
     * 12 rows * 11 px = 132 px of list; with the 14 px search strip the whole dropdown is 146 px
     * tall.
     */
    private static final int DROPDOWN_LIST_HEIGHT = DROPDOWN_VISIBLE_ROWS * DROPDOWN_ROW_HEIGHT;
    private static final int DROPDOWN_HEIGHT = DROPDOWN_SEARCH_HEIGHT + DROPDOWN_LIST_HEIGHT;
    /**
     * Parking position for the dropdown search box while closed, so clicks on the screen never
     * land on it.
     */
    private static final int OFFSCREEN = -1000;

    // Rows scroll within the area below the header and master volume slider.
    private static final int VIEWPORT_TOP = TOP_MARGIN - LABEL_OFFSET_Y;
    /**
     * The viewport band is from VIEWPORT_TOP down to height minus this margin; both rendering and
     * click filtering use it.
     */
    private static final int VIEWPORT_BOTTOM_MARGIN = 6;
    /**
     * Pixels moved per scroll-wheel notch.
     */
    private static final int SCROLL_STEP = 16;

    private final Screen parent;
    private Button exitButton;
    private final List<SoundRow> rows = new ArrayList<>();

    private VolumeSlider masterVolumeSlider;

    /**
     * Index into rows of the row whose dropdown is open, or -1 when none is.
     */
    private int openDropdownRow = -1;
    /**
     * Index in filteredDropdownIds of the first visible dropdown entry.
     */
    private int dropdownScrollOffset = 0;
    private EditBox dropdownSearchBox;
    /**
     * Either the whole catalog list or a new list of matches; replaced on every filter change.
     */
    private List<String> filteredDropdownIds = List.of();

    private int scrollOffset = 0;
    /**
     * Largest useful scrollOffset; 0 when every row fits.
     */
    private int maxScrollOffset = 0;

    public AudioScreen(Screen parent) {
        super(Component.literal("Gallelia Fan Features - Audio"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so rows are rebuilt from scratch, scrolling starts
        // at the top and an open dropdown is closed, as its search box is rebuilt offscreen.
        rows.clear();
        // Rows are added at their unscrolled base positions; updateMaxScroll then clamps and
        // applies the offset.
        scrollOffset = 0;
        openDropdownRow = -1;

        // Insertion order sets each row's index, which the Sound button's dropdown toggle
        // captures.
        addRow("Skin Ready", ConfigManager.get().skinReadySound);
        addRow("Skill Ready", ConfigManager.get().skillReadySound);
        addRow("Hatch Done", ConfigManager.get().hatchDoneSound);
        addRow("Potion Expired", ConfigManager.get().potionExpiredSound);
        addRow("Refresher Ability", ConfigManager.get().refresherReadySound);
        addRow("StormBroker", ConfigManager.get().stormBrokerSound);
        addRow("Lootbox", ConfigManager.get().lootboxSound);
        addRow("Fix", ConfigManager.get().fixSound);
        addRow("Heal", ConfigManager.get().healSound);
        addRow("Feed", ConfigManager.get().feedSound);
        addRow("Dragon Summon", ConfigManager.get().dragonSummonSound);
        addRow("Clash Party", ConfigManager.get().clashPartySound);
        addRow("Contract Claim", ConfigManager.get().giveawaySound);
        addRow("Global Endowment", ConfigManager.get().globalEndowmentSound);
        addRow("Global Merchant", ConfigManager.get().globalMerchantSound);
        addRow("Rare Drop Scales", ConfigManager.get().rareDropScalesSound);
        addRow("Scale Count", ConfigManager.get().scaleCountSound);
        // Needs all rows added and the current height, so it runs after the last addRow.
        updateMaxScroll();

        // Centered horizontally above the scroll viewport.
        int masterX = width / 2 - VOLUME_SLIDER_WIDTH / 2;
        masterVolumeSlider = new VolumeSlider(masterX, MASTER_SLIDER_Y, VOLUME_SLIDER_WIDTH, SMALL_BUTTON_HEIGHT, "Total Volume",
            () -> ConfigManager.get().masterVolume,
            v -> ConfigManager.get().masterVolume = v);
        // Registered with addWidget only, so it gets input but is drawn manually outside the
        // scissor area.
        addWidget(masterVolumeSlider);

        // 4 px narrower than the dropdown so it fits inside its 2 px inset; it starts offscreen
        // because the dropdown starts closed.
        dropdownSearchBox = new EditBox(font, OFFSCREEN, OFFSCREEN, SOUND_ID_WIDTH - 4, 12,
            Component.literal("Search sounds"));
        dropdownSearchBox.setMaxLength(64);
        // Every keystroke re-filters the list and resets the dropdown's scroll.
        dropdownSearchBox.setResponder(value -> updateDropdownFilter());
        addWidget(dropdownSearchBox);

        // Top-right corner, above the viewport; like the master slider it is drawn manually.
        exitButton = Button.builder(Component.literal("Exit").withStyle(ChatFormatting.RED), button -> onClose())
            .bounds(width - 50, 5, 44, 16)
            .build();
        addWidget(exitButton);
    }

    private void addRow(String label, SoundConfig config) {
        // The index is captured by the Sound button's lambda and must match this row's position in
        // rows.
        int index = rows.size();
        // Base y before scrolling, e.g. the third row (index 2) sits at 88 + 2 * 42 = 172.
        int y = TOP_MARGIN + index * ROW_HEIGHT;
        // 220 + 80 + 110 + 90 + 60 plus four 6 px gaps = 584 px, so the row block starts 292 px
        // left of center.
        int totalWidth = SOUND_ID_WIDTH + GAP + SOUND_BUTTON_WIDTH + GAP + VOLUME_SLIDER_WIDTH + GAP + ENABLED_BUTTON_WIDTH + GAP + TEST_BUTTON_WIDTH;
        int x = width / 2 - totalWidth / 2;

        EditBox soundIdBox = new EditBox(font, x, y, SOUND_ID_WIDTH, SMALL_BUTTON_HEIGHT, Component.literal(label + " sound id"));
        soundIdBox.setMaxLength(128);
        soundIdBox.setValue(config.soundId);
        // Each edit writes the id into the config and saves at once.
        soundIdBox.setResponder(value -> {
            config.soundId = value;
            ConfigManager.save();
        });
        addRenderableWidget(soundIdBox);

        int soundButtonX = x + SOUND_ID_WIDTH + GAP;
        Button soundButton = Button.builder(Component.literal("Sound"), button -> toggleDropdown(index))
            .bounds(soundButtonX, y, SOUND_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
            .build();
        addRenderableWidget(soundButton);

        int volumeX = soundButtonX + SOUND_BUTTON_WIDTH + GAP;
        VolumeSlider volumeSlider = new VolumeSlider(volumeX, y, VOLUME_SLIDER_WIDTH, SMALL_BUTTON_HEIGHT, "Vol",
            () -> config.volume,
            v -> config.volume = v);
        addRenderableWidget(volumeSlider);

        int enabledX = volumeX + VOLUME_SLIDER_WIDTH + GAP;
        // One-element array so the cycle lambdas can reach the button, which does not exist yet
        // while its own arguments are built.
        DirectionalButton[] enabledButtonRef = new DirectionalButton[1];
        // A left click steps the state forward (+1) and a right click steps it back (-1).
        enabledButtonRef[0] = new DirectionalButton(enabledX, y, ENABLED_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT,
            enabledLabel(config),
            () -> cycleEnabled(config, enabledButtonRef[0], 1),
            () -> cycleEnabled(config, enabledButtonRef[0], -1));
        addRenderableWidget(enabledButtonRef[0]);

        int testX = enabledX + ENABLED_BUTTON_WIDTH + GAP;
        Button testButton = Button.builder(Component.literal("Test"), button -> SoundPlayer.play(config))
            .bounds(testX, y, TEST_BUTTON_WIDTH, SMALL_BUTTON_HEIGHT)
            .build();
        addRenderableWidget(testButton);

        // x doubles as the label's x, and y is kept as the unscrolled base for applyScrollOffset.
        rows.add(new SoundRow(label, x, y, soundButtonX, config, soundIdBox, soundButton, volumeSlider, enabledButtonRef[0], testButton));
    }

    private void updateMaxScroll() {
        // Example: 17 rows * 42 = 714 px of content; at height 480 the viewport is 480 - 74 - 6 =
        // 400 px, so maxScrollOffset is 314.
        int contentHeight = rows.size() * ROW_HEIGHT;
        int viewportHeight = (height - VIEWPORT_TOP - VIEWPORT_BOTTOM_MARGIN);
        maxScrollOffset = Math.max(0, contentHeight - viewportHeight);
        // Keeps the offset valid when the window shrinks and the maximum drops.
        scrollOffset = clamp(scrollOffset, 0, maxScrollOffset);
        applyScrollOffset();
    }

    private void applyScrollOffset() {
        for (SoundRow row : rows) {
            // Every widget moves up by the offset from its base; labels follow because rendering
            // reads soundIdBox's y.
            int y = row.baseY() - scrollOffset;
            row.soundIdBox().setY(y);
            row.soundButton().setY(y);
            row.volumeSlider().setY(y);
            row.enabledButton().setY(y);
            row.testButton().setY(y);
        }
    }

    private void toggleDropdown(int rowIndex) {
        // Clicking the same row's Sound button again closes the list; another row's button moves
        // it there.
        if (openDropdownRow == rowIndex) {
            closeDropdown();
            return;
        }

        openDropdownRow = rowIndex;
        SoundRow row = rows.get(rowIndex);
        int px = dropdownX(row);
        int py = dropdownY(row);

        dropdownSearchBox.setValue("");
        dropdownSearchBox.setX(px + 2);
        dropdownSearchBox.setY(py + 2);
        dropdownSearchBox.setFocused(true);
        // Screen focus goes to the search box so typing lands in it right away.
        setFocused(dropdownSearchBox);

        // The filter resets dropdownScrollOffset to 0, so the centering below must come after it.
        updateDropdownFilter();

        int currentIndex = filteredDropdownIds.indexOf(row.config().soundId);
        // Center the current selection within the visible rows.
        int maxOffset = Math.max(0, filteredDropdownIds.size() - DROPDOWN_VISIBLE_ROWS);
        // Example: current id at index 40 gives an offset of 40 - 6 = 34, capped at size - 12; an
        // id not in the catalog starts at the top.
        dropdownScrollOffset = currentIndex >= 0
            ? clamp(currentIndex - DROPDOWN_VISIBLE_ROWS / 2, 0, maxOffset)
            : 0;
    }

    private void closeDropdown() {
        // Parking the box offscreen keeps super.mouseClicked from routing clicks to it while it is
        // hidden.
        openDropdownRow = -1;
        dropdownSearchBox.setFocused(false);
        dropdownSearchBox.setX(OFFSCREEN);
        dropdownSearchBox.setY(OFFSCREEN);
    }

    private void updateDropdownFilter() {
        // Trimmed, case-insensitive substring match; an empty query shows the whole catalog.
        String query = dropdownSearchBox.getValue().trim().toLowerCase();
        List<String> all = SoundCatalog.allSoundIds();
        if (query.isEmpty()) {
            filteredDropdownIds = all;
        } else {
            List<String> filtered = new ArrayList<>();
            for (String id : all) {
                if (id.toLowerCase().contains(query)) {
                    filtered.add(id);
                }
            }
            filteredDropdownIds = filtered;
        }
        // New matches always start at the top.
        dropdownScrollOffset = 0;
    }

    private void selectSound(SoundRow row, String soundId) {
        // Writes both the config and the visible id box, then saves.
        row.config().soundId = soundId;
        row.soundIdBox().setValue(soundId);
        ConfigManager.save();
    }

    private void cycleEnabled(SoundConfig config, DirectionalButton button, int direction) {
        // 0 = off, 1 = on, 2 = on, played twice
        int state = !config.enabled ? 0 : (config.repeatTwice ? 2 : 1);
        // floorMod wraps both ways, e.g. Off with direction -1 gives 2 (x2), and x2 with +1 gives
        // 0 (Off).
        state = Math.floorMod(state + direction, 3);
        config.enabled = state != 0;
        config.repeatTwice = state == 2;
        button.setMessage(enabledLabel(config));
        ConfigManager.save();
    }

    private static Component enabledLabel(SoundConfig config) {
        if (!config.enabled) {
            return Component.literal("Sound: Off");
        }
        return Component.literal(config.repeatTwice ? "Sound: x2" : "Sound: On");
    }

    private int dropdownX(SoundRow row) {
        return row.soundButton().getX();
    }

    private int dropdownY(SoundRow row) {
        // Opens 2 px below the Sound button by default.
        int y = row.soundButton().getY() + SMALL_BUTTON_HEIGHT + 2;
        // Flips above the button when it would pass 4 px from the bottom. Example: button y 400,
        // height 480: 400 + 22 + 146 = 568 > 476, so y becomes 400 - 146 - 2 = 252.
        if (y + DROPDOWN_HEIGHT > height - 4) {
            y = row.soundButton().getY() - DROPDOWN_HEIGHT - 2;
        }
        return y;
    }

    /**
     * Covers the search strip and list together, 220 px wide and 146 px tall.
     */
    private boolean isInsideDropdown(SoundRow row, double mouseX, double mouseY) {
        int px = dropdownX(row);
        int py = dropdownY(row);
        return mouseX >= px && mouseX < px + SOUND_ID_WIDTH
            && mouseY >= py && mouseY < py + DROPDOWN_HEIGHT;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Exit and the master slider lie above the viewport, so they are checked before the
        // viewport filter would drop their clicks.
        if (exitButton.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (masterVolumeSlider.mouseClicked(event, doubleClick)) {
            // Focused and dragged as super does for a child, so drags and arrow keys reach it.
            setFocused(masterVolumeSlider);
            setDragging(true);
            return true;
        }

        if (openDropdownRow >= 0) {
            SoundRow row = rows.get(openDropdownRow);
            if (isInsideDropdown(row, event.x(), event.y())) {
                int py = dropdownY(row);
                // Clicks in the search strip go to super so the search box, a registered child,
                // handles them.
                if (event.y() < py + DROPDOWN_SEARCH_HEIGHT) {
                    return super.mouseClicked(event, doubleClick);
                }
                List<String> ids = filteredDropdownIds;
                // Example: a click 25 px below the search strip lands in visible row 25 / 11 = 2,
                // the third shown entry.
                int relativeRow = (int) ((event.y() - py - DROPDOWN_SEARCH_HEIGHT) / DROPDOWN_ROW_HEIGHT);
                int index = dropdownScrollOffset + relativeRow;
                // Clicks on empty rows below the last match select nothing but still close the
                // list.
                if (index >= 0 && index < ids.size()) {
                    selectSound(row, ids.get(index));
                }
                closeDropdown();
                return true;
            } else {
                // A click outside only closes the dropdown and then falls through, so the widget
                // underneath still gets it. The open row's own Sound button only closes it.
                closeDropdown();
                if (row.soundButton().isMouseOver(event.x(), event.y())) {
                    return true;
                }
            }
        }

        // Row widgets scrolled out of the viewport are clipped from view, so clicks outside it
        // skip them.
        if (event.y() < VIEWPORT_TOP || event.y() >= height - VIEWPORT_BOTTOM_MARGIN) {
            // Returning false drops the click, so hidden row widgets never react to it.
            return false;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // While the dropdown is open, the wheel scrolls only the list, one entry per notch
        // whatever the wheel's magnitude.
        if (openDropdownRow >= 0) {
            int maxOffset = Math.max(0, filteredDropdownIds.size() - DROPDOWN_VISIBLE_ROWS);
            dropdownScrollOffset = clamp(dropdownScrollOffset - (int) Math.signum(scrollY), 0, maxOffset);
            return true;
        }
        if (maxScrollOffset > 0) {
            // Positive scrollY moves the content up toward the top; each notch is 16 px, clamped
            // to the valid range.
            int newOffset = clamp(scrollOffset - (int) Math.round(scrollY * SCROLL_STEP), 0, maxScrollOffset);
            if (newOffset != scrollOffset) {
                scrollOffset = newOffset;
                applyScrollOffset();
            }
            // The event is consumed even at either end, so it never reaches super while rows can
            // scroll.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent full-screen dim behind the whole UI.
        graphics.fill(0, 0, width, height, 0xE0000000);
        graphics.centeredText(font, "Notification Sounds - click Sound to search/pick from every sound in the game, or type any minecraft:... id.", width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(font, "Drag the volume bar (or click it, then arrow keys / A-D). Scroll for more. Escape (or Exit) to save & close.", width / 2, 26, 0xFFAAAAAA);

        // Drawn before the scissor, so header widgets are never clipped.
        masterVolumeSlider.extractRenderState(graphics, mouseX, mouseY, partialTick);
        exitButton.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Clips labels and row widgets to the band between VIEWPORT_TOP and the bottom margin.
        graphics.enableScissor(0, VIEWPORT_TOP, width, height - VIEWPORT_BOTTOM_MARGIN);
        for (SoundRow row : rows) {
            // Labels sit 14 px above their id box, so they scroll with it.
            graphics.text(font, row.label(), row.labelX(), row.soundIdBox().getY() - LABEL_OFFSET_Y, 0xFFFFFFFF, false);
        }
        // super draws the renderable row widgets; the search box, slider and Exit are not
        // renderables, so they are not drawn here.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();

        // Drawn after the scissor is off, so the list may extend past the viewport and covers the
        // rows.
        if (openDropdownRow >= 0) {
            renderDropdown(graphics, rows.get(openDropdownRow), mouseX, mouseY);
        }
    }

    private void renderDropdown(GuiGraphicsExtractor graphics, SoundRow row, int mouseX, int mouseY) {
        List<String> ids = filteredDropdownIds;
        int px = dropdownX(row);
        int py = dropdownY(row);
        int listTop = py + DROPDOWN_SEARCH_HEIGHT;

        // Dark background, then four 1 px white borders and a grey line under the search strip.
        graphics.fill(px, py, px + SOUND_ID_WIDTH, py + DROPDOWN_HEIGHT, 0xFF1A1A1A);
        graphics.fill(px, py, px + SOUND_ID_WIDTH, py + 1, 0xFFFFFFFF);
        graphics.fill(px, py + DROPDOWN_HEIGHT - 1, px + SOUND_ID_WIDTH, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);
        graphics.fill(px, py, px + 1, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);
        graphics.fill(px + SOUND_ID_WIDTH - 1, py, px + SOUND_ID_WIDTH, py + DROPDOWN_HEIGHT, 0xFFFFFFFF);
        graphics.fill(px, listTop - 1, px + SOUND_ID_WIDTH, listTop, 0xFF444444);

        // Drawn here because the search box is registered without rendering.
        dropdownSearchBox.extractRenderState(graphics, mouseX, mouseY, 0);

        if (ids.isEmpty()) {
            graphics.text(font, "No matches", px + 3, listTop + 1, 0xFF888888, false);
        }
        // At most 12 entries are shown, starting at dropdownScrollOffset.
        for (int i = 0; i < DROPDOWN_VISIBLE_ROWS; i++) {
            int index = dropdownScrollOffset + i;
            if (index >= ids.size()) {
                break;
            }
            int rowY = listTop + i * DROPDOWN_ROW_HEIGHT;
            boolean hovered = mouseX >= px && mouseX < px + SOUND_ID_WIDTH
                && mouseY >= rowY && mouseY < rowY + DROPDOWN_ROW_HEIGHT;
            // Highlights the row's current id in yellow, comparing without case.
            boolean current = ids.get(index).equalsIgnoreCase(row.config().soundId);
            if (hovered) {
                graphics.fill(px + 1, rowY, px + SOUND_ID_WIDTH - 1, rowY + DROPDOWN_ROW_HEIGHT, 0xFF3A6EA5);
            }
            int color = current ? 0xFFFFFF55 : 0xFFDDDDDD;
            graphics.text(font, ids.get(index), px + 3, rowY + 1, color, false);
        }
    }

    @Override
    public void onClose() {
        // Saves before leaving, then returns to the screen that opened this one.
        ConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record SoundRow(String label, int labelX, int baseY, int soundButtonX, SoundConfig config, EditBox soundIdBox, Button soundButton, VolumeSlider volumeSlider, DirectionalButton enabledButton, Button testButton) {
    }

    /**
     * Runs onLeft on a left click and onRight on a right click. The normal press action is left
     * empty because onClick is overridden.
     */
    private static class DirectionalButton extends Button {

        private final Runnable onLeft;
        private final Runnable onRight;

        DirectionalButton(int x, int y, int width, int height, Component message, Runnable onLeft, Runnable onRight) {
            super(x, y, width, height, message, button -> {
            }, DEFAULT_NARRATION);
            this.onLeft = onLeft;
            this.onRight = onRight;
        }

        @Override
        protected boolean isValidClickButton(MouseButtonInfo info) {
            // Accepts left (0) and right (1) mouse buttons; other buttons are ignored.
            return info.button() == 0 || info.button() == 1;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (event.buttonInfo().button() == 1) {
                onRight.run();
            } else {
                onLeft.run();
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            extractDefaultSprite(graphics);
            // Grey text when inactive; a 20 px button centers the 8 px text 6 px down.
            int textColor = isActive() ? 0xFFFFFFFF : 0xFFA0A0A0;
            graphics.centeredText(Minecraft.getInstance().font, getMessage(),
                getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, textColor);
        }
    }

    /**
     * Slider whose 0..1 position stands for a volume of 0.0 to 10.0, labelled with one decimal.
     * Every change goes through the setter and saves the config.
     */
    private static class VolumeSlider extends AbstractSliderButton {

        private final String label;
        private final Consumer<Float> setter;

        VolumeSlider(int x, int y, int width, int height, String label, Supplier<Float> getter, Consumer<Float> setter) {
            // Initial position is clamped, e.g. a volume of 2.5 gives 0.25 and 12.0 gives 1.0.
            super(x, y, width, height, volumeMessage(label, getter.get()), normalize(getter.get()));
            this.label = label;
            this.setter = setter;
        }

        private static double normalize(float volume) {
            return Math.max(0.0, Math.min(1.0, volume / MAX_VOLUME));
        }

        private static Component volumeMessage(String label, float volume) {
            return Component.literal(String.format("%s: %.1f", label, volume));
        }

        private float currentVolume() {
            return (float) (this.value * MAX_VOLUME);
        }

        @Override
        protected void updateMessage() {
            setMessage(volumeMessage(label, currentVolume()));
        }

        @Override
        protected void applyValue() {
            // Stores the volume rounded to one decimal, e.g. position 0.3337 gives 3.337, stored
            // as 3.3.
            setter.accept(Math.round(currentVolume() * 10f) / 10f);
            ConfigManager.save();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            int key = event.key();
            // Left/A and Right/D nudge by 0.1; other keys fall through to the slider's default
            // handling.
            if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A) {
                nudge(-VOLUME_STEP);
                return true;
            }
            if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D) {
                nudge(VOLUME_STEP);
                return true;
            }
            return super.keyPressed(event);
        }

        private void nudge(float delta) {
            // Example: 3.3 + 0.1 is rounded to 3.4 and kept within 0..10 before being turned back
            // into a position.
            float next = Math.max(0f, Math.min(MAX_VOLUME, Math.round((currentVolume() + delta) * 10f) / 10f));
            // Sets the position directly, so the label update and the save are both called by hand
            // after it.
            this.value = next / MAX_VOLUME;
            updateMessage();
            applyValue();
        }
    }
}
