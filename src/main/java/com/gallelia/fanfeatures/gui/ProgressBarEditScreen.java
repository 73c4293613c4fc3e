/*
 * Full-screen Minecraft editor for where HUD progress bars, their icons, their digit text and the
 * standalone alert text boxes sit, and how big they are. init builds one Preview per progress-bar
 * config and one TextPreview per alert box, each placed at the box rectangle its anchored config
 * resolves to on the current screen. mouseClicked tests handles and bodies in a fixed order and
 * records a single moving or resizing target. mouseDragged changes that target's local fields and
 * copies them into its config object, and mouseReleased clears the target and calls
 * ConfigManager.save. Progress-bar edits push a config snapshot onto a bounded undo stack when the
 * click lands, so Ctrl+Z can restore the state from before the drag.
 */
package com.gallelia.fanfeatures.gui;

import com.gallelia.fanfeatures.config.Anchored;
import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.ProgressBarConfig;
import com.gallelia.fanfeatures.config.StandaloneBoxConfig;
import com.gallelia.fanfeatures.hud.AlertLines;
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
import com.gallelia.fanfeatures.hud.IconRenderer;
import com.gallelia.fanfeatures.hud.LootboxHudRenderer;
import com.gallelia.fanfeatures.hud.OutlinedText;
import com.gallelia.fanfeatures.hud.ProgressBarRenderer;
import com.gallelia.fanfeatures.hud.RareDropScalesHudRenderer;
import com.gallelia.fanfeatures.hud.ScaleCountHudRenderer;
import com.gallelia.fanfeatures.hud.StormBrokerHudRenderer;
import com.gallelia.fanfeatures.hud.TimerHudRenderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen editor for the progress bar feature. Shows every timer display
 * with its progress bar, icon and digit text, plus the standalone alert text
 * boxes, on a dark backdrop.
 *
 * Drag a bar body to move it and an edge handle to resize it. Icons and digit
 * text have their own move and resize handles; the dot above an icon toggles
 * its visibility. Text boxes can be moved by their body or bookmark tab and
 * their text size changed with the handle at the content's bottom-right.
 * Ctrl+Z undoes progress-bar edits; R resets the selected display.
 */
public class ProgressBarEditScreen extends Screen {
    /**
     * Shared side length of the bar edge handles and, through the aliases below, of the icon and
     * text handles. Bar handles are centred on an edge by subtracting HANDLE_SIZE / 2, which
     * integer division makes 2, so each handle reaches 2 px either side of the edge pixel.
     */
    private static final int HANDLE_SIZE = 5;
    private static final int HANDLE_COLOR = 0xFF444444;
    private static final int DIGIT_HANDLE_COLOR = 0xFFCCCCCC;
    /** Smallest width/height a dragged progress bar can be resized down to. */
    private static final int MIN_BAR_SIZE = 4;

    /** Inset of text resize handles from the text's bottom-right corner. */
    private static final int CORNER_MARGIN = 2;

    /** Distance between an icon and its edit handles. */
    private static final int ICON_CONTROL_GAP = 3;

    /**
     * Sample string drawn as every digit-text preview. Its scaled width sets the digit hit box,
     * and its unscaled width is the divisor that turns mouse movement into a scale change while
     * resizing.
     */
    private static final String PLACEHOLDER_TEXT = "59h 59m 59s";
    /**
     * Default icon size for most previews, and the base size IconRenderer.draw receives when an
     * icon is drawn at a user-chosen iconSize.
     */
    private static final int ICON_SIZE = 16;
    /**
     * Stored as a preview's textX when it has an icon, and also passed as the default digit-text x
     * for several previews.
     */
    private static final int TEXT_OFFSET_X = 20;
    private static final int ICON_RESIZE_HANDLE_SIZE = HANDLE_SIZE;
    private static final int MIN_ICON_SIZE = MIN_BAR_SIZE;
    private static final int TEXT_RESIZE_HANDLE_SIZE = HANDLE_SIZE;
    /**
     * Lower limit for drag-resized digit text and for text-box scale, both while dragging and when
     * TextPreview.resetLocal loads a stored value. Preview.resetLocal floors a stored digit scale
     * at 0.05 instead.
     */
    private static final float MIN_TEXT_SCALE = 0.2f;
    /**
     * pushUndo trims from the tail once the stack is larger than this, so the 21st push drops the
     * oldest entry.
     */
    private static final int MAX_UNDO_ENTRIES = 20;

    /** Tooltip is centred on the screen; drag it out of the way before editing. */
    private static final String TOOLTIP_LINE_1 = "You can reset to default position";
    private static final String TOOLTIP_LINE_2 = "by choosing a display and pressing: R";
    private static final int TOOLTIP_PADDING = 6;
    private static final int TOOLTIP_LINE_GAP = 2;
    private static final int TOOLTIP_BG_COLOR = 0xC0000000;
    private static final int TOOLTIP_TEXT_COLOR = 0xFFFFFFFF;

    private static final int SELECTION_OUTLINE_COLOR = 0xFFFFFFFF;

    private static final int ALERT_LINE_GAP = 2;
    private static final int TEXT_PREVIEW_BG_COLOR = 0xFF000000;
    private static final int BOOKMARK_WIDTH = 10;
    private static final int BOOKMARK_HEIGHT = 9;
    private static final int BOOKMARK_RED = 0xFFFF5555;
    private static final int BOOKMARK_PINK = 0xFFFF55FF;
    private static final int BOOKMARK_ORANGE = 0xFFFFAA00;
    private static final int BOOKMARK_DARK_GREEN = 0xFF00AA00;
    private static final int BOOKMARK_LIGHT_BLUE = 0xFF55FFFF;

    /**
     * One resize handle per bar side, each drawn at the middle of its side. applyResize keeps the
     * opposite side fixed for LEFT and TOP by moving the origin along with the size.
     */
    private enum Edge { LEFT, RIGHT, TOP, BOTTOM }

    /** Bookmark tab: letter, fill colour, and horizontal slot below the box. */
    private record TextBookmark(char letter, int color, int slot) {}

    /**
     * Screen that onClose reopens.
     */
    private final Screen parent;
    /**
     * Draw order and click-test order for progress previews. mouseClicked walks this list forwards
     * and stops at the first hit, so where two previews overlap, the one added earlier takes the
     * click.
     */
    private final List<Preview> previews = new ArrayList<>();
    /** Editable standalone boxed-text previews; order is the text-draw Z order. */
    private final List<TextPreview> textPreviews = new ArrayList<>();
    private Button exitButton;
    /**
     * Each click branch in mouseClicked sets one of these targets before it returns. mouseDragged
     * checks them in a fixed order and mouseReleased clears them, so no drag survives past the
     * release.
     */
    private Preview movingPreview;
    private Preview resizingPreview;
    private Edge resizingEdge;
    private Preview movingIconPreview;
    private Preview resizingIconPreview;
    private Preview movingDigitTextPreview;
    private Preview resizingDigitTextPreview;
    /** Text preview currently being dragged. */
    private TextPreview movingTextSizePreview;
    private TextPreview resizingTextSizePreview;
    /**
     * A click that selects a progress bar sets selectedTextPreview to null, and the reverse. A
     * click on empty space clears both, so R then falls through to default key handling.
     */
    private Preview selectedPreview;          // R-reset target for progress bars
    private TextPreview selectedTextPreview;  // R-reset target for text boxes
    /**
     * Newest entry sits at the head. Only progress-bar edits are pushed; text-box moves and
     * text-size changes never are.
     */
    private final Deque<UndoEntry> undoStack = new ArrayDeque<>();

    /** Centered in full GUI space; drag with mouse to move out of the way. */
    private int tooltipX;
    private int tooltipY;
    private int tooltipWidth;
    private int tooltipHeight;
    /**
     * Set by a click inside the tooltip rectangle, used by mouseDragged, and cleared by
     * mouseReleased before any other release handling.
     */
    private boolean movingTooltip;

    /**
     * Keeps the calling screen so onClose can go back to it.
     */
    public ProgressBarEditScreen(Screen parent) {
        super(Component.literal("Gallelia Fan Features - Progress Bar Editing"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        previews.clear();
        textPreviews.clear();
        movingPreview = null;
        resizingPreview = null;
        resizingEdge = null;
        movingIconPreview = null;
        resizingIconPreview = null;
        movingDigitTextPreview = null;
        resizingDigitTextPreview = null;
        movingTextSizePreview = null;
        resizingTextSizePreview = null;
        selectedPreview = null;
        selectedTextPreview = null;
        movingTooltip = false;
        undoStack.clear();

        // Previews keep references to the sub-config objects of this config. Every edit writes
        // straight into them, and ConfigManager.save persists whatever they hold.
        var cfg = ConfigManager.get();

        GroupPosition skinPos = cfg.skinAbility;
        GroupPosition skillPos = cfg.skillAbility;
        // Width of the widest timer string plus 4 px of padding. This and the 12 px height become
        // the auto bar size for both ability previews.
        int timerBarWidth = font.width("23h 59m 59s") + 4;
        int timerBarHeight = 9 + 3;
        // The skin preview gets a 16 px iron-sword icon at y 3, digit text at (20, 4) with scale
        // 1, and an auto bar at (18, 2). The box size comes from TimerHudRenderer using the
        // group's vertical flag.
        addPreview("Skin Ability", cfg.skinProgressBar, skinPos,
                Items.IRON_SWORD, true,
                TimerHudRenderer.groupWidth(skinPos.vertical, 1),
                TimerHudRenderer.groupHeight(skinPos.vertical, 1),
                ICON_SIZE, 3, false,
                TEXT_OFFSET_X, 4, 1f,
                18, 2,
                timerBarWidth, timerBarHeight);
        addPreview("Skill Ability", cfg.skillProgressBar, skillPos,
                Items.IRON_PICKAXE, true,
                TimerHudRenderer.groupWidth(skillPos.vertical, 1),
                TimerHudRenderer.groupHeight(skillPos.vertical, 1),
                ICON_SIZE, 3, false,
                TEXT_OFFSET_X, 4, 1f,
                18, 2,
                timerBarWidth, timerBarHeight);

        int potionBarWidth = font.width("59m 59s") + 4;
        int potionBarHeight = 9 + 2;
        // The icon is null here, so resetLocal leaves the icon fields unset and no icon handles
        // are drawn or hit-tested. The auto bar x of -2 places the bar 2 px left of the box
        // origin.
        addPreview("Dungeon Potion", cfg.dungeonPotionProgressBar, cfg.dungeonPotionGroup,
                null, true,
                DungeonPotionHudRenderer.SLOT_WIDTH,
                DungeonPotionHudRenderer.editorPreviewHeight(0),
                0, 0, false,
                0, 10, 1f,
                -2, 9,
                potionBarWidth, potionBarHeight);

        // Auto digit bar starts right of the icon and is capped to the box width.
        int hatchBarLeft = 4 + 16 + 1;
        // Math.min takes the smaller of the text width plus 5 and the room left in the slot. With
        // the bar starting at x 21, a narrow slot caps the bar at SLOT_WIDTH minus 21, so it ends
        // at the slot's right edge.
        int hatchBarWidth = Math.min(font.width("59h 59m 59s") + 5, HatchTimerHudRenderer.SLOT_WIDTH - hatchBarLeft);
        // Egg icon at size 20 and y 2, with digit text at (24, 6) and a 10 px tall auto bar
        // starting at hatchBarLeft, y 4.
        addPreview("Hatch", cfg.hatchProgressBar, cfg.hatchGroup,
                Items.EGG, true,
                HatchTimerHudRenderer.SLOT_WIDTH,
                HatchTimerHudRenderer.editorPreviewHeight(0),
                20, 2, false,
                24, 6, 1f,
                hatchBarLeft, 4,
                hatchBarWidth, 10);

        float stormTextScale = 0.8f;
        // The bar matches the width of "StormBroker" at the 0.8 scale, rounded, plus 2 px.
        int stormBarWidth = Math.round(font.width("StormBroker") * stormTextScale) + 2;
        int stormBarHeight = 9 + 3;
        // Because iconCenterY is true, the icon y of 0 is ignored and addPreview centres the icon
        // vertically in the box. useActiveColors is false, so the preview shows the cooldown
        // colours.
        addPreview("StormBroker", cfg.stormBrokerProgressBar,
                cfg.stormBroker, Items.CLOCK, false,
                StormBrokerHudRenderer.WIDTH,
                StormBrokerHudRenderer.FULL_HEIGHT,
                ICON_SIZE, 0, true,
                TEXT_OFFSET_X, 9, 1f,
                18, 7,
                stormBarWidth, stormBarHeight);

        float lootboxTextScale = 0.7f;
        int lootboxBarWidth = Math.round(font.width("1d 23h 59m 59s") * lootboxTextScale)
                + 4;
        // round(9 * 0.7) is round(6.3), which gives 6, so the lootbox bar is 9 px tall.
        int lootboxBarHeight = Math.round(9 * lootboxTextScale) + 3;
        addPreview("Lootbox", cfg.lootboxProgressBar, cfg.lootbox,
                Items.CHEST, false, LootboxHudRenderer.WIDTH, LootboxHudRenderer.FULL_HEIGHT, ICON_SIZE, -2, false,
                TEXT_OFFSET_X, 8, lootboxTextScale, 18,
                6, lootboxBarWidth, lootboxBarHeight);

        // Auto bar size shared by the Fix, Heal and Feed previews. Its height works out as
        // round(6.3) + 2 = 8 px.
        int standaloneBarWidth = Math.round(font.width("99h 59m 59s") * 0.7f)
                + 4;
        int standaloneBarHeight = Math.round(9 * 0.7f)
                + 2;
        addPreview("Fix", cfg.fixProgressBar, cfg.fix,
                Items.SMITHING_TABLE, false,
                FixHudRenderer.contentWidth(font), FixHudRenderer.FULL_HEIGHT, ICON_SIZE, -2, false,
                TEXT_OFFSET_X, 8, 0.7f,
                18, 7,
                standaloneBarWidth, standaloneBarHeight);
        addPreview("Heal", cfg.healProgressBar, cfg.heal,
                Items.GOLDEN_APPLE, false,
                HealHudRenderer.contentWidth(font), HealHudRenderer.FULL_HEIGHT, ICON_SIZE, -2, false,
                TEXT_OFFSET_X, 8, 0.7f,
                18, 7,
                standaloneBarWidth, standaloneBarHeight);
        addPreview("Feed", cfg.feedProgressBar, cfg.feed,
                Items.COOKED_BEEF, false,
                FeedHudRenderer.contentWidth(font), FeedHudRenderer.FULL_HEIGHT, ICON_SIZE, -2, false,
                TEXT_OFFSET_X, 8, 0.7f,
                18, 7,
                standaloneBarWidth, standaloneBarHeight);

        // Alert text boxes with sample content; Rare Drop is taller so its
        // three rows fit.
        final int white = 0xFFFFFFFF;
        // Each alert box gets fixed sample lines made of coloured segments. Bookmark slots 0 to 4
        // set each tab 10 px further right under its box, and two tabs share the letter C and
        // differ only in colour. The last two boxes pass null and get no tab.
        addTextPreview("Dragon Summon", cfg.dragonSummon,
                DragonSummonHudRenderer.WIDTH, DragonSummonHudRenderer.FULL_HEIGHT, DragonSummonHudRenderer.MAX_TEXT_SCALE,
                List.of(List.of(new AlertLines.Segment("Thanatos", 0xFFFF5555, true),
                        new AlertLines.Segment(" Summoned!", 0xFFFF5555))),
                new TextBookmark('D', BOOKMARK_RED, 0));
        addTextPreview("Clash Party", cfg.clashParty,
                ClashPartyHudRenderer.WIDTH, ClashPartyHudRenderer.FULL_HEIGHT, ClashPartyHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("Player", white), new AlertLines.Segment(" Purchased", white)),
                List.of(new AlertLines.Segment("Clash Party", 0xFFFF55FF),
                        new AlertLines.Segment(" for ", white), new AlertLines.Segment("3h", 0xFF55FF55)),
                List.of(new AlertLines.Segment("+15% ", white), new AlertLines.Segment("Scale Chance", white))),
                new TextBookmark('C', BOOKMARK_PINK, 1));
        addTextPreview("Global Endowment", cfg.globalEndowment,
                GlobalEndowmentHudRenderer.WIDTH, GlobalEndowmentHudRenderer.FULL_HEIGHT, GlobalEndowmentHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("Player", white), new AlertLines.Segment(" Purchased", white)),
                List.of(new AlertLines.Segment("Global Endowment ", 0xFFFFAA00), new AlertLines.Segment("Mob", white),
                        new AlertLines.Segment(" for ", white), new AlertLines.Segment("3h", 0xFF55FF55)),
                List.of(new AlertLines.Segment("+20% ", white), new AlertLines.Segment("Boost", white))),
                new TextBookmark('E', BOOKMARK_ORANGE, 2));
        addTextPreview("Global Merchant", cfg.globalMerchant,
                GlobalMerchantHudRenderer.WIDTH, GlobalMerchantHudRenderer.FULL_HEIGHT, GlobalMerchantHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("Player", white), new AlertLines.Segment(" Purchased", white)),
                List.of(new AlertLines.Segment("Global Merchant", 0xFF55FFFF),
                        new AlertLines.Segment(" for ", white), new AlertLines.Segment("3h", 0xFF55FF55)),
                List.of(new AlertLines.Segment("+5 ", white), new AlertLines.Segment("Merchant Bonus", white))),
                new TextBookmark('M', BOOKMARK_DARK_GREEN, 3));
        addTextPreview("Contract Claim", cfg.giveaway,
                GiveawayHudRenderer.WIDTH, GiveawayHudRenderer.FULL_HEIGHT, GiveawayHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("Player", white), new AlertLines.Segment(" Purchased", white)),
                List.of(new AlertLines.Segment("Giveaway ", 0xFF55FFFF), new AlertLines.Segment("Mythic", white)),
                List.of(new AlertLines.Segment("/contract claim", 0xFFFF55FF))),
                new TextBookmark('C', BOOKMARK_LIGHT_BLUE, 4));
        addTextPreview("Rare Drop Scales", cfg.rareDropScales,
                RareDropScalesHudRenderer.WIDTH, RareDropScalesHudRenderer.FULL_HEIGHT, RareDropScalesHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("RARE DROP!", 0xFF55FFFF, true)),
                List.of(new AlertLines.Segment("Player", white), new AlertLines.Segment(" found ", white),
                        new AlertLines.Segment("(Mining)", 0xFFAAAAAA)),
                List.of(new AlertLines.Segment("Vitality ", 0xFF5555FF), new AlertLines.Segment("White Scale", white))),
                null);
        addTextPreview("Scale Count", cfg.scaleCount,
                ScaleCountHudRenderer.WIDTH, ScaleCountHudRenderer.FULL_HEIGHT, ScaleCountHudRenderer.MAX_TEXT_SCALE, List.of(
                List.of(new AlertLines.Segment("You got ", 0xFF55FF55),
                        new AlertLines.Segment("8", 0xFFFFFF00),
                        new AlertLines.Segment(" Scales", 0xFF55FF55))),
                null);

        // A 44 px button placed at width / 2 - 22, so it sits centred near the top edge.
        exitButton = Button.builder(
                        Component.literal("Exit").withStyle(ChatFormatting.RED),
                        button -> onClose())
                .bounds(this.width / 2 - 22, 5, 44, 16)
                .build();
        addRenderableWidget(exitButton);

        // Centred guidance tooltip.
        tooltipWidth = Math.max(font.width(TOOLTIP_LINE_1), font.width(TOOLTIP_LINE_2)) + 2 * TOOLTIP_PADDING;
        // Two font lines, the gap between them and padding above and below.
        tooltipHeight = 2 * font.lineHeight + TOOLTIP_LINE_GAP + 2 * TOOLTIP_PADDING;
        // Integer division floors any odd remainder, so the tooltip may sit one pixel up or left
        // of true centre.
        tooltipX = (this.width - tooltipWidth) / 2;
        tooltipY = (this.height - tooltipHeight) / 2;
    }

    /**
     * Resolves a box's effective screen rect from its anchor and scale, so the
     * editor previews where the real HUD renders. Returns {x, y, w, h}.
     */
    private int[] computeBoxOrigin(Anchored anchored, int baseWidth, int baseHeight) {
        // The base size is multiplied by the anchor's scale before alignment. A base of 100 by 30
        // at scale 1.5 becomes 150 by 45, and HudPositioning then places that size within the
        // current screen width and height.
        float scale = anchored.getScale();
        int w = Math.round(baseWidth * scale);
        int h = Math.round(baseHeight * scale);
        int x = HudPositioning.resolveX(this.width, w, anchored.getHAlign(), anchored.getX());
        int y = HudPositioning.resolveY(this.height, h, anchored.getVAlign(), anchored.getY());
        return new int[]{x, y, w, h};
    }

    /**
     * Parameters map onto Preview by position: iconSize, iconY and the centring flag become the
     * auto icon values, textX, textY and textScale become the auto digit-text values, and the
     * autoBar values become the default bar rectangle, all relative to the resolved box origin.
     */
    private void addPreview(String label, ProgressBarConfig config, Anchored anchored,
                            Item icon, boolean useActiveColors,
                            int baseWidth, int baseHeight,
                            int iconSize, int iconY, boolean iconCenterY,
                            int textX, int textY, float textScale,
                            int autoBarX, int autoBarY, int autoBarWidth, int autoBarHeight) {
        int[] origin = computeBoxOrigin(anchored, baseWidth, baseHeight);
        int canvasX = origin[0];
        int canvasY = origin[1];
        int boxWidth = origin[2];
        int boxHeight = origin[3];
        int effectiveTextX = icon != null ? TEXT_OFFSET_X : 0;
        int effectiveIconX = 0;
        // With centring on, a 30 px box and a 16 px icon give (30 - 16) / 2 = 7. With it off, the
        // caller's iconY is used unchanged.
        int effectiveIconY = iconCenterY ? (boxHeight - iconSize) / 2 : iconY;
        Preview p = new Preview(label, config, anchored, icon, useActiveColors,
                boxWidth, boxHeight, effectiveTextX,
                canvasX, canvasY,
                autoBarX, autoBarY, autoBarWidth, autoBarHeight,
                effectiveIconX, effectiveIconY, iconSize,
                textX, textY, textScale);
        // Has to run before the preview is first drawn. It loads the local bar, text and icon
        // fields from the config overrides or the auto values, and without it they would stay
        // zero.
        p.resetLocal();
        previews.add(p);
    }

    /** Adds a boxed-text preview placed at the config's resolved position. */
    private void addTextPreview(String label, StandaloneBoxConfig config,
                                int baseWidth, int baseHeight,
                                float maxTextScale, List<List<AlertLines.Segment>> lines,
                                TextBookmark bookmark) {
        // The box config acts as its own anchor, so the preview rectangle already includes the
        // box's scale and alignment.
        int[] origin = computeBoxOrigin(config, baseWidth, baseHeight);
        TextPreview p = new TextPreview(label, config, lines, maxTextScale,
                origin[0], origin[1], origin[2], origin[3], bookmark);
        p.resetLocal();
        textPreviews.add(p);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x90000000);

        // Progress / digit-bar previews render below the text boxes so a moved
        // box reads on top. All text boxes draw a solid black background before
        // text, so whole-box Z order is simply edit order.
        for (Preview p : previews) renderPreview(graphics, p);

        for (TextPreview p : textPreviews) renderTextSizePreview(graphics, p);
        // Bookmark tabs draw last, above every text box and its selection outline.
        for (TextPreview p : textPreviews) renderTextBookmark(graphics, p);

        renderTooltip(graphics);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The selection outline is drawn first so the icon, bar and digit text cover it. The handles
     * are drawn last so they stay visible over the bar.
     */
    private void renderPreview(GuiGraphicsExtractor graphics, Preview p) {
        if (p == selectedPreview) {
            drawSelectionOutline(graphics, p.canvasX, p.canvasY, p.boxWidth, p.boxHeight);
        }
        if (p.icon != null) renderIconPreview(graphics, p);

        // useActiveColors decides whether both the digit colour and the bar fill come from the
        // active or the cooldown pair. The outline flag is read from the anchored box config.
        int color = p.useActiveColors ? p.config.activeDigitColor : p.config.cooldownDigitColor;
        int fillVal = p.useActiveColors ? p.config.activeColor : p.config.cooldownColor;
        boolean renderOutline = p.anchored.isOutlineEnabled();

        int renderX = p.canvasX + p.barX;
        int renderY = p.canvasY + p.barY;

        ProgressBarRenderer.draw(graphics, renderX, renderY, p.barWidth, p.barHeight, 1f, fillVal, p.config.borderEnabled);
        renderDigitTextPreview(graphics, p, color, renderOutline);

        for (Edge edge : Edge.values()) {
            int[] hp = handleRect(p, edge, renderX, renderY);
            graphics.fill(hp[0], hp[1], hp[0] + HANDLE_SIZE, hp[1] + HANDLE_SIZE, HANDLE_COLOR);
        }
    }

    /** One-pixel white outline shared by progress-bar and text selection states. */
    private static void drawSelectionOutline(GuiGraphicsExtractor graphics, int x, int y,
                                             int width, int height) {
        // Four 1 px strips lie inside the rectangle's own edges, top, bottom, left and right, so
        // the outline never grows the drawn area.
        graphics.fill(x, y, x + width, y + 1, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, y + height - 1, x + width, y + height, SELECTION_OUTLINE_COLOR);
        graphics.fill(x, y, x + 1, y + height, SELECTION_OUTLINE_COLOR);
        graphics.fill(x + width - 1, y, x + width, y + height, SELECTION_OUTLINE_COLOR);
    }

    private void renderTooltip(GuiGraphicsExtractor graphics) {
        // The background fill comes first. The text starts at the padding, and the second line
        // sits one line height plus the gap below the first.
        graphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, TOOLTIP_BG_COLOR);
        int textX = tooltipX + TOOLTIP_PADDING;
        int line1Y = tooltipY + TOOLTIP_PADDING;
        graphics.text(font, TOOLTIP_LINE_1, textX, line1Y, TOOLTIP_TEXT_COLOR, false);
        graphics.text(font, TOOLTIP_LINE_2, textX, line1Y + font.lineHeight + TOOLTIP_LINE_GAP,
                TOOLTIP_TEXT_COLOR, false);
    }

    private boolean hitsTooltip(double mouseX, double mouseY) {
        // Ranges are half-open, with the left and top edges inclusive and the right and bottom
        // edges exclusive, matching the pixels that fill covers.
        return mouseX >= tooltipX && mouseX < tooltipX + tooltipWidth
                && mouseY >= tooltipY && mouseY < tooltipY + tooltipHeight;
    }

    private float textPreviewScale(TextPreview preview) {
        // AlertLines works out the scale that fits the sample lines into the box, capped at the
        // renderer's maximum. The user's textScale then multiplies it, so 1 means auto-fit, and a
        // fit of 0.8 with a user scale of 1.25 draws at 1.0, which can spill past the box.
        float autoScale = AlertLines.fitScale(font, preview.lines,
                ALERT_LINE_GAP, preview.boxWidth, preview.boxHeight, preview.maxTextScale);
        return autoScale * preview.textScale;
    }

    private int textPreviewOffsetX(TextPreview preview, float scale) {
        return AlertLines.centerOffsetX(font, preview.lines, preview.boxWidth, scale);
    }

    private void renderTextSizePreview(GuiGraphicsExtractor graphics, TextPreview preview) {
        // The solid black fill hides whatever earlier boxes drew underneath, which is why list
        // order alone decides which box appears on top.
        graphics.fill(preview.canvasX, preview.canvasY,
                preview.canvasX + preview.boxWidth, preview.canvasY + preview.boxHeight,
                TEXT_PREVIEW_BG_COLOR);
        if (preview == selectedTextPreview) {
            drawSelectionOutline(graphics, preview.canvasX, preview.canvasY,
                    preview.boxWidth, preview.boxHeight);
        }
        float scale = textPreviewScale(preview);
        int offsetX = textPreviewOffsetX(preview, scale);
        // The pose is translated to the box origin plus the centring offset and then scaled, so
        // AlertLines draws at (0, 0) in unscaled units. popMatrix restores the pose for the draws
        // that follow.
        graphics.pose().pushMatrix();
        graphics.pose().translate(preview.canvasX + offsetX, preview.canvasY);
        graphics.pose().scale(scale);
        AlertLines.draw(graphics, font, preview.lines, ALERT_LINE_GAP);
        graphics.pose().popMatrix();
        // Text-size handle at the bottom-right of the scaled content.
        int[] rz = textSizeResizeHandlePos(preview, scale);
        graphics.fill(rz[0], rz[1],
                rz[0] + TEXT_RESIZE_HANDLE_SIZE, rz[1] + TEXT_RESIZE_HANDLE_SIZE, DIGIT_HANDLE_COLOR);
    }

    /**
     * The handle follows the scaled content rather than the box corner. With content 100 px wide
     * at scale 0.5, it sits at canvasX + offset + 50 - 2 - 5, so it moves inwards as the text
     * shrinks.
     */
    private int[] textSizeResizeHandlePos(TextPreview preview, float scale) {
        int offsetX = textPreviewOffsetX(preview, scale);
        int contentWidth = Math.round(AlertLines.width(font, preview.lines) * scale);
        int contentHeight = Math.round(AlertLines.height(font, preview.lines, ALERT_LINE_GAP) * scale);
        return new int[]{preview.canvasX + offsetX + contentWidth - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE,
                preview.canvasY + contentHeight - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE};
    }

    private boolean hitsTextSizeHandle(TextPreview preview, double mouseX, double mouseY) {
        // The scale is recomputed on each test, so the hit area always matches where the handle
        // was last drawn for the current textScale.
        int[] p = textSizeResizeHandlePos(preview, textPreviewScale(preview));
        return mouseX >= p[0] && mouseX < p[0] + TEXT_RESIZE_HANDLE_SIZE
                && mouseY >= p[1] && mouseY < p[1] + TEXT_RESIZE_HANDLE_SIZE;
    }

    private boolean hitsTextBody(TextPreview preview, double mouseX, double mouseY) {
        return mouseX >= preview.canvasX && mouseX < preview.canvasX + preview.boxWidth
                && mouseY >= preview.canvasY && mouseY < preview.canvasY + preview.boxHeight;
    }

    /** Returns the visible tab's top-left corner, just below the box. */
    private int[] textBookmarkPos(TextPreview preview) {
        // Slots 0 to 4 give left offsets of 0, 10, 20, 30 and 40 px. The tab starts at the box's
        // bottom edge, outside the rectangle hitsTextBody tests.
        int left = preview.canvasX + preview.bookmark.slot() * BOOKMARK_WIDTH;
        int top = preview.canvasY + preview.boxHeight;
        return new int[]{left, top};
    }

    private boolean hitsTextBookmark(TextPreview preview, double mouseX, double mouseY) {
        // Boxes built with a null bookmark can never be grabbed by a tab.
        if (preview.bookmark == null) return false;
        int[] p = textBookmarkPos(preview);
        return mouseX >= p[0] && mouseX < p[0] + BOOKMARK_WIDTH
                && mouseY >= p[1] && mouseY < p[1] + BOOKMARK_HEIGHT;
    }

    private void renderTextBookmark(GuiGraphicsExtractor graphics, TextPreview preview) {
        if (preview.bookmark == null) return;
        int[] p = textBookmarkPos(preview);
        // Colour fill, then a 1 px white border on all four sides, then the letter drawn in black,
        // centred horizontally and nudged down 1 px from vertical centre.
        graphics.fill(p[0], p[1], p[0] + BOOKMARK_WIDTH, p[1] + BOOKMARK_HEIGHT, preview.bookmark.color());
        graphics.fill(p[0], p[1], p[0] + BOOKMARK_WIDTH, p[1] + 1, SELECTION_OUTLINE_COLOR);
        graphics.fill(p[0], p[1] + BOOKMARK_HEIGHT - 1, p[0] + BOOKMARK_WIDTH, p[1] + BOOKMARK_HEIGHT,
                SELECTION_OUTLINE_COLOR);
        graphics.fill(p[0], p[1], p[0] + 1, p[1] + BOOKMARK_HEIGHT, SELECTION_OUTLINE_COLOR);
        graphics.fill(p[0] + BOOKMARK_WIDTH - 1, p[1], p[0] + BOOKMARK_WIDTH, p[1] + BOOKMARK_HEIGHT,
                SELECTION_OUTLINE_COLOR);
        String letter = String.valueOf(preview.bookmark.letter());
        int textX = p[0] + (BOOKMARK_WIDTH - font.width(letter)) / 2;
        int textY = p[1] + (BOOKMARK_HEIGHT - font.lineHeight) / 2 + 1;
        graphics.text(font, letter, textX, textY, 0xFF000000, false);
    }

    /** Recency is order-of-interaction: touched text sits above older text. */
    private void bringTextPreviewToFront(TextPreview preview) {
        // Removing the box and adding it again moves it to the end of the list. That makes it
        // drawn last and tested first by the reverse loops in mouseClicked.
        textPreviews.remove(preview);
        textPreviews.add(preview);
    }

    /**
     * The icon is drawn whatever iconVisible holds. The only sign of that flag is the toggle
     * handle's colour, green when visible and red when hidden.
     */
    private void renderIconPreview(GuiGraphicsExtractor graphics, Preview p) {
        int renderX = p.canvasX + p.iconX;
        int renderY = p.canvasY + p.iconY;
        IconRenderer.Rect rect = new IconRenderer.Rect(renderX, renderY, p.iconSize);
        IconRenderer.draw(graphics, new ItemStack(p.icon), rect, ICON_SIZE);
        // Resize handle (bottom-right)
        int[] rz = iconResizeHandlePos(p);
        graphics.fill(rz[0], rz[1], rz[0] + ICON_RESIZE_HANDLE_SIZE, rz[1] + ICON_RESIZE_HANDLE_SIZE, HANDLE_COLOR);
        // Toggle handle (top-right)
        int[] tg = iconToggleHandlePos(p);
        graphics.fill(tg[0], tg[1], tg[0] + ICON_RESIZE_HANDLE_SIZE, tg[1] + ICON_RESIZE_HANDLE_SIZE,
                p.config.iconVisible ? 0xFF33FF33 : 0xFFFF3333);
    }

    /** Returns the top-left corner of the icon resize handle (bottom-right). */
    private int[] iconResizeHandlePos(Preview p) {
        int renderX = p.canvasX + p.iconX;
        int renderY = p.canvasY + p.iconY;
        // The handle sits to the right of the icon, separated by the gap, with its bottom aligned
        // to the icon's bottom. For iconX 0 and iconSize 16 it lands at +19, +11 from the box
        // origin.
        return new int[]{renderX + p.iconSize + ICON_CONTROL_GAP, renderY + p.iconSize - ICON_RESIZE_HANDLE_SIZE};
    }

    /** Returns the top-left corner of the icon toggle handle (top-right). */
    private int[] iconToggleHandlePos(Preview p) {
        int renderX = p.canvasX + p.iconX;
        int renderY = p.canvasY + p.iconY;
        // The toggle sits above the icon's top-right corner. With a 16 px icon at the origin it
        // lands at +11, -8, so it can rise above the box's top edge.
        return new int[]{renderX + p.iconSize - ICON_RESIZE_HANDLE_SIZE, renderY - ICON_CONTROL_GAP - ICON_RESIZE_HANDLE_SIZE};
    }

    private boolean hitsIconResizeHandle(Preview p, double mouseX, double mouseY) {
        int[] hp = iconResizeHandlePos(p);
        return mouseX >= hp[0] && mouseX < hp[0] + ICON_RESIZE_HANDLE_SIZE && mouseY >= hp[1] && mouseY < hp[1] + ICON_RESIZE_HANDLE_SIZE;
    }

    private boolean hitsIconToggle(Preview p, double mouseX, double mouseY) {
        int[] hp = iconToggleHandlePos(p);
        return mouseX >= hp[0] && mouseX < hp[0] + ICON_RESIZE_HANDLE_SIZE && mouseY >= hp[1] && mouseY < hp[1] + ICON_RESIZE_HANDLE_SIZE;
    }

    private boolean hitsIconBody(Preview p, double mouseX, double mouseY) {
        int renderX = p.canvasX + p.iconX;
        int renderY = p.canvasY + p.iconY;
        return mouseX >= renderX && mouseX < renderX + p.iconSize
                && mouseY >= renderY && mouseY < renderY + p.iconSize;
    }

    private void renderDigitTextPreview(GuiGraphicsExtractor graphics, Preview p, int color, boolean renderOutline) {
        // The digit text draws at its offset from the box origin, outlined only when the anchored
        // box has outlines enabled. Its resize handle sits inside the text's bottom-right corner.
        int renderX = p.canvasX + p.digitTextX;
        int renderY = p.canvasY + p.digitTextY;
        OutlinedText.drawScaled(graphics, font, PLACEHOLDER_TEXT, renderX, renderY, p.digitTextScale, color, renderOutline);
        // Resize handle (bottom-right corner, inset 2px).
        int[] rz = digitResizeHandlePos(p);
        graphics.fill(rz[0], rz[1], rz[0] + TEXT_RESIZE_HANDLE_SIZE, rz[1] + TEXT_RESIZE_HANDLE_SIZE, DIGIT_HANDLE_COLOR);
    }

    private int digitTextWidth(Preview p) {
        return Math.round(font.width(PLACEHOLDER_TEXT) * p.digitTextScale);
    }

    private int digitTextHeight(Preview p) {
        // The height is scaled and rounded. At scale 0.7 it becomes round(6.3) = 6 px, which is
        // how far the hit box and the handle extend downwards.
        return Math.round(9 * p.digitTextScale);
    }

    /** Top-left corner of the digit-text resize handle, inset from the bottom-right corner. */
    private int[] digitResizeHandlePos(Preview p) {
        int renderX = p.canvasX + p.digitTextX;
        int renderY = p.canvasY + p.digitTextY;
        return new int[]{
                renderX + digitTextWidth(p) - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE,
                renderY + digitTextHeight(p) - CORNER_MARGIN - TEXT_RESIZE_HANDLE_SIZE
        };
    }

    private boolean hitsDigitResizeHandle(Preview p, double mouseX, double mouseY) {
        int[] hp = digitResizeHandlePos(p);
        return mouseX >= hp[0] && mouseX < hp[0] + TEXT_RESIZE_HANDLE_SIZE
                && mouseY >= hp[1] && mouseY < hp[1] + TEXT_RESIZE_HANDLE_SIZE;
    }

    private boolean hitsDigitBody(Preview p, double mouseX, double mouseY) {
        int renderX = p.canvasX + p.digitTextX;
        int renderY = p.canvasY + p.digitTextY;
        return mouseX >= renderX && mouseX < renderX + digitTextWidth(p)
                && mouseY >= renderY && mouseY < renderY + digitTextHeight(p);
    }

    private int[] handleRect(Preview p, Edge edge, int renderX, int renderY) {
        // For a 40 by 12 bar at (100, 50), cx is 120 and cy is 56. That gives LEFT at (98, 54),
        // RIGHT at (138, 54), TOP at (118, 48) and BOTTOM at (118, 60), each the top-left corner
        // of a 5 px square.
        int cx = renderX + p.barWidth / 2;
        int cy = renderY + p.barHeight / 2;
        return switch (edge) {
            case LEFT -> new int[]{renderX - HANDLE_SIZE / 2, cy - HANDLE_SIZE / 2};
            case RIGHT -> new int[]{renderX + p.barWidth - HANDLE_SIZE / 2, cy - HANDLE_SIZE / 2};
            case TOP -> new int[]{cx - HANDLE_SIZE / 2, renderY - HANDLE_SIZE / 2};
            case BOTTOM -> new int[]{cx - HANDLE_SIZE / 2, renderY + p.barHeight - HANDLE_SIZE / 2};
        };
    }

    private boolean hitsHandle(Preview p, Edge edge, double mouseX, double mouseY) {
        // Uses the same bar origin that renderPreview passes to handleRect, so hits line up with
        // the drawn handles.
        int renderX = p.canvasX + p.barX;
        int renderY = p.canvasY + p.barY;
        int[] hp = handleRect(p, edge, renderX, renderY);
        return mouseX >= hp[0] && mouseX < hp[0] + HANDLE_SIZE
                && mouseY >= hp[1] && mouseY < hp[1] + HANDLE_SIZE;
    }

    private boolean hitsBody(Preview p, double mouseX, double mouseY) {
        int renderX = p.canvasX + p.barX;
        int renderY = p.canvasY + p.barY;
        return mouseX >= renderX && mouseX < renderX + p.barWidth
                && mouseY >= renderY && mouseY < renderY + p.barHeight;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Tested first so a click on Exit never starts a drag on a preview underneath it.
        if (exitButton.mouseClicked(event, doubleClick)) return true;

        double mx = event.x();
        double my = event.y();

        // Dragging the tooltip out of the screen centre takes precedence.
        if (hitsTooltip(mx, my)) {
            movingTooltip = true;
            return true;
        }

        // Bookmark tabs are checked first; grabbing one brings its box to the front.
        for (int i = textPreviews.size() - 1; i >= 0; i--) {
            TextPreview preview = textPreviews.get(i);
            // Tabs draw above every box, so they are tested before any box body or handle. They
            // draw in list order, so the last matching tab, the one on top, wins.
            if (hitsTextBookmark(preview, mx, my)) {
                bringTextPreviewToFront(preview);
                selectedTextPreview = preview;
                selectedPreview = null;
                preview.beginDrag();
                movingTextSizePreview = preview;
                return true;
            }
        }
        // Reverse order: only the foreground handle can be grabbed when panes overlap.
        for (int i = textPreviews.size() - 1; i >= 0; i--) {
            TextPreview preview = textPreviews.get(i);
            if (hitsTextSizeHandle(preview, mx, my)) {
                selectedTextPreview = preview;
                selectedPreview = null;
                resizingTextSizePreview = preview;
                return true;
            }
        }
        // Reverse top-to-bottom hit testing: the newest (top-drawn) text box captures the click.
        for (int i = textPreviews.size() - 1; i >= 0; i--) {
            TextPreview preview = textPreviews.get(i);
            if (hitsTextBody(preview, mx, my)) {
                selectedTextPreview = preview;
                selectedPreview = null;
                preview.beginDrag();
                movingTextSizePreview = preview;
                return true;
            }
        }

        // Unlike the text-box loops this goes forwards, and the first preview that matches any of
        // its targets takes the click.
        for (Preview preview : previews) {
            // Digit-text handles take precedence: the no-background text can
            // overlap an icon or bar, so the smaller exact text hit targets
            // must be tested before broader body rectangles.
            if (hitsDigitResizeHandle(preview, mx, my)) {
                selectedPreview = preview;
                selectedTextPreview = null;
                pushUndo(preview);
                resizingDigitTextPreview = preview;
                return true;
            }
            if (hitsDigitBody(preview, mx, my)) {
                selectedPreview = preview;
                selectedTextPreview = null;
                pushUndo(preview);
                preview.beginDrag(preview.digitTextX, preview.digitTextY);
                movingDigitTextPreview = preview;
                return true;
            }
            if (preview.icon != null) {
                // Flips visibility and saves at once. It sets no drag target and pushes no undo
                // entry, so Ctrl+Z cannot reverse it.
                if (hitsIconToggle(preview, mx, my)) {
                    selectedPreview = preview;
                    selectedTextPreview = null;
                    preview.config.iconVisible = !preview.config.iconVisible;
                    ConfigManager.save();
                    return true;
                }
                if (hitsIconResizeHandle(preview, mx, my)) {
                    selectedPreview = preview;
                    selectedTextPreview = null;
                    pushUndo(preview);
                    resizingIconPreview = preview;
                    return true;
                }
                if (hitsIconBody(preview, mx, my)) {
                    selectedPreview = preview;
                    selectedTextPreview = null;
                    pushUndo(preview);
                    preview.beginDrag(preview.iconX, preview.iconY);
                    movingIconPreview = preview;
                    return true;
                }
            }
            // Edges are tested before the body. Handles reach 2 px into the bar, so a press just
            // inside an edge resizes rather than moves.
            for (Edge edge : Edge.values()) {
                if (hitsHandle(preview, edge, mx, my)) {
                    selectedPreview = preview;
                    selectedTextPreview = null;
                    pushUndo(preview);
                    resizingPreview = preview;
                    resizingEdge = edge;
                    return true;
                }
            }
            if (hitsBody(preview, mx, my)) {
                selectedPreview = preview;
                selectedTextPreview = null;
                pushUndo(preview);
                preview.beginDrag(preview.barX, preview.barY);
                movingPreview = preview;
                return true;
            }
        }
        // A miss clears both selections before the default handling runs.
        selectedPreview = null;
        selectedTextPreview = null;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl+Z is matched first, and R with Ctrl held is passed to the default handling.
        if (event.key() == GLFW.GLFW_KEY_Z && event.hasControlDown()) {
            undo();
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_R && !event.hasControlDown()) {
            if (selectedPreview != null) {
                resetSelected(selectedPreview);
                return true;
            }
            if (selectedTextPreview != null) {
                resetSelectedText(selectedTextPreview);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    /** Resets the selected bar, icon and digit-text overrides; icon visibility is retained. */
    private void resetSelected(Preview preview) {
        // The snapshot is taken before the flags are cleared, so a reset can itself be undone.
        // With the custom flags false, resetLocal ignores the stored coordinates and falls back to
        // the auto values, while those coordinates stay in the config.
        pushUndo(preview);
        ProgressBarConfig c = preview.config;
        c.customBar = false;
        c.customIcon = false;
        c.customText = false;
        preview.resetLocal();
        ConfigManager.save();
    }

    /** Resets the selected text-size override; the box position is kept. */
    private void resetSelectedText(TextPreview preview) {
        // No undo entry is pushed. Clearing the flag and setting 1.0 makes resetLocal load the
        // auto-fit scale, and the box position in the config is left as it is.
        preview.config.customTextScale = false;
        preview.config.textScale = 1.0f;
        preview.resetLocal();
        ConfigManager.save();
    }

    private void pushUndo(Preview preview) {
        // The snapshot goes on the head. If the stack grows past the limit, the oldest entries at
        // the tail are dropped until 20 remain.
        undoStack.push(new UndoEntry(preview, preview.config));
        while (undoStack.size() > MAX_UNDO_ENTRIES) {
            undoStack.removeLast();
        }
    }

    private void undo() {
        // After the config fields are restored, resetLocal reloads the preview's local fields from
        // them and save persists them. Undoing a reset, for example, brings back customBar true
        // and the old bar rectangle.
        if (undoStack.isEmpty()) return;
        UndoEntry entry = undoStack.pop();
        entry.restore();
        entry.preview.resetLocal();
        ConfigManager.save();
    }

    /**
     * Value snapshot of every bar, icon and digit-text field of one ProgressBarConfig. Icon
     * visibility, toggled without an undo entry, is not captured. Text-box position and text scale
     * live in StandaloneBoxConfig and are not captured, so text-box edits are outside undo.
     */
    private static final class UndoEntry {
        final Preview preview;
        final ProgressBarConfig config;
        final boolean customBar;
        final float barX, barY, barWidth, barHeight;
        final boolean customIcon;
        final float iconX, iconY, iconSize;
        final boolean customText;
        final float textX, textY, textScale;

        /**
         * All values are copied when the click lands, before any drag event changes the config.
         * The preview is stored so undo knows which local fields to reload.
         */
        UndoEntry(Preview preview, ProgressBarConfig config) {
            this.preview = preview;
            this.config = config;
            this.customBar = config.customBar;
            this.barX = config.barX;
            this.barY = config.barY;
            this.barWidth = config.barWidth;
            this.barHeight = config.barHeight;
            this.customIcon = config.customIcon;
            this.iconX = config.iconX;
            this.iconY = config.iconY;
            this.iconSize = config.iconSize;
            this.customText = config.customText;
            this.textX = config.textX;
            this.textY = config.textY;
            this.textScale = config.textScale;
        }

        void restore() {
            config.customBar = customBar;
            config.barX = barX;
            config.barY = barY;
            config.barWidth = barWidth;
            config.barHeight = barHeight;
            config.customIcon = customIcon;
            config.iconX = iconX;
            config.iconY = iconY;
            config.iconSize = iconSize;
            config.customText = customText;
            config.textX = textX;
            config.textY = textY;
            config.textScale = textScale;
        }
    }

    /**
     * The targets are checked in a fixed order and the first non-null one handles the event. Each
     * branch writes the config object on every event but leaves saving to mouseReleased. With no
     * target set it returns false.
     */
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (movingTooltip) {
            tooltipX = (int) Math.round(tooltipX + deltaX);
            tooltipY = (int) Math.round(tooltipY + deltaY);
            return true;
        }

        if (movingTextSizePreview != null) {
            // The box position moves with the drag but stays within the screen. The config is only
            // updated by commit on release.
            movingTextSizePreview.dragBy(deltaX, deltaY, width, height);
            return true;
        }

        if (movingPreview != null) {
            Preview p = movingPreview;
            // The drag accumulates in the unrounded dragX and dragY fields, and the whole-pixel
            // bar position is taken from them on each event, so slow drags still move the bar.
            p.dragBy(deltaX, deltaY);
            p.barX = (int) Math.round(p.dragX);
            p.barY = (int) Math.round(p.dragY);
            markCustom(p);
            return true;
        }

        if (resizingPreview != null) {
            Preview p = resizingPreview;
            applyResize(p, resizingEdge, deltaX, deltaY);
            markCustom(p);
            return true;
        }

        if (movingIconPreview != null) {
            Preview p = movingIconPreview;
            p.dragBy(deltaX, deltaY);
            p.iconX = (int) Math.round(p.dragX);
            p.iconY = (int) Math.round(p.dragY);
            markCustomIcon(p);
            return true;
        }

        if (resizingIconPreview != null) {
            Preview p = resizingIconPreview;
            // Averaging both deltas means down-right grows the icon and up-left shrinks it. A drag
            // of (4, 2) adds 3 px, and the size never drops below MIN_ICON_SIZE.
            double averageDelta = (deltaX + deltaY) / 2.0;
            p.iconSize = Math.max(MIN_ICON_SIZE, (int) Math.round(p.iconSize + averageDelta));
            markCustomIcon(p);
            return true;
        }

        if (movingDigitTextPreview != null) {
            Preview p = movingDigitTextPreview;
            p.dragBy(deltaX, deltaY);
            p.digitTextX = (int) Math.round(p.dragX);
            p.digitTextY = (int) Math.round(p.dragY);
            markCustomText(p);
            return true;
        }

        if (resizingDigitTextPreview != null) {
            Preview p = resizingDigitTextPreview;
            double averageDelta = (deltaX + deltaY) / 2.0;
            // The average delta is divided by the placeholder's unscaled width. If that width were
            // 60 px, an average drag of 6 px would add 0.1 to the scale. Math.max(1, ...) keeps
            // the divisor at least 1.
            float scaleDelta = (float) (averageDelta / Math.max(1, font.width(PLACEHOLDER_TEXT)));
            p.digitTextScale = Math.max(MIN_TEXT_SCALE, p.digitTextScale + scaleDelta);
            markCustomText(p);
            return true;
        }

        if (resizingTextSizePreview != null) {
            TextPreview p = resizingTextSizePreview;
            double averageDelta = (deltaX + deltaY) / 2.0;
            // Uses the same averaging as the digit text, divided by the sample lines' unscaled
            // width. Both the flag and the scale are written to the box config on every event.
            float scaleDelta = (float) (averageDelta / Math.max(1, AlertLines.width(font, p.lines)));
            p.textScale = Math.max(MIN_TEXT_SCALE, p.textScale + scaleDelta);
            p.config.customTextScale = true;
            p.config.textScale = p.textScale;
            return true;
        }

        return false;
    }

    private void markCustomIcon(Preview p) {
        p.config.customIcon = true;
        p.config.iconX = p.iconX;
        p.config.iconY = p.iconY;
        p.config.iconSize = p.iconSize;
    }

    private void markCustomText(Preview p) {
        p.config.customText = true;
        p.config.textX = p.digitTextX;
        p.config.textY = p.digitTextY;
        p.config.textScale = p.digitTextScale;
    }

    /**
     * The LEFT and TOP cases keep the far edge fixed. For barX 10 and width 40 the right edge is
     * 50, and a deltaX of +5 gives width 35 and barX 15. When the width clamps at 4, barX becomes
     * 46, so the bar stops rather than sliding.
     */
    private void applyResize(Preview p, Edge edge, double deltaX, double deltaY) {
        switch (edge) {
            case LEFT -> {
                int right = p.barX + p.barWidth;
                int newWidth = Math.max(MIN_BAR_SIZE, (int) Math.round(p.barWidth - deltaX));
                p.barWidth = newWidth;
                p.barX = right - newWidth;
            }
            case RIGHT -> p.barWidth = Math.max(MIN_BAR_SIZE, (int) Math.round(p.barWidth + deltaX));
            case TOP -> {
                int bottom = p.barY + p.barHeight;
                int newHeight = Math.max(MIN_BAR_SIZE, (int) Math.round(p.barHeight - deltaY));
                p.barHeight = newHeight;
                p.barY = bottom - newHeight;
            }
            case BOTTOM -> p.barHeight = Math.max(MIN_BAR_SIZE, (int) Math.round(p.barHeight + deltaY));
        }
    }

    /** Commits the bar's current preview rect to the config as an explicit override. */
    private void markCustom(Preview p) {
        // Sets the override flag together with the rectangle, so the next resetLocal or undo
        // snapshot reads these values instead of the auto ones.
        p.config.customBar = true;
        p.config.barX = p.barX;
        p.config.barY = p.barY;
        p.config.barWidth = p.barWidth;
        p.config.barHeight = p.barHeight;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (movingTooltip) {
            movingTooltip = false;
            return true;
        }
        if (resizingTextSizePreview != null) {
            resizingTextSizePreview = null;
            ConfigManager.save();
            return true;
        }
        if (movingTextSizePreview != null) {
            // Converts the dropped pixel rectangle into the box's anchored position through
            // HudPositioning before saving, so the saved position is the one commit writes.
            movingTextSizePreview.commit(this.width, this.height);
            movingTextSizePreview = null;
            ConfigManager.save();
            return true;
        }
        if (movingPreview == null && resizingPreview == null &&
                movingIconPreview == null && resizingIconPreview == null &&
                movingDigitTextPreview == null && resizingDigitTextPreview == null) {
            return super.mouseReleased(event);
        }
        movingPreview = null;
        resizingPreview = null;
        resizingEdge = null;
        movingIconPreview = null;
        resizingIconPreview = null;
        movingDigitTextPreview = null;
        resizingDigitTextPreview = null;
        ConfigManager.save();
        return true;
    }

    @Override
    public void onClose() {
        // Saves before leaving so that edits not yet saved, such as one made just before closing,
        // are persisted. Then it reopens the parent when a client instance is available.
        ConfigManager.save();
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the editor is open.
        return false;
    }

    /**
     * Holds the fixed auto defaults alongside the current local values. Both are pixel offsets
     * relative to canvasX and canvasY, while the config stores the overrides as floats.
     */
    private static final class Preview {
        final String label;
        final ProgressBarConfig config;
        final Anchored anchored;
        final Item icon;
        final boolean useActiveColors;
        final int boxWidth, boxHeight;
        final int textX;
        final int canvasX, canvasY;
        final int autoBarX, autoBarY, autoBarWidth, autoBarHeight;
        final int autoIconX, autoIconY, autoIconSize;
        final int autoDigitTextX, autoDigitTextY;
        final float autoDigitTextScale;
        int barX, barY, barWidth, barHeight;
        int iconX, iconY, iconSize;
        int digitTextX, digitTextY;
        float digitTextScale;
        // Unrounded position of the bar, icon or digit text being moved, so rounding does not
        // swallow drag deltas under half a pixel.
        double dragX, dragY;

        Preview(String label, ProgressBarConfig config, Anchored anchored,
                Item icon, boolean useActiveColors,
                int boxWidth, int boxHeight, int textX,
                int canvasX, int canvasY,
                int autoBarX, int autoBarY, int autoBarWidth, int autoBarHeight,
                int autoIconX, int autoIconY, int autoIconSize,
                int autoDigitTextX, int autoDigitTextY, float autoDigitTextScale) {
            this.label = label;
            this.config = config;
            this.anchored = anchored;
            this.icon = icon;
            this.useActiveColors = useActiveColors;
            this.boxWidth = boxWidth;
            this.boxHeight = boxHeight;
            this.textX = textX;
            this.canvasX = canvasX;
            this.canvasY = canvasY;
            this.autoBarX = autoBarX;
            this.autoBarY = autoBarY;
            this.autoBarWidth = autoBarWidth;
            this.autoBarHeight = autoBarHeight;
            this.autoIconX = autoIconX;
            this.autoIconY = autoIconY;
            this.autoIconSize = autoIconSize;
            this.autoDigitTextX = autoDigitTextX;
            this.autoDigitTextY = autoDigitTextY;
            this.autoDigitTextScale = autoDigitTextScale;
        }

        /** Reset local coords to auto or the current config override. */
        void resetLocal() {
            // Stored floats are rounded to whole pixels. For example 12.6 becomes 13, which is
            // what the preview draws and hit-tests.
            if (config.customBar) {
                barX = Math.round(config.barX);
                barY = Math.round(config.barY);
                barWidth = Math.round(config.barWidth);
                barHeight = Math.round(config.barHeight);
            } else {
                barX = autoBarX;
                barY = autoBarY;
                barWidth = autoBarWidth;
                barHeight = autoBarHeight;
            }
            if (config.customText) {
                digitTextX = Math.round(config.textX);
                digitTextY = Math.round(config.textY);
                // The stored text scale is floored at 0.05.
                digitTextScale = Math.max(0.05f, config.textScale);
            } else {
                digitTextX = autoDigitTextX;
                digitTextY = autoDigitTextY;
                digitTextScale = autoDigitTextScale;
            }
            // For previews without an icon, the icon fields keep their initial zero values.
            if (icon == null) return;
            if (config.customIcon) {
                iconX = Math.round(config.iconX);
                iconY = Math.round(config.iconY);
                // The stored icon size is rounded and raised to at least 1 px.
                iconSize = Math.max(1, Math.round(config.iconSize));
            } else {
                iconX = autoIconX;
                iconY = autoIconY;
                iconSize = autoIconSize;
            }
        }

        /** Starts a move from the given whole-pixel offset. */
        void beginDrag(int x, int y) {
            dragX = x;
            dragY = y;
        }

        void dragBy(double deltaX, double deltaY) {
            dragX += deltaX;
            dragY += deltaY;
        }
    }

    /**
     * Unlike Preview, the canvas position here is mutable and is the box's on-screen position. The
     * box size stays at the value resolved in init.
     */
    private static final class TextPreview {
        final String label;
        final StandaloneBoxConfig config;
        final List<List<AlertLines.Segment>> lines;
        final float maxTextScale;
        final int boxWidth, boxHeight;
        /** Null for previews that have no bookmark tab. */
        final TextBookmark bookmark;
        int canvasX, canvasY;
        float textScale;
        // Unrounded drag position, so rounding does not accumulate while dragging.
        double dragX, dragY;

        TextPreview(String label, StandaloneBoxConfig config,
                    List<List<AlertLines.Segment>> lines, float maxTextScale,
                    int canvasX, int canvasY, int boxWidth, int boxHeight,
                    TextBookmark bookmark) {
            this.label = label;
            this.config = config;
            this.lines = lines;
            this.maxTextScale = maxTextScale;
            this.canvasX = canvasX;
            this.canvasY = canvasY;
            this.boxWidth = boxWidth;
            this.boxHeight = boxHeight;
            this.bookmark = bookmark;
        }

        void resetLocal() {
            // Uses the stored scale, floored at MIN_TEXT_SCALE, only when the override flag is
            // set. Otherwise it uses 1, which means plain auto-fit.
            textScale = config.customTextScale ? Math.max(MIN_TEXT_SCALE, config.textScale) : 1.0f;
        }

        /** Starts a drag from the current canvas origin. */
        void beginDrag() {
            dragX = canvasX;
            dragY = canvasY;
        }

        /** Moves the box by the drag delta, keeping it inside the screen. */
        void dragBy(double deltaX, double deltaY, int screenWidth, int screenHeight) {
            // On a 320 px wide screen a 100 px box can reach x values from 0 to 220. The unrounded
            // position is clamped before rounding, so dragging back from an edge responds
            // immediately.
            dragX = clampDrag(dragX + deltaX, 0, Math.max(0, screenWidth - boxWidth));
            dragY = clampDrag(dragY + deltaY, 0, Math.max(0, screenHeight - boxHeight));
            canvasX = (int) Math.round(dragX);
            canvasY = (int) Math.round(dragY);
        }

        /** Math.clamp is invalid when oversized boxes make min > max. */
        private static double clampDrag(double value, double min, double max) {
            // A box 400 px wide on a 320 px screen gives a maximum of 0 after Math.max, so it
            // stays pinned at x 0.
            if (max < min) return min;
            return Math.max(min, Math.min(max, value));
        }

        /** Stores the dropped position in the box's anchored config. */
        void commit(int screenWidth, int screenHeight) {
            // Runs only on mouse release. Until then, the config still holds the position from
            // before the drag while canvasX and canvasY follow the mouse.
            HudPositioning.updateFromDrag(config, screenWidth, screenHeight,
                    canvasX, canvasY, boxWidth, boxHeight);
        }
    }
}
