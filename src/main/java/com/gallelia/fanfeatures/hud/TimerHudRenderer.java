package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.AbilityTimer;
import com.gallelia.fanfeatures.ability.AbilityType;
import com.gallelia.fanfeatures.ability.TimerManager;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.SlotConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the ability timers on the HUD, either as one group per category or
 * as separately positioned slots.
 *
 * <h3>Slot format</h3>
 * Each slot holds a <b>16x16 icon</b> on the left and up to two text lines on
 * the right:
 * <pre>
 *  23h 59m 59s       &lt;- top line: MC font (timer, ready, refresher or hint text)
 *  Candlelight       &lt;- bottom line: MC font scaled to 0.75, orange (skin)
 *                       or light green (skill)
 * </pre>
 * While active, the top line shows the <b>remaining</b> duration. When the
 * duration ends a <b>cooldown</b> replaces it, and an optional <b>progress
 * bar</b> tracks the remaining fraction. A small corner number shows the %
 * mastery. Once the cooldown reaches zero the slot can show <b>Ready!</b>
 * (or <b>Ready Redo</b> / <b>Ready Refresher</b> when refreshed).
 *
 * <h3>Slot size</h3>
 * A slot is {@value #TIMER_ROW_HEIGHT} px high with only the top line and
 * {@value #FULL_SLOT_HEIGHT} px with both lines; its width follows the widest
 * text it can show.
 */
public final class TimerHudRenderer {
	/** Icon size in pixels. */
	public static final int ICON_SIZE = 16;
	/** Default slot width in pixels. */
	public static final int ROW_WIDTH = 68;

	/** Text column x offset from the slot's left edge. */
	private static final int TEXT_OFFSET_X = 20;

	// Content positions, all relative to the slot top-left:
	private static final int CONTENT_RIGHT_PADDING = 2;
	/** The icon top edge. */
	private static final int ICON_Y_OFFSET = 3;
	/** Row 1: the MC-font text line's top edge (timer text / message). */
	private static final int TIMER_TEXT_Y = 4;
	/** Row 2: the skin-name / skill-name line's top edge. */
	private static final int NAME_ROW_Y = 13;
	/** Scale of the name row and the hint text. */
	private static final float NAME_SCALE = 0.75F;
	// Corner mastery number scale, 0.6x of font size, anchored to the icon's
	// bottom-right corner.
	private static final float PERCENT_SCALE = 0.6F;
	// Horizontal nudge for the corner % number — moves it right.
	private static final int PERCENT_BADGE_X_SHIFT = 3;
	private static final int TIMER_ROW_HEIGHT = 19;
	private static final int NAME_ROW_HEIGHT = 8;
	/** Full slot height; timer and name lines are allotted separate 19 and 8 px rows. */
	public static final int FULL_SLOT_HEIGHT = 27;

	// Colors:
	private static final int SKIN_NAME_COLOR = 0xFFFFA500;   // orange
	private static final int SKILL_NAME_COLOR = 0xFF90EE90;  // light green
	private static final int PERCENT_COLOR = 0xFF00FFFF; // cyan
	private static final int READY_COLOR = 0xFF55FF55;  // green
	/** Gold for the ready message when the ability was refreshed. */
	private static final int REFRESHED_COLOR = 0xFFFFD700;
	private static final String UNKNOWN_COOLDOWN_HINT_LINE_1 = "Activate to";
	private static final String UNKNOWN_COOLDOWN_HINT_LINE_2 = "save timer";
	private static final int HINT_COLOR = 0xFFAAAAAA;
	private static final String REFRESHER_TEXT = "Refresher";
	private static final int REFRESHER_COLOR = 0xFFFF55FF; // bright pink

	private TimerHudRenderer() {
	}

	/** Registers one HUD element per category group and one per slot with Fabric's HUD API. */
	public static void register() {
		// Every element is appended after existing HUD layers, in enum order. Ids combine category
		// and type names, so each is unique.
		for (AbilityCategory category : AbilityCategory.values()) {
			HudElementRegistry.addLast(
					id(category.name().toLowerCase() + "_group"), groupElement(category));
			for (AbilityType type : category.applicableTypes()) {
				HudElementRegistry.addLast(
						id(category.name().toLowerCase() + "_" + type.name().toLowerCase()),
						slotElement(category, type));
			}
		}
	}

	/**
	 * Builds an identifier in the mod's namespace.
	 */
	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("rainydayfanfeatures", path);
	}

	// === Sizing ===

	/**
	 * Outer footprint (before scaling) of a whole group, for clamping/dragging and
	 * the editor border.
	 * Horizontal: rows side by side -> width = {@code ROW_WIDTH * applicableTypes}.
	 * Vertical: stacked -> height = {@code FULL_SLOT_HEIGHT * applicableTypes}.
	 */
	public static int groupWidth(boolean vertical, int applicableTypeCount) {
		// Clamped to at least one slot, so a category with no types still has a footprint. For
		// example, horizontal with 3 types gives 68 * 3 = 204 wide and 27 high.
		return vertical ? ROW_WIDTH : ROW_WIDTH * Math.max(1, applicableTypeCount);
	}

	/** See {@link #groupWidth(boolean, int)}. */
	public static int groupHeight(boolean vertical, int applicableTypeCount) {
		return vertical ? FULL_SLOT_HEIGHT * Math.max(1, applicableTypeCount) : FULL_SLOT_HEIGHT;
	}

	private static HudElement groupElement(AbilityCategory category) {
		return (graphics, tickCounter) -> {
			// Suppression is checked before any config lookup, which hides every ability element
			// at once.
			if (HudVisibility.isAbilityHudSuppressed()) return;
			// Group and separate rendering are exclusive per category; slotElement checks the
			// opposite flag, so exactly one of them draws.
			if (ConfigManager.get().separateFor(category)) return; // slots render instead
			GroupPosition pos = ConfigManager.get().groupFor(category);
			if (!pos.visible) return;

			Font font = Minecraft.getInstance().font;
			// Copied so that index i lines up with heights and widths below.
			List<AbilityType> types = new ArrayList<>(category.applicableTypes());
			// Measure each visible slot once: rows pack tight, but empty/hidden slots
			// are skipped.
			List<Integer> heights = new ArrayList<>();
			List<Integer> widths = new ArrayList<>();
			boolean anyVisible = false;
			for (AbilityType type : types) {
				SlotConfig slot = ConfigManager.get().slot(category, type);
				// Hidden or empty slots get height 0 and width 0, so they take no space and the
				// remaining rows pack together.
				int h = slot.visible ? slotHeight(category, type) : 0;
				int w = h > 0 ? contentWidth(font, category, type) : 0;
				heights.add(h);
				widths.add(w);
				if (h > 0) anyVisible = true;
			}
			// Nothing is positioned or drawn when every slot in the group is empty.
			if (!anyVisible) return;

			final int screenWidth = graphics.guiWidth();
			final int screenHeight = graphics.guiHeight();
			if (pos.vertical) {
				int totalHeight = 0;
				int groupWidth = 0;
				for (int i = 0; i < types.size(); i++) {
					totalHeight += heights.get(i);
					// A vertical group is as wide as its widest visible slot.
					if (heights.get(i) > 0) groupWidth = Math.max(groupWidth, widths.get(i));
				}
				final int baseY = HudPositioning.resolveY(screenHeight,
						Math.round(totalHeight * pos.scale), pos.vAlign, pos.y);
				final int rowX = HudPositioning.resolveX(screenWidth,
						Math.round(groupWidth * pos.scale), pos.hAlign, pos.x);
				int cursorY = baseY;
				for (int i = 0; i < types.size(); i++) {
					int h = heights.get(i);
					if (h == 0) continue;
					graphics.pose().pushMatrix();
					graphics.pose().translate(rowX, cursorY);
					graphics.pose().scale(pos.scale);
					// Drawn at 0,0 because the pose already carries the row offset and scale.
					renderSlot(graphics, font, category, types.get(i), 0, 0);
					// Pop before the next row so its translate and scale start fresh.
					graphics.pose().popMatrix();
					cursorY += Math.round(h * pos.scale);
				}
			} else {
				int totalWidth = 0;
				int maxHeight = 0;
				for (int i = 0; i < types.size(); i++) {
					if (heights.get(i) > 0) {
						totalWidth += widths.get(i);
						maxHeight = Math.max(maxHeight, heights.get(i));
					}
				}
				final int baseX = HudPositioning.resolveX(screenWidth,
						Math.round(totalWidth * pos.scale), pos.hAlign, pos.x);
				final int baseY = HudPositioning.resolveY(screenHeight,
						Math.round(maxHeight * pos.scale), pos.vAlign, pos.y);
				int cursorX = baseX;
				for (int i = 0; i < types.size(); i++) {
					int h = heights.get(i);
					if (h == 0) continue;
					int w = widths.get(i);
					graphics.pose().pushMatrix();
					graphics.pose().translate(cursorX, baseY);
					graphics.pose().scale(pos.scale);
					renderSlot(graphics, font, category, types.get(i), 0, 0);
					graphics.pose().popMatrix();
					// Each slot advances by its own measured width, not ROW_WIDTH.
					cursorX += Math.round(w * pos.scale);
				}
			}
		};
	}

	private static HudElement slotElement(AbilityCategory category, AbilityType type) {
		return (graphics, tickCounter) -> {
			// Same suppression rule as the group element.
			if (HudVisibility.isAbilityHudSuppressed()) return;
			if (!ConfigManager.get().separateFor(category)) return; // group renders instead
			SlotConfig slot = ConfigManager.get().slot(category, type);
			if (!slot.visible) return;
			int height = slotHeight(category, type);
			if (height == 0) return;

			Font font = Minecraft.getInstance().font;
			int width = contentWidth(font, category, type);
			final int screenWidth = graphics.guiWidth();
			final int screenHeight = graphics.guiHeight();
			int x = HudPositioning.resolveX(screenWidth,
					Math.round(width * slot.scale), slot.hAlign, slot.x);
			int y = HudPositioning.resolveY(screenHeight,
					Math.round(height * slot.scale), slot.vAlign, slot.y);

			graphics.pose().pushMatrix();
			graphics.pose().translate(x, y);
			graphics.pose().scale(slot.scale);
			renderSlot(graphics, font, category, type, 0, 0);
			graphics.pose().popMatrix();
		};
	}

	// === Per-slot state resolution (shared by sizing + rendering) ===

	/**
	 * Whether the slot should show its cooldown state.
	 * <ul>
	 *   <li>Duration active: no (the duration is shown instead).</li>
	 *   <li>No cooldown: no.</li>
	 *   <li>Cooldown running: yes.</li>
	 *   <li>Cooldown expired: only with {@code showReadyDoneState} or a known percent.</li>
	 * </ul>
	 */
	private static boolean shouldShowCooldown(AbilityTimer duration, AbilityTimer cooldown, Integer percent) {
		// Order matters: a running duration hides the cooldown entirely, even if a cooldown timer
		// also exists.
		if (duration != null) return false;
		if (cooldown == null) return false;
		if (!cooldown.isExpired()) return true;
		// An expired cooldown stays visible as a ready message when that state is enabled or a
		// mastery percent is known.
		return ConfigManager.get().showReadyDoneState || percent != null;
	}

	/**
	 * Whether to show the "Activate to save timer" hint: a named ability with
	 * neither a duration nor a cooldown timer.
	 */
	private static boolean shouldShowUnknownCooldownHint(AbilityTimer duration, AbilityTimer cooldown,
			String abilityName) {
		return duration == null && cooldown == null && abilityName != null;
	}

	/**
	 * Whether the refreshed state should show for this ability. Only applies to
	 * skills (not skins), and not while a duration or cooldown timer exists.
	 */
	private static boolean shouldShowRefresherState(AbilityCategory category, AbilityTimer duration,
			AbilityTimer cooldown, boolean refreshed) {
		return category == AbilityCategory.SKILL
				&& duration == null
				&& cooldown == null
				&& refreshed;
	}

	/** Allotted row height for the current state. */
	public static int slotHeight(AbilityCategory category, AbilityType type) {
		AbilityTimer duration = TimerManager.getDuration(category, type);
		AbilityTimer cooldown = TimerManager.getCooldown(category, type);
		Integer percent = TimerManager.getPercent(category, type);
		String abilityName = TimerManager.getAbilityName(category, type);
		boolean refreshed = TimerManager.isRefreshed(category, type);

		// This state precedence (timer first, then refresher, then hint, then percent-only) is
		// repeated in contentWidth and renderSlot. All three must stay in step, or the measured
		// size and the drawn slot disagree.
		boolean timerActive = duration != null || shouldShowCooldown(duration, cooldown, percent);
		boolean refresherState = !timerActive
				&& shouldShowRefresherState(category, duration, cooldown, refreshed)
				&& abilityName != null;
		boolean unknownHint = !timerActive && !refresherState
				&& shouldShowUnknownCooldownHint(duration, cooldown, abilityName);
		// Zero height means the slot is skipped entirely by both the group and the separate slot
		// element. A slot with only a percent falls through to the 19 px timer row.
		if (!timerActive && !refresherState && !unknownHint && percent == null) return 0;

		if (refresherState || unknownHint) {
			return FULL_SLOT_HEIGHT;
		} else if (timerActive && abilityName != null) {
			// The 27 px height is used only when a name line will actually be drawn under the
			// timer.
			return FULL_SLOT_HEIGHT;
		}
		return TIMER_ROW_HEIGHT;
	}

	/** Height used for editor preview labels; never below the timer row height. */
	public static int editorPreviewHeight(AbilityCategory category, AbilityType type) {
		// Keeps empty slots at least one timer row high in the editor so they remain visible.
		return Math.max(slotHeight(category, type), TIMER_ROW_HEIGHT);
	}

	/**
	 * Timer-text width references: the widest timer text the renderer can draw
	 * ("23h 59m 59s"), plus the ready states ("Ready Refresher", "Ready Redo",
	 * "Ready!").
	 */
	private static final String[] TIMER_TEXT_WIDTH_REFERENCES = {
			"23h 59m 59s", "Ready Refresher", "Ready Redo", "Ready!"
	};

	/** Horizontal bar padding on each side of the timer text. */
	private static final int BAR_PADDING_X = 2;
	/** Bar padding below the text line. */
	private static final int BAR_PADDING_Y = 1;
	/** Bar padding above the text line. */
	private static final int BAR_PADDING_TOP = 2;

	/** Bar width references: short-format and full-H-M-S timer text. */
	private static final String BAR_WIDTH_REFERENCE_MINUTES = "59m 59s";
	private static final String BAR_WIDTH_REFERENCE_HOURS = "23h 59m 59s";

	/** Widest rendered width among the timer text references. */
	private static int timerTextWidthReference(Font font) {
		int max = 0;
		for (String reference : TIMER_TEXT_WIDTH_REFERENCES) {
			max = Math.max(max, font.width(reference));
		}
		return max;
	}

	/**
	 * Content width for the current state, measured the same way the renderer
	 * draws it.
	 */
	public static int contentWidth(Font font, AbilityCategory category, AbilityType type) {
		AbilityTimer duration = TimerManager.getDuration(category, type);
		AbilityTimer cooldown = TimerManager.getCooldown(category, type);
		Integer percent = TimerManager.getPercent(category, type);
		String name = TimerManager.getAbilityName(category, type);
		boolean refreshed = TimerManager.isRefreshed(category, type);
		boolean durationActive = duration != null;
		boolean cooldownActive = shouldShowCooldown(duration, cooldown, percent);
		boolean timerActive = durationActive || cooldownActive;
		boolean refresherState = !timerActive
				&& shouldShowRefresherState(category, duration, cooldown, refreshed)
				&& name != null;
		boolean unknownHint = !timerActive && !refresherState
				&& shouldShowUnknownCooldownHint(duration, cooldown, name);
		// An empty slot still reports ROW_WIDTH, but its zero height keeps it from being drawn.
		if (!timerActive && !refresherState && !unknownHint && percent == null) return ROW_WIDTH;

		int textWidth = 0;
		if (unknownHint) {
			// Both hint lines are drawn at 0.75 scale, so their width is scaled the same way.
			textWidth = Math.round(Math.max(font.width(UNKNOWN_COOLDOWN_HINT_LINE_1),
					font.width(UNKNOWN_COOLDOWN_HINT_LINE_2)) * NAME_SCALE);
		} else if (refresherState) {
			// "Refresher" is drawn at full scale, while the name under it is at 0.75.
			textWidth = Math.max(font.width(REFRESHER_TEXT),
					Math.round(font.width(name) * NAME_SCALE));
		} else if (timerActive) {
			// Uses the widest reference text rather than the current text, so the slot width stays
			// fixed while the digits count down.
			textWidth = timerTextWidthReference(font);
			if (name != null) {
				textWidth = Math.max(textWidth, Math.round(font.width(name) * NAME_SCALE));
			}
		}
		// For example, a text width of 60 gives 20 + 60 + 2 = 82 px.
		return Math.max(ICON_SIZE, TEXT_OFFSET_X + textWidth + CONTENT_RIGHT_PADDING);
	}

	/** Content width for editor preview labels; never below the normal row width. */
	public static int editorPreviewWidth(AbilityCategory category, AbilityType type) {
		// Editor labels never shrink below 68 px, even for empty slots.
		return Math.max(contentWidth(Minecraft.getInstance().font, category, type), ROW_WIDTH);
	}

	// === Resolved slot rendering ===

	/** Chooses the timer text whose rendered width sets the bar length. */
	private static String barWidthReference(String timerText) {
		// Any timer text with an hours part gets the hours reference, so the bar keeps one length
		// within a format and only changes length when the format changes. Ready texts never reach
		// here because the bar is hidden once ready.
		return timerText.contains("h") ? BAR_WIDTH_REFERENCE_HOURS : BAR_WIDTH_REFERENCE_MINUTES;
	}

	private static void renderSlot(GuiGraphicsExtractor graphics, Font font,
			AbilityCategory category, AbilityType type, int x, int y) {
		AbilityTimer duration = TimerManager.getDuration(category, type);
		AbilityTimer cooldown = TimerManager.getCooldown(category, type);
		Integer percent = TimerManager.getPercent(category, type);
		String name = TimerManager.getAbilityName(category, type);
		boolean refreshed = TimerManager.isRefreshed(category, type);
		ProgressBarConfig barCfg = category == AbilityCategory.SKIN
				? ConfigManager.get().skinProgressBar
				: ConfigManager.get().skillProgressBar;

		boolean durationActive = duration != null;
		boolean cooldownActive = shouldShowCooldown(duration, cooldown, percent);
		boolean timerActive = durationActive || cooldownActive;
		boolean refresherState = !timerActive
				&& shouldShowRefresherState(category, duration, cooldown, refreshed)
				&& name != null;
		boolean unknownHint = !timerActive && !refresherState
				&& shouldShowUnknownCooldownHint(duration, cooldown, name);
		if (!timerActive && !refresherState && !unknownHint && percent == null) return;

		// Icon (optional). Visibility toggle hides the image only; callers still
		// reserve regular slot space.
		IconRenderer.Rect iconRect = IconRenderer.resolve(barCfg, x, y + ICON_Y_OFFSET, ICON_SIZE);
		if (barCfg.iconVisible) {
			IconRenderer.draw(graphics, new ItemStack(type.getIcon()), iconRect, ICON_SIZE);
		}

		if (refresherState) {
			// Refreshed skill: show "Refresher" in bright pink plus the skill name,
			// same placement as the normal name row.
			graphics.text(font, REFRESHER_TEXT, x + TEXT_OFFSET_X, y + TIMER_TEXT_Y, REFRESHER_COLOR);
			int nameColor = (category == AbilityCategory.SKIN) ? SKIN_NAME_COLOR : SKILL_NAME_COLOR;
			drawScaled(graphics, font, name, x + TEXT_OFFSET_X, y + NAME_ROW_Y,
					NAME_SCALE, nameColor);
		} else if (unknownHint) {
			// No timer known yet for this ability. Show a two-line gray hint:
			// "Activate to" / "save timer".
			int hintY = y + TIMER_TEXT_Y;
			drawScaled(graphics, font, UNKNOWN_COOLDOWN_HINT_LINE_1,
					x + TEXT_OFFSET_X, hintY, NAME_SCALE, HINT_COLOR);
			drawScaled(graphics, font, UNKNOWN_COOLDOWN_HINT_LINE_2,
					x + TEXT_OFFSET_X, y + NAME_ROW_Y, NAME_SCALE, HINT_COLOR);
		} else if (timerActive) {
			// What the top text line shows: a ready message once the cooldown
			// expires, otherwise the remaining duration/cooldown.
			boolean cooldownReady = cooldownActive && cooldown.isExpired();
			String text;
			if (cooldownReady) {
				text = readyText(category, type);
			} else {
				AbilityTimer active = durationActive ? duration : cooldown;
				// Shows the duration while it runs, otherwise the cooldown.
				text = TimeFormat.format(active.remainingSeconds());
			}

			// The progress bar is optional and hidden once the cooldown is ready.
			int textX = x + TEXT_OFFSET_X;
			int textY = y + TIMER_TEXT_Y;
			AbilityTimer barTimer = durationActive ? duration : cooldownActive ? cooldown : null;
			boolean outline = ConfigManager.get().isAbilityOutlineEnabled(category, type);
			boolean barShowing = barTimer != null && !cooldownReady
					&& ConfigManager.get().isAbilityProgressBarEnabled(category, type);
			if (barShowing) {
				// The bar is sized to the widest text of the current timer format
				// and padded around the text line.
				int barColor = durationActive ? barCfg.activeColor : barCfg.cooldownColor;
				// The bar spans the reference text plus 2 px on each side. With the 9 px font line
				// it is 9 + 2 + 1 = 12 px high, starting 2 px above the text.
				int barWidth = font.width(barWidthReference(text)) + BAR_PADDING_X * 2;
				int barHeight = font.lineHeight + BAR_PADDING_TOP + BAR_PADDING_Y;
				ProgressBarRenderer.Rect rect = ProgressBarRenderer.resolve(
						barCfg, textX - BAR_PADDING_X,
						textY - BAR_PADDING_TOP, barWidth, barHeight);
				ProgressBarRenderer.draw(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
						barTimer.fractionRemaining(), barColor, barCfg.borderEnabled);
			}

			// This toggle hides only the digits; the bar above is still drawn.
			if (barCfg.digitsVisible) {
				// Each timer state has its own color.
				int digitColor;
				if (cooldownReady) {
					// Gold marks a refreshed ready state, green a normal one.
					digitColor = TimerManager.isRefreshed(category, type)
							? REFRESHED_COLOR : READY_COLOR;
				} else {
					digitColor = durationActive ? barCfg.activeDigitColor : barCfg.cooldownDigitColor;
				}
				// Text position and scale are resolved from the bar config.
				TextRenderer.Pos textPos = TextRenderer.resolve(barCfg, textX, textY, 1f);
				OutlinedText.drawScaled(graphics, font, text, textPos.x(), textPos.y(),
						textPos.scale(), digitColor, outline);
			}

			if (name != null) {
				int nameColor = (category == AbilityCategory.SKIN) ? SKIN_NAME_COLOR : SKILL_NAME_COLOR;
				drawScaled(graphics, font, name, x + TEXT_OFFSET_X, y + NAME_ROW_Y,
						NAME_SCALE, nameColor);
			}
		}

		if (percent != null) {
			// Mastery percent badge anchored to the icon's bottom-right corner.
			String text = percent + "%";
			int scaledWidth = Math.round(font.width(text) * PERCENT_SCALE);
			int scaledHeight = Math.round(font.lineHeight * PERCENT_SCALE);
			// The badge is right-aligned to the icon edge and then pushed 3 px past it. For
			// example, text 15 px wide scales to 9, giving iconX + 16 - 9 + 3 = iconX + 10.
			int badgeX = iconRect.x() + iconRect.size() - scaledWidth + PERCENT_BADGE_X_SHIFT;
			// With the 9 px font line, 9 * 0.6 = 5.4 rounds to 5, so the badge top is iconY + 11.
			int badgeY = iconRect.y() + iconRect.size() - scaledHeight;
			drawOutlinedScaled(graphics, font, text, badgeX, badgeY,
					PERCENT_SCALE, PERCENT_COLOR);
		}
	}

	/** Ready message; refreshed abilities show "Ready Refresher" (skills) or "Ready Redo" (skins). */
	private static String readyText(AbilityCategory category, AbilityType type) {
		if (!TimerManager.isRefreshed(category, type)) return "Ready!";
		return (category == AbilityCategory.SKILL) ? "Ready Refresher" : "Ready Redo";
	}

	// === Drawing helpers ===

	private static void drawScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y,
			float scale, int color) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(scale);
		graphics.text(font, text, 0, 0, color);
		graphics.pose().popMatrix();
	}

	private static void drawOutlinedScaled(GuiGraphicsExtractor graphics, Font font, String text, int x, int y,
			float scale, int color) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(scale);
		// Black outline drawn at four orthogonal 1px offsets, then the text on top.
		int outline = 0xFF000000;
		// Shadow is off for every pass so that only the 1 px black outline surrounds the text.
		graphics.text(font, text, -1, 0, outline, false);
		graphics.text(font, text, 1, 0, outline, false);
		graphics.text(font, text, 0, -1, outline, false);
		graphics.text(font, text, 0, 1, outline, false);
		graphics.text(font, text, 0, 0, color, false);
		graphics.pose().popMatrix();
	}
}
