/*
 * Edits the on-screen position, scale and display options of every HUD element, each shown as a
 * box built from the live config, with a fresh default config supplying the reset targets.
 * rebuildBoxes discards and recreates all boxes whenever a change can alter their number or size,
 * and each Box turns its config's alignment, offset and scale into pixels through HudPositioning.
 * A mouse press is offered first to the widgets, then to the legend, bookmarks, box controls,
 * resize handles and finally box bodies; drag and resize state then lasts until release. Undo
 * snapshots hold the config objects rather than boxes, so they survive rebuilds, and every config
 * change ends in ConfigManager.save.
 */
package com.gallelia.fanfeatures.gui;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.config.Anchored;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.HAlign;
import com.gallelia.fanfeatures.config.HatchSlotConfig;
import com.gallelia.fanfeatures.config.HideOnTabMode;
import com.gallelia.fanfeatures.config.PotionSlotConfig;
import com.gallelia.fanfeatures.config.SlotConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.config.TimerHudConfig;
import com.gallelia.fanfeatures.config.VAlign;
import com.gallelia.fanfeatures.feed.FeedManager;
import com.gallelia.fanfeatures.fix.FixManager;
import com.gallelia.fanfeatures.hatch.HatchTimerManager;
import com.gallelia.fanfeatures.heal.HealManager;
import com.gallelia.fanfeatures.hud.ClashPartyHudRenderer;
import com.gallelia.fanfeatures.hud.DragonSummonHudRenderer;
import com.gallelia.fanfeatures.hud.DungeonPotionHudRenderer;
import com.gallelia.fanfeatures.hud.FeedHudRenderer;
import com.gallelia.fanfeatures.hud.FixHudRenderer;
import com.gallelia.fanfeatures.hud.GiveawayHudRenderer;
import com.gallelia.fanfeatures.hud.GlobalEndowmentHudRenderer;
import com.gallelia.fanfeatures.hud.GlobalMerchantHudRenderer;
import com.gallelia.fanfeatures.hud.HatchTimerHudRenderer;
import com.gallelia.fanfeatures.hud.HealHudRenderer;
import com.gallelia.fanfeatures.hud.HudPositioning;
import com.gallelia.fanfeatures.hud.LootboxHudRenderer;
import com.gallelia.fanfeatures.hud.RareDropScalesHudRenderer;
import com.gallelia.fanfeatures.hud.ScaleCountHudRenderer;
import com.gallelia.fanfeatures.hud.StormBrokerHudRenderer;
import com.gallelia.fanfeatures.hud.TimerHudRenderer;
import com.gallelia.fanfeatures.lootbox.LootboxManager;
import com.gallelia.fanfeatures.potion.DungeonPotionManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * The HUD layout editor. Every HUD element is shown as a box that can be dragged, resized,
 * reset, cleared and toggled; positions are stored as an alignment plus an offset and
 * resolved through {@link HudPositioning}.
 */
public class MoveHudScreen extends Screen {

	// Styling constants

	private static final int BORDER_COLOR = 0xFFFFFFFF;
	/**
	 * Box background chosen from anchored.isVisible(); both colors are only partly opaque so
	 * whatever is behind the editor stays faintly visible.
	 */
	private static final int VISIBLE_FILL = 0x66119911;
	private static final int HIDDEN_FILL = 0x66992222;
	/**
	 * Scale range enforced by clampScale during resize drags only; values restored by reset or
	 * undo are written without passing through it.
	 */
	private static final float MIN_SCALE = 0.3f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * pushUndo trims the oldest snapshots from the tail once the deque exceeds this, so the 21st
	 * push discards the first.
	 */
	private static final int MAX_UNDO_ENTRIES = 20;
	/**
	 * Inset of every control icon from the box edges; the hit tests and render use the same
	 * constants, so changing one moves both the drawing and the clickable area.
	 */
	private static final int CORNER_MARGIN = 2;
	private static final int CORNER_SIZE = 7;
	/**
	 * The resize handle is a smaller square than the other control icons, drawn in the
	 * bottom-right corner.
	 */
	private static final int RESIZE_SIZE = 5;

	/**
	 * Label colors for ability boxes: SKIN boxes take the orange, every other category the green.
	 */
	private static final int SKIN_NAME_COLOR = 0xFFFFA500;
	private static final int SKILL_NAME_COLOR = 0xFF90EE90;

	/** Per-slot names for separate dungeon potions. */
	private static final int POTION_LABEL_COLOR = 0xFFDA70D6;

	/** Per-slot names for separate hatch. */
	private static final int HATCH_LABEL_COLOR = 0xFF7FFF7F;

	/** StormBroker overlay name. */
	private static final int STORM_BROKER_LABEL_COLOR = 0xFFFFFF55;

	/** Lootbox overlay name. */
	private static final int LOOTBOX_LABEL_COLOR = 0xFFFFFF00;

	/** Fix overlay name. */
	private static final int FIX_LABEL_COLOR = 0xFFFFAA00;

	/** Heal overlay name. */
	private static final int HEAL_LABEL_COLOR = 0xFF55FF55;

	/** Feed overlay name: same orange as Fix. */
	private static final int FEED_LABEL_COLOR = 0xFFFFAA00;

	/** Dragon summon overlay name: light red. */
	private static final int DRAGON_SUMMON_LABEL_COLOR = 0xFFFF5555;

	/** Clash party overlay name: pink. */
	private static final int CLASH_PARTY_LABEL_COLOR = 0xFFFF55FF;

	/** Contract Claim overlay name: light blue. */
	private static final int GIVEAWAY_LABEL_COLOR = 0xFF55FFFF;

	/** Global Endowment summary name. */
	private static final int GLOBAL_ENDOWMENT_LABEL_COLOR = 0xFFFFAA00;

	/** Global Merchant summary name. */
	private static final int GLOBAL_MERCHANT_LABEL_COLOR = 0xFF55FF55;

	/** Rare Drop Scales edit-mode name. */
	private static final int RARE_DROP_SCALES_LABEL_COLOR = 0xFF55FFFF;

	/** Scale Count edit-mode name. */
	private static final int SCALE_COUNT_LABEL_COLOR = 0xFFFFAA00;

	/** Pink bookmark fill (the Clash Party bookmark). */
	private static final int BOOKMARK_PINK = 0xFFFF55FF;

	/** Orange bookmark fill. */
	private static final int BOOKMARK_ORANGE = 0xFFFFAA00;

	/** Dragon Summon bookmark fill: light red. */
	private static final int BOOKMARK_RED = 0xFFFF5555;

	/** Contract Claim bookmark fill: light blue. */
	private static final int BOOKMARK_LIGHT_BLUE = 0xFF55FFFF;

	/** Global Merchant bookmark fill: dark green. */
	private static final int BOOKMARK_DARK_GREEN = 0xFF00AA00;

	// Screen state

	/**
	 * All boxes, kept in on-screen z-order (index 0 = drawn first / back, last = front).
	 * Rendering walks from the start of the list and hit-testing from the end, so this list
	 * doubles as the overlap stacking order. Clicking a bookmark raises its box to the front.
	 */
	private final List<Box> boxes = new ArrayList<>();
	/**
	 * Newest snapshot at the head (push/pop), oldest at the tail; entries point at config objects,
	 * so they stay valid after rebuildBoxes replaces every Box.
	 */
	private final Deque<UndoEntry> undoStack = new ArrayDeque<>();

	/**
	 * Kept as fields so the toggle handlers can relabel their own button through setMessage after
	 * flipping a setting.
	 */
	private Button readyDoneModeButton;
	private Button audioButton;
	private Button progressBarsButton;
	private Button digitDisplayButton;
	private Button progressBarEditButton;
	private Button galleliaOnlyButton;
	private Button soundsGalleliaOnlyButton;
	private Button hideOnTabButton;

	/**
	 * The box under an active drag or resize gesture; mouseDragged serves the legend first, then
	 * resizing, then dragging, and mouseReleased clears the one it handled.
	 */
	private Box dragging;
	private Box resizing;
	/**
	 * The legend is not in the boxes list, so it is never rebuilt with them and its moves are not
	 * recorded for undo.
	 */
	private LegendPanel legend;
	private boolean legendDragging;

	public MoveHudScreen() {
		// Title passed to Screen; the editor draws its own labels and does not render it.
		super(Component.literal("Gallelia Fan Features - Move HUD"));
	}

	@Override
	protected void init() {
		// Everything here depends on this.width, this.height and this.font, so buttons, legend and
		// boxes are all laid out afresh on each call.
		TimerHudConfig cfg = ConfigManager.get();

		// Button size in pixels and vertical gap between stacked buttons.
		int w = 160, h = 14, gap = 3;
		// Eight buttons: Ready/Done, Audio, Progress Bars, Digit Display, Editing Mode, Hide on Tab,
		// Display, Sounds.
		final int buttonCount = 8;
		final int bottomMargin = 10;
		// Height of the whole stack: 8 × 14 + 7 × 3 = 133, so on a 480 px high screen startY = 480
		// − 133 − 10 = 337.
		int totalH = buttonCount * h + (buttonCount - 1) * gap;
		// Centres the 160 px column: on a 640 px wide screen the buttons start at x = 240.
		int startX = this.width / 2 - w / 2;
		int startY = this.height - totalH - bottomMargin;

		// Stacked top to bottom by their multiple of (h + gap): Display, Sounds, Ready/Done, Hide
		// on Tab, Progress Bars, Digit Display, Editing Mode, Audio.
		galleliaOnlyButton = Button.builder(
				galleliaOnlyButtonLabel(cfg.onlyOnGalleliaServer),
				b -> toggleGalleliaOnly()
		).bounds(startX, startY, w, h).build();

		soundsGalleliaOnlyButton = Button.builder(
				soundsGalleliaOnlyButtonLabel(cfg.soundsOnlyOnGalleliaServer),
				b -> toggleSoundsGalleliaOnly()
		).bounds(startX, startY + (h + gap), w, h).build();

		readyDoneModeButton = Button.builder(
				readyDoneButtonLabel(cfg.showReadyDoneState),
				b -> toggleReadyDoneMode()
		).bounds(startX, startY + 2 * (h + gap), w, h).build();

		hideOnTabButton = Button.builder(
				hideOnTabButtonLabel(cfg.hideOnTab),
				b -> cycleHideOnTab()
		).bounds(startX, startY + 3 * (h + gap), w, h).build();

		progressBarsButton = Button.builder(
				Component.literal("Progress Bars"),
				b -> openProgressBarScreen()
		).bounds(startX, startY + 4 * (h + gap), w, h).build();

		digitDisplayButton = Button.builder(
				Component.literal("Digit Display"),
				b -> openDigitDisplayScreen()
		).bounds(startX, startY + 5 * (h + gap), w, h).build();

		progressBarEditButton = Button.builder(
				Component.literal("Editing Mode"),
				b -> openProgressBarEditScreen()
		).bounds(startX, startY + 6 * (h + gap), w, h).build();

		audioButton = Button.builder(
				Component.literal("Audio"),
				b -> openAudioScreen()
		).bounds(startX, startY + 7 * (h + gap), w, h).build();

		// Registered as widgets so super.mouseClicked in mouseClicked sees them before any box,
		// legend or bookmark under the same pixels.
		this.addRenderableWidget(galleliaOnlyButton);
		this.addRenderableWidget(soundsGalleliaOnlyButton);
		this.addRenderableWidget(readyDoneModeButton);
		this.addRenderableWidget(hideOnTabButton);
		this.addRenderableWidget(progressBarsButton);
		this.addRenderableWidget(digitDisplayButton);
		this.addRenderableWidget(progressBarEditButton);
		this.addRenderableWidget(audioButton);

		// Exit sits 50 px in from the right edge at the top, clear of the bottom button column.
		Button exit = Button.builder(
				Component.literal("Exit").withStyle(ChatFormatting.RED),
				b -> onClose()
		).bounds(this.width - 50, 5, 44, 16).build();
		this.addRenderableWidget(exit);

		// Button Options legend; its reset position comes from a fresh default config.
		TimerHudConfig defaultsForLegend = new TimerHudConfig();
		legend = new LegendPanel(cfg.moveHudLegend, defaultsForLegend.moveHudLegend);
		// Layout needs the font because the legend's width comes from its longest description.
		legend.layout(this.width, this.height, this.font);

		// Boxes are built last, once screen size and font are known, since every box layout needs
		// both.
		rebuildBoxes();
	}

	/**
	 * Advances to the next HideOnTabMode constant; ordinal + 1 modulo the constant count wraps
	 * from the last back to the first.
	 */
	private void cycleHideOnTab() {
		TimerHudConfig cfg = ConfigManager.get();
		HideOnTabMode[] values = HideOnTabMode.values();
		cfg.hideOnTab = values[(cfg.hideOnTab.ordinal() + 1) % values.length];
		hideOnTabButton.setMessage(hideOnTabButtonLabel(cfg.hideOnTab));
		ConfigManager.save();
	}

	/**
	 * Exhaustive switch expression without default: adding a constant to HideOnTabMode makes this
	 * fail to compile until a label is added.
	 */
	private static Component hideOnTabButtonLabel(HideOnTabMode mode) {
		String suffix = switch (mode) {
			case ALL -> "All";
			case ABILITIES_ONLY -> "Abilities Only";
			case NONE -> "None";
		};
		return Component.literal("Hide on Tab: " + suffix);
	}

	/**
	 * Only the label and the saved flag change; no box depends on this setting, so nothing is
	 * rebuilt.
	 */
	private void toggleGalleliaOnly() {
		TimerHudConfig cfg = ConfigManager.get();
		cfg.onlyOnGalleliaServer = !cfg.onlyOnGalleliaServer;
		galleliaOnlyButton.setMessage(galleliaOnlyButtonLabel(cfg.onlyOnGalleliaServer));
		ConfigManager.save();
	}

	private static Component galleliaOnlyButtonLabel(boolean onlyOnGalleliaServer) {
		return Component.literal(onlyOnGalleliaServer ? "Display: Gallelia Only" : "Display: Always");
	}

	private void toggleSoundsGalleliaOnly() {
		TimerHudConfig cfg = ConfigManager.get();
		cfg.soundsOnlyOnGalleliaServer = !cfg.soundsOnlyOnGalleliaServer;
		soundsGalleliaOnlyButton.setMessage(soundsGalleliaOnlyButtonLabel(cfg.soundsOnlyOnGalleliaServer));
		ConfigManager.save();
	}

	private static Component soundsGalleliaOnlyButtonLabel(boolean soundsOnlyOnGalleliaServer) {
		return Component.literal(soundsOnlyOnGalleliaServer ? "Sounds: Gallelia Only" : "Sounds: Always");
	}

	/**
	 * Saves before switching so pending edits are on disk; the current screen is handed to the
	 * sub-screen, and nothing happens while minecraft is still null.
	 */
	private void openAudioScreen() {
		ConfigManager.save();
		if (this.minecraft != null) this.minecraft.setScreenAndShow(new AudioScreen(this));
	}

	private void openProgressBarScreen() {
		ConfigManager.save();
		if (this.minecraft != null) this.minecraft.setScreenAndShow(new ProgressBarScreen(this));
	}

	private void openDigitDisplayScreen() {
		ConfigManager.save();
		if (this.minecraft != null) this.minecraft.setScreenAndShow(new DigitDisplayScreen(this));
	}

	private void openProgressBarEditScreen() {
		ConfigManager.save();
		if (this.minecraft != null) this.minecraft.setScreenAndShow(new ProgressBarEditScreen(this));
	}

	/**
	 * Any category other than SKIN flips skillSeparate. The box set changes between one grouped
	 * box and one box per type, hence the rebuild before saving.
	 */
	private void toggleMode(AbilityCategory category) {
		TimerHudConfig cfg = ConfigManager.get();
		if (category == AbilityCategory.SKIN) cfg.skinSeparate = !cfg.skinSeparate;
		else cfg.skillSeparate = !cfg.skillSeparate;
		rebuildBoxes();
		ConfigManager.save();
	}

	/**
	 * Same pattern as toggleMode: the number of potion boxes changes between one and three, so
	 * boxes are rebuilt.
	 */
	private void togglePotionMode() {
		TimerHudConfig cfg = ConfigManager.get();
		cfg.dungeonPotionSeparate = !cfg.dungeonPotionSeparate;
		rebuildBoxes();
		ConfigManager.save();
	}

	private void toggleHatchMode() {
		TimerHudConfig cfg = ConfigManager.get();
		cfg.hatchSeparate = !cfg.hatchSeparate;
		rebuildBoxes();
		ConfigManager.save();
	}

	/**
	 * Only the button label and the saved flag change; box layout is unaffected.
	 */
	private void toggleReadyDoneMode() {
		TimerHudConfig cfg = ConfigManager.get();
		cfg.showReadyDoneState = !cfg.showReadyDoneState;
		readyDoneModeButton.setMessage(readyDoneButtonLabel(cfg.showReadyDoneState));
		ConfigManager.save();
	}

	private static Component readyDoneButtonLabel(boolean showReadyDoneState) {
		return Component.literal(showReadyDoneState ? "on Finish: Ready" : "on Finish: Hide");
	}

	/**
	 * Starts from an empty list every time, so any order set by bringToFront is lost and boxes
	 * return to build order: ability categories first, then potions, hatch and the standalone
	 * boxes, with the last added drawn frontmost.
	 */
	private void rebuildBoxes() {
		boxes.clear();
		TimerHudConfig cfg = ConfigManager.get();
		// Reset targets come from a freshly constructed config, read through the same accessors as
		// the live one.
		TimerHudConfig defaults = new TimerHudConfig();

		for (AbilityCategory cat : AbilityCategory.values()) {
			int nameColor = cat == AbilityCategory.SKIN ? SKIN_NAME_COLOR : SKILL_NAME_COLOR;
			// Separate mode yields one box per applicable type; grouped mode a single box for the
			// category.
			if (cfg.separateFor(cat)) {
				// Separate: one box per applicable ability type, sized by its editor preview.
				for (AbilityType type : cat.applicableTypes()) {
					SlotConfig slot = cfg.slot(cat, type);
					// Each separated box takes the renderer's editor preview size rather than the
					// live slot size, so it still has a size when its slot has nothing to show.
					int ph = TimerHudRenderer.editorPreviewHeight(cat, type);
					int pw = TimerHudRenderer.editorPreviewWidth(cat, type);
					// Label is "Skin: " or "Skill: " plus the type name, cut to 4 px less than the
					// box width so it fits inside the border.
					String label = truncateToFit(this.font, categoryLabel(cat) + ": ", typeLabel(type), pw - 4);
					Box box = new Box(slot, defaults.slot(cat, type), nameColor, label,
							List.of(type), () -> TimerManager.clearSlot(cat, type));
					// The supplier reads cfg each frame, so the G icon color follows the live
					// flag.
					box.withGroupToggle(() -> cfg.separateFor(cat), () -> toggleMode(cat));
					box.layout(this.width, this.height, pw, ph);
					boxes.add(box);
				}
			} else {
				// Grouped: one box sized to the combined size of the active slots.
				GroupPosition pos = cfg.groupFor(cat);
				List<AbilityType> types = new ArrayList<>(cat.applicableTypes());
				int contentH = 0, maxW = 0, totalW = 0;
				boolean anySlot = false;
				// maxW is the widest active slot, totalW the sum of their widths and contentH the sum
				// of their heights. Slots of height 0 are skipped. Two active slots 80 and 100
				// wide give a 100 px wide vertical box or a 180 px wide horizontal one.
				for (AbilityType type : types) {
					int ph = TimerHudRenderer.slotHeight(cat, type);
					if (ph > 0) {
						contentH += ph;
						int slotWidth = TimerHudRenderer.contentWidth(this.font, cat, type);
						maxW = Math.max(maxW, slotWidth);
						totalW += slotWidth;
						anySlot = true;
					}
				}
				int pw, ph;
				// No slot has height: size the box as the grouped HUD's one-slot placeholder in
				// the current orientation.
				if (!anySlot) {
					// No active abilities: compact placeholder matching the grouped HUD.
					pw = TimerHudRenderer.groupWidth(pos.vertical, 1);
					ph = TimerHudRenderer.groupHeight(pos.vertical, 1);
				} else {
					// Vertical stacks sized to the widest row; horizontal rows sum the slot widths.
					pw = pos.vertical ? maxW : totalW;
					// A horizontal row is one full slot tall regardless of how many slots are
					// active.
					ph = pos.vertical ? contentH : TimerHudRenderer.FULL_SLOT_HEIGHT;
				}
				// The grouped box lists every applicable type for preview icons; render stops
				// drawing icons once they would pass the box's bottom edge.
				Box box = new Box(pos, defaults.groupFor(cat), nameColor, categoryLabel(cat),
						types, () -> TimerManager.clearCategory(cat));
				// Also, show the separation toggle even when grouped (click to separate).
				box.withGroupToggle(() -> cfg.separateFor(cat), () -> toggleMode(cat));
				box.layout(this.width, this.height, pw, ph);
				boxes.add(box);
			}
		}

		// Call order here is the initial z-order of these boxes: each later one is drawn over, and
		// hit-tested before, the earlier ones.
		addPotionBoxes(cfg, defaults);
		addHatchBoxes(cfg, defaults);
		addStormBrokerBox(cfg, defaults);
		addLootboxBox(cfg, defaults);
		addFixBox(cfg, defaults);
		addHealBox(cfg, defaults);
		addFeedBox(cfg, defaults);
		addDragonSummonBox(cfg, defaults);
		addClashPartyBox(cfg, defaults);
		addGiveawayBox(cfg, defaults);
		addGlobalEndowmentBox(cfg, defaults);
		addGlobalMerchantBox(cfg, defaults);
		addRareDropScalesBox(cfg, defaults);
		addScaleCountBox(cfg, defaults);
	}

	/**
	 * Adds the dungeon potion box(es). Separated: one small box per potion slot (always
	 * three) so each potion can be moved, hidden, or cleared independently. Grouped: a single
	 * box sized by the number of active slots, or by
	 * {@link DungeonPotionHudRenderer#editorPreviewHeight(int)} for slot 0 when none is active.
	 */
	private void addPotionBoxes(TimerHudConfig cfg, TimerHudConfig defaults) {
		// Every potion box is sized in multiples of one slot width, separated or grouped.
		final int slotBoxWidth = DungeonPotionHudRenderer.SLOT_WIDTH;
		if (cfg.dungeonPotionSeparate) {
			// Exactly three slots are read, so cfg.dungeonPotionSlots and the defaults' list must
			// each hold at least three entries.
			for (int i = 0; i < 3; i++) {
				final int slot = i;
				PotionSlotConfig slotCfg = cfg.dungeonPotionSlots.get(slot);
				int ph = DungeonPotionHudRenderer.editorPreviewHeight(slot);
				// Labels run "Potion: 1" to "Potion: 3"; the empty type list means no item icons
				// are drawn.
				Box box = new Box(slotCfg, defaults.dungeonPotionSlots.get(slot), POTION_LABEL_COLOR,
						"Potion: " + (slot + 1), List.of(), () -> DungeonPotionManager.clearSlot(slot));
				box.withGroupToggle(() -> cfg.dungeonPotionSeparate, this::togglePotionMode);
				box.layout(this.width, this.height, slotBoxWidth, ph);
				boxes.add(box);
			}
		} else {
			GroupPosition pos = cfg.dungeonPotionGroup;
			// Counts slots the renderer would currently draw (height above zero); only the count
			// matters, not which ones.
			int activePotions = 0;
			for (int slot = 0; slot < 3; slot++) {
				if (DungeonPotionHudRenderer.slotHeight(slot) > 0) {
					activePotions++;
				}
			}
			int pw, ph;
			if (activePotions == 0) {
				pw = slotBoxWidth;
				ph = DungeonPotionHudRenderer.editorPreviewHeight(0);
			} else {
				// With two active slots a horizontal group is two slot widths by one full slot
				// height, and a vertical one is one slot width by two full slot heights.
				pw = pos.vertical ? slotBoxWidth : slotBoxWidth * activePotions;
				ph = pos.vertical ? DungeonPotionHudRenderer.FULL_SLOT_HEIGHT * activePotions : DungeonPotionHudRenderer.FULL_SLOT_HEIGHT;
			}
			Box box = new Box(pos, defaults.dungeonPotionGroup, POTION_LABEL_COLOR, "Potion",
					List.of(), DungeonPotionManager::onCleared);
			box.withGroupToggle(() -> cfg.dungeonPotionSeparate, this::togglePotionMode);
			box.layout(this.width, this.height, pw, ph);
			boxes.add(box);
		}
	}

	/**
	 * Adds the hatch timer box(es). Separated: one small box per hatch slot (always
	 * five) so each hatch timer can be moved, hidden, or cleared independently. Grouped: a
	 * single box sized by the active slots, or by
	 * {@link HatchTimerHudRenderer#editorPreviewHeight(int)} for slot 0 when none is active.
	 */
	private void addHatchBoxes(TimerHudConfig cfg, TimerHudConfig defaults) {
		final int slotBoxWidth = HatchTimerHudRenderer.SLOT_WIDTH;
		if (cfg.hatchSeparate) {
			// Exactly five slots are read, so hatchSlots in both configs must hold at least five
			// entries.
			for (int i = 0; i < 5; i++) {
				final int slot = i;
				HatchSlotConfig slotCfg = cfg.hatchSlots.get(slot);
				int ph = HatchTimerHudRenderer.editorPreviewHeight(slot);
				Box box = new Box(slotCfg, defaults.hatchSlots.get(slot), HATCH_LABEL_COLOR,
						"Hatch: " + (slot + 1), List.of(),
						() -> HatchTimerManager.clearSlotAndPersist(slot));
				box.withGroupToggle(() -> cfg.hatchSeparate, this::toggleHatchMode);
				box.layout(this.width, this.height, slotBoxWidth, ph);
				boxes.add(box);
			}
		} else {
			GroupPosition pos = cfg.hatchGroup;
			int activeHatches = 0;
			// Largest height among active slots; a horizontal hatch row uses it, whereas potion
			// rows use the fixed full slot height.
			int taller = 0;
			for (int slot = 0; slot < 5; slot++) {
				int ph = HatchTimerHudRenderer.slotHeight(slot);
				if (ph > 0) {
					activeHatches++;
					taller = Math.max(taller, ph);
				}
			}
			int pw, ph;
			if (activeHatches == 0) {
				pw = slotBoxWidth;
				ph = HatchTimerHudRenderer.editorPreviewHeight(0);
			} else {
				pw = pos.vertical ? slotBoxWidth : slotBoxWidth * activeHatches;
				// Example: slots 0 and 2 active with heights 20 and 30 give a horizontal box of 2
				// × SLOT_WIDTH by 30, or a vertical box of SLOT_WIDTH by 2 × FULL_SLOT_HEIGHT.
				ph = pos.vertical ? HatchTimerHudRenderer.FULL_SLOT_HEIGHT * activeHatches : taller;
			}
			Box box = new Box(pos, defaults.hatchGroup, HATCH_LABEL_COLOR, "Hatch",
					List.of(), HatchTimerManager::clearAll);
			box.withGroupToggle(() -> cfg.hatchSeparate, this::toggleHatchMode);
			box.layout(this.width, this.height, pw, ph);
			boxes.add(box);
		}
	}

	// -- Standalone box helpers ------------------------------------------------

	private void addStormBrokerBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		// Null onClear means no C icon and hitsClear always false; no bookmark means the
		// six-argument constructor gives it P and B buttons.
		StandaloneBoxConfig pos = cfg.stormBroker;
		Box box = new Box(pos, defaults.stormBroker, STORM_BROKER_LABEL_COLOR, "StormBroker",
				List.of(), null);
		box.layout(this.width, this.height, StormBrokerHudRenderer.WIDTH, StormBrokerHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addGlobalEndowmentBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.globalEndowment;
		// The bookmark makes hasProgressBar false, so no P/B buttons; slot 2 puts the E tab 20 px
		// right of the box's left edge.
		Box box = new Box(pos, defaults.globalEndowment, GLOBAL_ENDOWMENT_LABEL_COLOR,
				"Global Endowment", List.of(), null, new Box.Bookmark('E', BOOKMARK_ORANGE, 2));
		box.layout(this.width, this.height, GlobalEndowmentHudRenderer.WIDTH, GlobalEndowmentHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addGlobalMerchantBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.globalMerchant;
		Box box = new Box(pos, defaults.globalMerchant, GLOBAL_MERCHANT_LABEL_COLOR,
				"Global Merchant", List.of(), null, new Box.Bookmark('M', BOOKMARK_DARK_GREEN, 3));
		box.layout(this.width, this.height, GlobalMerchantHudRenderer.WIDTH, GlobalMerchantHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addRareDropScalesBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.rareDropScales;
		// The eight-argument constructor gives neither a bookmark nor P/B buttons, and null
		// onClear leaves out the clear button.
		Box box = new Box(pos, defaults.rareDropScales, RARE_DROP_SCALES_LABEL_COLOR,
				"Rare Drop Scales", List.of(), null, null, false);
		box.layout(this.width, this.height, RareDropScalesHudRenderer.WIDTH, RareDropScalesHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addScaleCountBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.scaleCount;
		Box box = new Box(pos, defaults.scaleCount, SCALE_COUNT_LABEL_COLOR,
				"Scale Count", List.of(), null, null, false);
		box.layout(this.width, this.height, ScaleCountHudRenderer.WIDTH, ScaleCountHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addLootboxBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.lootbox;
		// Has a clear button wired to LootboxManager and, having no bookmark, the P/B buttons.
		Box box = new Box(pos, defaults.lootbox, LOOTBOX_LABEL_COLOR, "Lootbox",
				List.of(), LootboxManager::clear);
		box.layout(this.width, this.height, LootboxHudRenderer.WIDTH, LootboxHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addFixBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.fix;
		Box box = new Box(pos, defaults.fix, FIX_LABEL_COLOR, "Fix", List.of(), FixManager::clear);
		// Width is measured with the current font, so it tracks the rendered text rather than a
		// fixed constant.
		box.layout(this.width, this.height, FixHudRenderer.contentWidth(this.font), FixHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addHealBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.heal;
		Box box = new Box(pos, defaults.heal, HEAL_LABEL_COLOR, "Heal", List.of(), HealManager::clear);
		box.layout(this.width, this.height, HealHudRenderer.contentWidth(this.font), HealHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addFeedBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.feed;
		Box box = new Box(pos, defaults.feed, FEED_LABEL_COLOR, "Feed", List.of(), FeedManager::clear);
		box.layout(this.width, this.height, FeedHudRenderer.contentWidth(this.font), FeedHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addDragonSummonBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.dragonSummon;
		Box box = new Box(pos, defaults.dragonSummon, DRAGON_SUMMON_LABEL_COLOR, "Dragon Summon",
				List.of(), null, new Box.Bookmark('D', BOOKMARK_RED, 0));
		box.layout(this.width, this.height, DragonSummonHudRenderer.WIDTH, DragonSummonHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addClashPartyBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.clashParty;
		Box box = new Box(pos, defaults.clashParty, CLASH_PARTY_LABEL_COLOR, "Clash Party",
				List.of(), null, new Box.Bookmark('C', BOOKMARK_PINK, 1));
		box.layout(this.width, this.height, ClashPartyHudRenderer.WIDTH, ClashPartyHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	private void addGiveawayBox(TimerHudConfig cfg, TimerHudConfig defaults) {
		StandaloneBoxConfig pos = cfg.giveaway;
		// Shares the letter C with Clash Party; light blue and slot 4 (40 px in) tell the two tabs
		// apart.
		Box box = new Box(pos, defaults.giveaway, GIVEAWAY_LABEL_COLOR, "Contract Claim",
				List.of(), null, new Box.Bookmark('C', BOOKMARK_LIGHT_BLUE, 4));
		box.layout(this.width, this.height, GiveawayHudRenderer.WIDTH, GiveawayHudRenderer.FULL_HEIGHT);
		boxes.add(box);
	}

	/**
	 * Any category that is not SKIN is labelled "Skill".
	 */
	private static String categoryLabel(AbilityCategory category) {
		return category == AbilityCategory.SKIN ? "Skin" : "Skill";
	}

	/**
	 * Underscores become spaces and only the first character is upper-cased, so a constant
	 * FIRE_BALL becomes "Fire ball".
	 */
	private static String typeLabel(AbilityType type) {
		String s = type.name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Returns {@code prefix + variablePart}, cutting characters off the end of
	 * {@code variablePart} if needed so the result fits in {@code maxWidth} pixels.
	 *
	 * @return the fitted string, or the stripped prefix if nothing of {@code variablePart} fits
	 */
	private static String truncateToFit(Font font, String prefix, String variablePart, int maxWidth) {
		// Example: with maxWidth 40 and "Skin: Heavy attack" too wide, characters are dropped from
		// the end one at a time, re-measuring prefix + rest each time, until it fits.
		String full = prefix + variablePart;
		if (font.width(full) <= maxWidth) return full;
		String rest = variablePart;
		while (!rest.isEmpty() && font.width(prefix + rest) > maxWidth) {
			rest = rest.substring(0, rest.length() - 1);
		}
		// If even one character overflows, the trailing space is stripped and the prefix alone is
		// returned, even when it is itself wider than maxWidth.
		return rest.isEmpty() ? prefix.strip() : prefix + rest;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// Dims the game view behind the editor before anything else is drawn.
		g.fill(0, 0, this.width, this.height, 0x60000000);

		// Paint back to front so frontmost overlapping boxes cover those behind them. Bookmarks are
		// drawn last so they stay visible on top of whichever box the order places them behind.
		for (Box box : boxes) box.render(g, this.font);
		for (Box box : boxes) box.renderBookmark(g, this.font);
		// The legend comes after the boxes and bookmarks so it covers them, and super last so the
		// buttons sit on top of everything.
		legend.render(g, this.font);
		super.extractRenderState(g, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
		// Widgets consume the press first, so a button overlapping a box always wins.
		if (super.mouseClicked(click, doubleClick)) return true;
		double mx = click.x(), my = click.y();

		// Tested before contains, since the reset icon lies inside the legend and would otherwise
		// just start a drag; the legend is also tested before any box, so it shields boxes beneath
		// it.
		if (legend.hitsReset(mx, my)) {
			legend.resetToDefault();
			legend.layout(this.width, this.height, this.font);
			ConfigManager.save();
			return true;
		}
		if (legend.contains(mx, my)) {
			legend.beginDrag();
			legendDragging = true;
			return true;
		}

		// Bookmarks sit apart from the boxes and stay interactive regardless of overlap.
		for (Box box : boxes) {
			if (box.hitsBookmark(mx, my)) {
				bringToFront(box);
				pushUndo(box.anchored);
				box.beginDrag();
				dragging = box;
				return true;
			}
		}

		// Box controls are checked front to back, so the frontmost box's controls get clicks first...
		for (int i = boxes.size() - 1; i >= 0; i--) {
			Box box = boxes.get(i);
			if (box.hitsToggle(mx, my)) {
				boolean newVisible = !box.anchored.isVisible();
				box.anchored.setVisible(newVisible);
				// Hiding also mutes the box; showing it again leaves sound off until the speaker
				// is clicked.
				if (!newVisible) box.anchored.setSoundEnabled(false);
				// Visibility, sound, progress bar and outline flips change no size, so they are
				// saved without a rebuild and are not recorded for undo.
				ConfigManager.save();
				return true;
			}
			if (box.hitsSpeaker(mx, my)) {
				box.anchored.setSoundEnabled(!box.anchored.isSoundEnabled());
				ConfigManager.save();
				return true;
			}
			if (box.hitsProgressBarToggle(mx, my)) {
				box.anchored.setProgressBarEnabled(!box.anchored.isProgressBarEnabled());
				ConfigManager.save();
				return true;
			}
			if (box.hitsOutlineToggle(mx, my)) {
				box.anchored.setOutlineEnabled(!box.anchored.isOutlineEnabled());
				ConfigManager.save();
				return true;
			}
			if (box.hitsLayoutToggle(mx, my)) {
				// The cast holds because hitsLayoutToggle is only true for GroupPosition; the undo
				// snapshot records vertical, and the rebuild swaps the box's width and height.
				pushUndo(box.anchored);
				((GroupPosition) box.anchored).vertical = !((GroupPosition) box.anchored).vertical;
				rebuildBoxes();
				ConfigManager.save();
				return true;
			}
			if (box.hitsGroupToggle(mx, my)) {
				// The group actions (toggleMode, togglePotionMode, toggleHatchMode) rebuild and
				// save themselves.
				box.groupToggleAction.run();
				return true;
			}
			if (box.hitsReset(mx, my)) {
				pushUndo(box.anchored);
				// Restores alignment, offset, scale and orientation from the default config, then
				// rebuilds so the new scale and size take effect.
				box.resetToDefault();
				rebuildBoxes();
				ConfigManager.save();
				return true;
			}
			if (box.hitsClear(mx, my)) {
				// Clears the element's data, then rebuilds because grouped box sizes depend on
				// which slots are active; positions are unchanged, so nothing is saved.
				box.onClear.run();
				rebuildBoxes();
				return true;
			}
		}

		// ...then resize the frontmost box whose resize corner is hit.
		resizing = null;
		for (int i = boxes.size() - 1; i >= 0; i--) {
			Box box = boxes.get(i);
			if (box.hitsResizeHandle(mx, my)) {
				pushUndo(box.anchored);
				resizing = box;
				return true;
			}
		}
		// Finally start dragging the frontmost box under the cursor.
		dragging = null;
		for (int i = boxes.size() - 1; i >= 0; i--) {
			Box box = boxes.get(i);
			if (box.contains(mx, my)) {
				pushUndo(box.anchored);
				box.beginDrag();
				dragging = box;
				break;
			}
		}
		return true;
	}

	/** Raises a box to the top of the on-screen stack (the end of the z-ordered list). */
	private void bringToFront(Box box) {
		// Remove and re-add by identity, since Box does not override equals; the move only lasts
		// until the next rebuildBoxes.
		boxes.remove(box);
		boxes.add(box);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) {
		// Each drag event applies its own delta, so the legend, resize and box paths accumulate
		// motion until release.
		if (legendDragging) {
			legend.dragBy(dx, dy, this.width, this.height);
			return true;
		}
		if (resizing != null) {
			// Resizing writes scale into the config on every event, so the scale is already stored
			// before release.
			resizing.resizeBy(dx, dy, this.width, this.height);
			return true;
		}
		if (dragging != null) {
			dragging.dragBy(dx, dy, this.width, this.height);
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent click) {
		if (legendDragging) {
			// Converts the final pixel position back into alignment plus offset in the config,
			// then saves.
			legend.commit(this.width, this.height);
			legendDragging = false;
			ConfigManager.save();
			return true;
		}
		if (resizing != null) {
			// Scale was already written during resizeBy, so release only ends the gesture and
			// saves.
			resizing = null;
			ConfigManager.save();
			return true;
		}
		if (dragging != null) {
			// Box drags change only pixel x/y until this commit writes them into the config.
			dragging.commit(this.width, this.height);
			dragging = null;
			ConfigManager.save();
			return true;
		}
		return false;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Ctrl+Z undoes one step per press; other keys, including Escape, go to the default Screen
		// handling.
		if (event.key() == GLFW.GLFW_KEY_Z && event.hasControlDown()) {
			undo();
			return true;
		}
		return super.keyPressed(event);
	}

	private void pushUndo(Anchored anchored) {
		// Orientation is only recorded for grouped boxes; null tells undo to leave vertical alone.
		Boolean vertical = anchored instanceof GroupPosition gp ? gp.vertical : null;
		undoStack.push(new UndoEntry(anchored, anchored.getHAlign(), anchored.getVAlign(),
				anchored.getX(), anchored.getY(), anchored.getScale(), vertical));
		while (undoStack.size() > MAX_UNDO_ENTRIES) undoStack.removeLast();
	}

	private void undo() {
		// Pressing Ctrl+Z with nothing recorded does nothing.
		if (undoStack.isEmpty()) return;
		UndoEntry entry = undoStack.pop();
		entry.anchored.setHAlign(entry.hAlign);
		entry.anchored.setVAlign(entry.vAlign);
		entry.anchored.setX(entry.x);
		entry.anchored.setY(entry.y);
		entry.anchored.setScale(entry.scale);
		// Restores orientation only when one was recorded and the target is still a GroupPosition.
		if (entry.vertical != null && entry.anchored instanceof GroupPosition gp) {
			gp.vertical = entry.vertical;
		}
		// Scale or orientation may have changed, so boxes are rebuilt before saving.
		rebuildBoxes();
		ConfigManager.save();
	}

	@Override
	public void onClose() {
		// Saves any pending edits, then closes to no screen rather than returning to a previous
		// one.
		ConfigManager.save();
		if (this.minecraft != null) {
			this.minecraft.setScreenAndShow(null);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running behind the editor.
		return false;
	}

	/** A snapshot of a HUD position/size before a change, for Ctrl+Z undo. */
	private static final class UndoEntry {
		/**
		 * The config object to restore; UndoEntry holds this reference, not a Box, so the snapshot
		 * survives box rebuilds.
		 */
		final Anchored anchored;
		final HAlign hAlign;
		final VAlign vAlign;
		final int x, y;
		final float scale;
		final Boolean vertical;

		UndoEntry(Anchored anchored, HAlign hAlign, VAlign vAlign, int x, int y, float scale, Boolean vertical) {
			this.anchored = anchored;
			this.hAlign = hAlign;
			this.vAlign = vAlign;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.vertical = vertical;
		}
	}

	@FunctionalInterface
	private interface IconPainter {
		/**
		 * Common shape for the icon helpers so legend rows can hold them; painters that need no
		 * text ignore the font.
		 */
		void paint(GuiGraphicsExtractor graphics, Font font, int x, int y);
	}

	/** Draws the reset icon: amber square with "R" at (x, y). */
	private static void drawResetIcon(GuiGraphicsExtractor graphics, Font font, int x, int y) {
		// Every control icon is a 7 px square (CORNER_SIZE) with its letter drawn 1 px in from the
		// left.
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, 0xFFFFCC33);
		graphics.text(font, "R", x + 1, y, 0xFF000000, false);
	}

	/** Draws the clear icon: red square with "C" at (x, y). */
	private static void drawClearIcon(GuiGraphicsExtractor graphics, Font font, int x, int y) {
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, 0xFFCC3333);
		graphics.text(font, "C", x + 1, y, 0xFFFFFFFF, false);
	}

	/** Draws the layout icon: blue "V" when vertical, pink "H" when horizontal. */
	private static void drawLayoutIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean vertical) {
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, vertical ? 0xFF3399FF : 0xFFFF66CC);
		graphics.text(font, vertical ? "V" : "H", x + 1, y, 0xFF000000, false);
	}

	/** Draws the group/separate icon: red "G" when separated, green when grouped. */
	private static void drawGroupIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean separated) {
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, 0xFFFFFFFF);
		graphics.text(font, "G", x + 1, y, separated ? 0xFFFF5555 : 0xFF55FF55, false);
	}

	/** Draws the speaker icon: green square with a speaker symbol when on, red when off. */
	private static void drawSpeakerIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFF33FF33 : 0xFFFF3333);
		// Drawn one pixel higher than the square so the glyph sits inside it.
		graphics.text(font, "\uD83D\uDD0A", x, y - 1, 0xFF000000, false);
	}

	/** Draws the progress bar toggle icon next to the reset icon. */
	private static void drawProgressBarIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
		// Bright pink when the bar is enabled, a dark pink when disabled.
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFFFF66CC : 0xFF66334D);
		graphics.text(font, "P", x + 1, y + 1, 0xFF000000, false);
	}

	/** Draws the bold outline toggle icon next to the clear icon. */
	private static void drawBoldOutlineIcon(GuiGraphicsExtractor graphics, Font font, int x, int y, boolean enabled) {
		// Light gray when the outline is enabled, dark gray when disabled.
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, enabled ? 0xFFCCCCCC : 0xFF555555);
		graphics.text(font, "B", x + 1, y, 0xFF000000, false);
	}

	/** Draws the visible toggle icon: green square when on, red when off. */
	private static void drawVisibilityIcon(GuiGraphicsExtractor graphics, int x, int y, boolean visible) {
		graphics.fill(x, y, x + CORNER_SIZE, y + CORNER_SIZE, visible ? 0xFF33FF33 : 0xFFFF3333);
	}

	/** Draws the resize handle in the bottom-right corner of a box. */
	private static void drawResizeIcon(GuiGraphicsExtractor graphics, int x, int y) {
		// Uses RESIZE_SIZE, so it is smaller than the other icons and matches hitsResizeHandle's
		// area.
		graphics.fill(x, y, x + RESIZE_SIZE, y + RESIZE_SIZE, 0xFF444444);
	}

	/**
	 * One draggable region for a single HUD element, a separated slot, or a grouped category.
	 */
	private static class Box {
		/**
		 * The live config object that every control edits directly; defaultAnchored comes from a
		 * fresh config and is read only by resetToDefault.
		 */
		final Anchored anchored;
		final Anchored defaultAnchored;
		final int labelColor;
		final String label;
		/**
		 * Types whose item icons are stacked on the left edge; empty for boxes that are not
		 * ability boxes.
		 */
		final List<AbilityType> previewTypes;
		/**
		 * Null means no clear button is drawn and hitsClear always returns false.
		 */
		final Runnable onClear;
		// Bookmark tab drawn below the box; null when this box has none. The letter is printed on
		// the tab and slot picks its horizontal offset in bookmark widths.
		final Bookmark bookmark;
		/**
		 * Tab size in pixels; a Bookmark's slot multiplies BOOKMARK_WIDTH to place it, so slot 3
		 * starts 30 px in.
		 */
		private static final int BOOKMARK_WIDTH = 10;
		private static final int BOOKMARK_HEIGHT = 9;
		private record Bookmark(char letter, int color, int slot) {}
		// Whether this box has a progress bar and thus shows the "P"/"B" buttons.
		final boolean hasProgressBar;
		// Reads and flips the separate/grouped mode: null means this box has no
		// group/separation option, shows no button and doesn't intercept clicks there.
		BooleanSupplier isSeparatedSupplier;
		/**
		 * Set together with isSeparatedSupplier by withGroupToggle; hitsGroupToggle checks only
		 * the supplier, so the action runs only once both are set.
		 */
		Runnable groupToggleAction;
		/**
		 * baseWidth/baseHeight are unscaled content sizes; width/height are those times the scale,
		 * and x/y the top-left pixel.
		 */
		int baseWidth, baseHeight;
		int x, y, width, height;
		/**
		 * Unrounded drag position, so small mouse deltas accumulate instead of being lost when x/y
		 * are rounded each event.
		 */
		double dragX, dragY;

		/** Overload for boxes without a bookmark: hasProgressBar defaults to true. */
		Box(Anchored anchored, Anchored defaultAnchored, int labelColor, String label,
		    List<AbilityType> previewTypes, Runnable onClear) {
			// Passes a null bookmark, which in turn makes hasProgressBar true.
			this(anchored, defaultAnchored, labelColor, label, previewTypes, onClear, null);
		}

		/** hasProgressBar defaults to {@code bookmark == null}. */
		Box(Anchored anchored, Anchored defaultAnchored, int labelColor, String label,
		    List<AbilityType> previewTypes, Runnable onClear, Bookmark bookmark) {
			this(anchored, defaultAnchored, labelColor, label, previewTypes, onClear, bookmark, bookmark == null);
		}

		Box(Anchored anchored, Anchored defaultAnchored, int labelColor, String label,
		    List<AbilityType> previewTypes, Runnable onClear,
		    Bookmark bookmark, boolean hasProgressBar) {
			this.anchored = anchored;
			this.defaultAnchored = defaultAnchored;
			this.labelColor = labelColor;
			this.label = label;
			this.previewTypes = previewTypes;
			this.onClear = onClear;
			this.bookmark = bookmark;
			this.hasProgressBar = hasProgressBar;
		}

		/** Attaches a separate/group mode toggle. {@code isSeparatedSupplier} reads the live
		 * setting; {@code groupToggleAction} flips it and rebuilds the screen. */
		Box withGroupToggle(BooleanSupplier isSeparatedSupplier, Runnable groupToggleAction) {
			this.isSeparatedSupplier = isSeparatedSupplier;
			this.groupToggleAction = groupToggleAction;
			return this;
		}

		/**
		 * Example: base 100 × 20 at scale 1.5 gives a 150 × 30 box, placed by HudPositioning from
		 * its alignment and offset.
		 */
		void layout(int screenWidth, int screenHeight, int baseWidth, int baseHeight) {
			this.baseWidth = baseWidth;
			this.baseHeight = baseHeight;
			float scale = anchored.getScale();
			this.width = Math.round(baseWidth * scale);
			this.height = Math.round(baseHeight * scale);
			this.x = HudPositioning.resolveX(screenWidth, width, anchored.getHAlign(), anchored.getX());
			this.y = HudPositioning.resolveY(screenHeight, height, anchored.getVAlign(), anchored.getY());
		}

		boolean contains(double mouseX, double mouseY) {
			// Half-open bounds: the pixel at x + width already lies outside.
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}

		boolean hitsToggle(double mouseX, double mouseY) {
			// Visibility toggle in the top-right corner, 2 px in from both edges.
			return mouseX >= x + width - CORNER_MARGIN - CORNER_SIZE && mouseX < x + width - CORNER_MARGIN
					&& mouseY >= y + CORNER_MARGIN && mouseY < y + CORNER_MARGIN + CORNER_SIZE;
		}

		boolean hitsLayoutToggle(double mouseX, double mouseY) {
			// Only grouped boxes have an orientation, so only they have the top-left layout icon.
			if (!(anchored instanceof GroupPosition)) return false;
			return mouseX >= x + CORNER_MARGIN && mouseX < x + CORNER_MARGIN + CORNER_SIZE
					&& mouseY >= y + CORNER_MARGIN && mouseY < y + CORNER_MARGIN + CORNER_SIZE;
		}

		boolean hitsGroupToggle(double mouseX, double mouseY) {
			if (isSeparatedSupplier == null) return false;
			// One px right of the layout icon: left = x + 2 + 7 + 1 = x + 10, even on boxes
			// without a layout icon.
			int left = x + CORNER_MARGIN + CORNER_SIZE + 1;
			return mouseX >= left && mouseX < left + CORNER_SIZE
					&& mouseY >= y + CORNER_MARGIN && mouseY < y + CORNER_MARGIN + CORNER_SIZE;
		}

		boolean hitsReset(double mouseX, double mouseY) {
			// Reset icon in the bottom-left corner; every box has one.
			return mouseX >= x + CORNER_MARGIN && mouseX < x + CORNER_MARGIN + CORNER_SIZE
					&& mouseY >= y + height - CORNER_MARGIN - CORNER_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		boolean hitsProgressBarToggle(double mouseX, double mouseY) {
			if (!hasProgressBar) return false;
			// Same x + 10 column as the group icon but on the bottom row, next to reset.
			int left = x + CORNER_MARGIN + CORNER_SIZE + 1;
			return mouseX >= left && mouseX < left + CORNER_SIZE
					&& mouseY >= y + height - CORNER_MARGIN - CORNER_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		boolean hitsResizeHandle(double mouseX, double mouseY) {
			// Bottom-right square of RESIZE_SIZE, 2 px in from both edges.
			return mouseX >= x + width - CORNER_MARGIN - RESIZE_SIZE && mouseX < x + width - CORNER_MARGIN
					&& mouseY >= y + height - CORNER_MARGIN - RESIZE_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		boolean hitsClear(double mouseX, double mouseY) {
			if (onClear == null) return false;
			// Centred horizontally with integer division: for width 100 the icon spans x + 47 to x
			// + 54 on the bottom row.
			int left = x + width / 2 - CORNER_SIZE / 2;
			return mouseX >= left && mouseX < left + CORNER_SIZE
					&& mouseY >= y + height - CORNER_MARGIN - CORNER_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		boolean hitsOutlineToggle(double mouseX, double mouseY) {
			if (!hasProgressBar) return false;
			// One px right of the clear icon's span, computed even when the box has no clear icon;
			// for width 100 it starts at x + 55.
			int left = x + width / 2 - CORNER_SIZE / 2 + CORNER_SIZE + 1;
			return mouseX >= left && mouseX < left + CORNER_SIZE
					&& mouseY >= y + height - CORNER_MARGIN - CORNER_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		/** A click on the speaker icon at the top center. */
		boolean hitsSpeaker(double mouseX, double mouseY) {
			// Same column as the clear icon but on the top row; every box has a speaker.
			int left = x + width / 2 - CORNER_SIZE / 2;
			return mouseX >= left && mouseX < left + CORNER_SIZE
					&& mouseY >= y + CORNER_MARGIN && mouseY < y + CORNER_MARGIN + CORNER_SIZE;
		}

		/** Whether the click lands on this box's bookmark, which hangs just below the box's bottom edge. */
		boolean hitsBookmark(double mouseX, double mouseY) {
			if (bookmark == null) return false;
			// The tab hangs directly under the box, so it lies outside contains and is tested
			// separately.
			int left = x + bookmark.slot() * BOOKMARK_WIDTH;
			int top = y + height;
			return mouseX >= left && mouseX < left + BOOKMARK_WIDTH
					&& mouseY >= top && mouseY < top + BOOKMARK_HEIGHT;
		}

		void resetToDefault() {
			// Copies alignment, offsets and scale only; visibility, sound, progress bar and
			// outline flags keep their current values.
			anchored.setHAlign(defaultAnchored.getHAlign());
			anchored.setVAlign(defaultAnchored.getVAlign());
			anchored.setX(defaultAnchored.getX());
			anchored.setY(defaultAnchored.getY());
			anchored.setScale(defaultAnchored.getScale());
			if (anchored instanceof GroupPosition gp && defaultAnchored instanceof GroupPosition defaultGp) {
				gp.vertical = defaultGp.vertical;
			}
		}

		void beginDrag() {
			// Seeds the accumulator from the current pixel position so dragBy adds deltas onto it.
			dragX = x;
			dragY = y;
		}

		void dragBy(double dx, double dy, int screenWidth, int screenHeight) {
			// Keeps the box fully on screen; when it is wider or taller than the screen, the bound
			// drops to 0 and the box is pinned there.
			dragX = clamp(dragX + dx, 0, Math.max(0, screenWidth - width));
			dragY = clamp(dragY + dy, 0, Math.max(0, screenHeight - height));
			x = (int) Math.round(dragX);
			y = (int) Math.round(dragY);
		}

		void resizeBy(double dx, double dy, int screenWidth, int screenHeight) {
			// Averages both axes and divides by the base width: with baseWidth 100, dx 4 and dy 2
			// the scale grows by 3 / 100 = 0.03.
			double averageDelta = (dx + dy) / 2;
			// Math.max(1, …) keeps a zero base width from dividing by zero.
			float deltaScale = (float) (averageDelta / Math.max(1, baseWidth));
			float newScale = clampScale(anchored.getScale() + deltaScale);
			anchored.setScale(newScale);
			this.width = Math.round(baseWidth * newScale);
			this.height = Math.round(baseHeight * newScale);
			// Position is re-resolved from the stored alignment and offset at the new size, rather
			// than kept at the old pixel corner.
			x = HudPositioning.resolveX(screenWidth, width, anchored.getHAlign(), anchored.getX());
			y = HudPositioning.resolveY(screenHeight, height, anchored.getVAlign(), anchored.getY());
		}

		/// Writes the box's current on-screen position back into its config after a drag.
		void commit(int screenWidth, int screenHeight) {
			HudPositioning.updateFromDrag(anchored, screenWidth, screenHeight, x, y, width, height);
		}

		void render(GuiGraphicsExtractor graphics, Font font) {
			// Visibility drives only the fill color; hidden boxes are still drawn and editable.
			int fill = anchored.isVisible() ? VISIBLE_FILL : HIDDEN_FILL;
			graphics.fill(x, y, x + width, y + height, fill);
			// Four 1 px strips along the inner edges form the border.
			graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);
			graphics.fill(x, y + height - 1, x + width, y + height, BORDER_COLOR);
			graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);
			graphics.fill(x + width - 1, y, x + width, y + height, BORDER_COLOR);

			boolean visible = anchored.isVisible();
			int toggleLeft = x + width - CORNER_MARGIN - CORNER_SIZE;
			drawVisibilityIcon(graphics, toggleLeft, y + CORNER_MARGIN, visible);
			String toggleText = visible ? "On" : "Off";
			// The "On"/"Off" text sits 2 px left of the visibility square.
			graphics.text(font, toggleText, toggleLeft - 2 - font.width(toggleText),
					y + CORNER_MARGIN, 0xFFFFFFFF, false);

			// Speaker button to toggle the audio feedback.
			boolean soundEnabled = anchored.isSoundEnabled();
			int speakerLeft = x + width / 2 - CORNER_SIZE / 2;
			drawSpeakerIcon(graphics, font, speakerLeft, y + CORNER_MARGIN, soundEnabled);

			// Layout icon only for grouped boxes, matching hitsLayoutToggle.
			if (anchored instanceof GroupPosition groupPosition) {
				drawLayoutIcon(graphics, font, x + CORNER_MARGIN, y + CORNER_MARGIN, groupPosition.vertical);
			}

			if (isSeparatedSupplier != null) {
				boolean separated = isSeparatedSupplier.getAsBoolean();
				int gLeft = x + CORNER_MARGIN + CORNER_SIZE + 1;
				drawGroupIcon(graphics, font, gLeft, y + CORNER_MARGIN, separated);
			}

			// Each icon below is drawn only when its matching hit test can return true, so what is
			// shown and what is clickable agree.
			drawResetIcon(graphics, font, x + CORNER_MARGIN, y + height - CORNER_MARGIN - CORNER_SIZE);

			if (hasProgressBar) {
				boolean barEnabled = anchored.isProgressBarEnabled();
				int pLeft = x + CORNER_MARGIN + CORNER_SIZE + 1;
				drawProgressBarIcon(graphics, font, pLeft, y + height - CORNER_MARGIN - CORNER_SIZE, barEnabled);
			}

			drawResizeIcon(graphics, x + width - CORNER_MARGIN - RESIZE_SIZE,
					y + height - CORNER_MARGIN - RESIZE_SIZE);

			if (onClear != null) {
				int clearLeft = x + width / 2 - CORNER_SIZE / 2;
				drawClearIcon(graphics, font, clearLeft, y + height - CORNER_MARGIN - CORNER_SIZE);
			}

			if (hasProgressBar) {
				boolean outlineEnabled = anchored.isOutlineEnabled();
				int bLeft = x + width / 2 - CORNER_SIZE / 2 + CORNER_SIZE + 1;
				drawBoldOutlineIcon(graphics, font, bLeft, y + height - CORNER_MARGIN - CORNER_SIZE, outlineEnabled);
			}

			// Draw the ability item icons stacked one above the other on the box's
			// left edge (as many as fit, 16x16 each).
			for (int i = 0; i < previewTypes.size(); i++) {
				int iconX = x + 5, iconY = y + CORNER_MARGIN + i * TimerHudRenderer.FULL_SLOT_HEIGHT;
				// Stops at the first icon whose 16 px bottom would pass the box bottom: a 40 px
				// tall box draws icons at y + 2 and the next one only if it still fits.
				if (iconY + TimerHudRenderer.ICON_SIZE > y + height) break;
				graphics.item(new ItemStack(previewTypes.get(i).getIcon()), iconX, iconY);
			}

			// Drawn after the icons, centred in the box, so the label sits on top of them.
			drawOutlinedCenteredString(graphics, font, this.label,
					x + this.width / 2, y + this.height / 2, this.labelColor);
		}

		/** Draws the bookmark tab hanging below the box's bottom edge (only when attached). */
		void renderBookmark(GuiGraphicsExtractor graphics, Font font) {
			if (bookmark == null) return;
			// Tabs are drawn in a separate pass after all boxes so no box covers them.
			int left = x + bookmark.slot() * BOOKMARK_WIDTH;
			int top = y + height;
			graphics.fill(left, top, left + BOOKMARK_WIDTH, top + BOOKMARK_HEIGHT, bookmark.color());
			graphics.fill(left, top, left + BOOKMARK_WIDTH, top + 1, BORDER_COLOR);
			graphics.fill(left, top + BOOKMARK_HEIGHT - 1, left + BOOKMARK_WIDTH, top + BOOKMARK_HEIGHT, BORDER_COLOR);
			graphics.fill(left, top, left + 1, top + BOOKMARK_HEIGHT, BORDER_COLOR);
			graphics.fill(left + BOOKMARK_WIDTH - 1, top, left + BOOKMARK_WIDTH, top + BOOKMARK_HEIGHT, BORDER_COLOR);
			String letter = String.valueOf(bookmark.letter());
			// Centres the letter in the 10 × 9 tab; the extra + 1 moves it one pixel lower.
			int tx = left + (BOOKMARK_WIDTH - font.width(letter)) / 2;
			int ty = top + (BOOKMARK_HEIGHT - font.lineHeight) / 2 + 1;
			graphics.text(font, letter, tx, ty, 0xFF000000, false);
		}

		/** Draws a label with a 1px black outline so it stays legible over any fill. */
		private static void drawOutlinedCenteredString(GuiGraphicsExtractor graphics, Font font, String text,
		                                                int cx, int cy, int color) {
			// Four black copies offset by one pixel in each direction, then the colored text on
			// top, form the outline.
			int tx = cx - font.width(text) / 2;
			int ty = cy - font.lineHeight / 2;
			int black = 0xFF000000;
			graphics.text(font, text, tx - 1, ty, black, false);
			graphics.text(font, text, tx + 1, ty, black, false);
			graphics.text(font, text, tx, ty - 1, black, false);
			graphics.text(font, text, tx, ty + 1, black, false);
			graphics.text(font, text, tx, ty, color, false);
		}

		private static int clamp(int value, int min, int max) {
			if (max < min) return min;
			return Math.max(min, Math.min(max, value));
		}

		private static double clamp(double value, double min, double max) {
			// An empty range (max below min) returns min instead of letting Math.max/min pick max.
			if (max < min) return min;
			return Math.max(min, Math.min(max, value));
		}

		private static float clampScale(float value) {
			// Limits scale to 0.3–3.0 before it is stored during a resize.
			return Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
		}
	}

	/** The "Button Options" legend panel: a title plus one row per icon.
	 * Re-uses the same icon helpers as the {@link Box} controls to avoid duplicating the drawing code. */
	private static final class LegendPanel {
		private record Entry(IconPainter icon, String description) {}

		/**
		 * Legend geometry: 14 px title band, one 12 px row per entry, 4 px padding.
		 */
		private static final int ROW_HEIGHT = 12;
		private static final int PADDING = 4;
		private static final int TITLE_HEIGHT = 14;

		/**
		 * List order is row order; each icon is painted in one fixed state as a sample.
		 */
		private static final List<Entry> ENTRIES = List.of(
				new Entry(MoveHudScreen::drawResetIcon, "Resets to default position/size"),
				new Entry(MoveHudScreen::drawClearIcon, "Clears display data"),
				new Entry((g, f, x, y) -> drawProgressBarIcon(g, f, x, y, true),
						"Progress bar on/off"),
				new Entry((g, f, x, y) -> drawBoldOutlineIcon(g, f, x, y, true),
						"Toggles digit BOLD outline"),
				new Entry((g, f, x, y) -> drawGroupIcon(g, f, x, y, false),
						"Groups/Separates display category"),
				new Entry((g, f, x, y) -> drawVisibilityIcon(g, x, y, true),
						"Toggles display visual On/Off"),
				new Entry((g, f, x, y) -> drawSpeakerIcon(g, f, x, y, true),
						"Toggles sound notification"),
				new Entry((g, f, x, y) -> drawLayoutIcon(g, f, x, y, true),
						"Grouped Vertical/Horizontal display"),
				new Entry((g, f, x, y) -> drawResizeIcon(g, x, y),
						"Drag to resize")
		);

		/**
		 * Only alignment and offsets of this config are used; the legend is never scaled.
		 */
		final StandaloneBoxConfig anchored;
		final StandaloneBoxConfig defaultAnchored;
		int baseWidth, baseHeight;
		int x, y, width, height;
		double dragX, dragY;

		LegendPanel(StandaloneBoxConfig anchored, StandaloneBoxConfig defaultAnchored) {
			this.anchored = anchored;
			this.defaultAnchored = defaultAnchored;
		}

		void layout(int screenWidth, int screenHeight, Font font) {
			// Width is the widest description plus icon, a 4 px gap and padding on both sides;
			// height is 14 + 12 × 9 + 4 = 126 for the nine entries.
			int maxDescWidth = 0;
			for (Entry e : ENTRIES) maxDescWidth = Math.max(maxDescWidth, font.width(e.description()));
			int contentWidth = CORNER_SIZE + 4 + maxDescWidth;
			this.baseWidth = PADDING + contentWidth + PADDING;
			this.baseHeight = TITLE_HEIGHT + ROW_HEIGHT * ENTRIES.size() + PADDING;
			// Width and height always equal the base size, since the legend has no scale.
			this.width = baseWidth;
			this.height = baseHeight;
			this.x = HudPositioning.resolveX(screenWidth, width, anchored.hAlign, anchored.x);
			this.y = HudPositioning.resolveY(screenHeight, height, anchored.vAlign, anchored.y);
		}

		boolean contains(double mouseX, double mouseY) {
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}

		boolean hitsReset(double mouseX, double mouseY) {
			// Same bottom-left reset position as on a Box.
			return mouseX >= x + CORNER_MARGIN && mouseX < x + CORNER_MARGIN + CORNER_SIZE
					&& mouseY >= y + height - CORNER_MARGIN - CORNER_SIZE && mouseY < y + height - CORNER_MARGIN;
		}

		void resetToDefault() {
			// Restores alignment and offsets only; the legend has no scale to reset.
			anchored.hAlign = defaultAnchored.hAlign;
			anchored.vAlign = defaultAnchored.vAlign;
			anchored.x = defaultAnchored.x;
			anchored.y = defaultAnchored.y;
		}

		void beginDrag() {
			dragX = x;
			dragY = y;
		}

		void dragBy(double dx, double dy, int screenWidth, int screenHeight) {
			// Same on-screen clamping as Box.dragBy.
			dragX = clamp(dragX + dx, 0, Math.max(0, screenWidth - width));
			dragY = clamp(dragY + dy, 0, Math.max(0, screenHeight - height));
			x = (int) Math.round(dragX);
			y = (int) Math.round(dragY);
		}

		void commit(int screenWidth, int screenHeight) {
			// Writes the dropped legend position back into its config; the caller saves it.
			HudPositioning.updateFromDrag(anchored, screenWidth, screenHeight, x, y, width, height);
		}

		void render(GuiGraphicsExtractor graphics, Font font) {
			// Mostly opaque black fill so the description text stays readable over boxes beneath
			// the legend.
			graphics.fill(x, y, x + width, y + height, 0xD0000000);
			graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);
			graphics.fill(x, y + height - 1, x + width, y + height, BORDER_COLOR);
			graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);
			graphics.fill(x + width - 1, y, x + width, y + height, BORDER_COLOR);

			graphics.text(font, "Button Options", x + PADDING, y + PADDING, 0xFFFFFF55, false);

			// Rows begin just below the title band; each description starts 4 px right of its
			// icon.
			int rowY = y + TITLE_HEIGHT;
			for (Entry entry : ENTRIES) {
				int iconX = x + PADDING;
				entry.icon.paint(graphics, font, iconX, rowY);
				graphics.text(font, entry.description, iconX + CORNER_SIZE + 4, rowY, 0xFFDDDDDD, false);
				rowY += ROW_HEIGHT;
			}

			// Drawn last so the reset icon sits on top of the final row if the two overlap.
			drawResetIcon(graphics, font, x + CORNER_MARGIN, y + height - CORNER_MARGIN - CORNER_SIZE);
		}

		private static double clamp(double value, double min, double max) {
			if (max < min) return min;
			return Math.max(min, Math.min(max, value));
		}
	}
}
