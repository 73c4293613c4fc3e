package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.hud.AlertLines;
import com.gallelia.fanfeatures.raredrop.RareDropAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.ItemLore;

/**
 * Catches rare drop broadcasts of the form
 * {@code RARE DROP! <player> found: <scale> (<method>)}.
 *
 * Fires a HUD alert - "RARE DROP!" on the first line, the player and method on
 * the second, the scale on the third - only when the named player is the local
 * player and the scale text can be parsed. A leading rank symbol in front of
 * the player name is stripped.
 */
public final class RareDropWatcher {
    // Group 2, the player name, can carry a leading rank symbol.
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)(RARE DROP!) (.+?) (found:) (.+?) \\((.+?)\\)");

    private RareDropWatcher() {
    }

    // Only game messages are watched.
    public static void register() {
        ChatEvents.registerGameOnly(RareDropWatcher::handle);
    }

    private static void handle(Component message, String plain) {
        // Lines that PublicChatLineDetector flags as public chat are dropped before any matching,
        // so the same text typed in chat never fires the alert.
        if (plain == null || PublicChatLineDetector.isPublicChatLine(plain)) {
            return;
        }

        Matcher matcher = PATTERN.matcher(plain);
        if (!matcher.find()) {
            return;
        }

        // Only leading characters outside letters, digits and underscore are stripped, so "★Alex"
        // becomes "Alex". Symbols later in the name stay.
        String displayName = matcher.group(2).trim();

        // Strip the rank symbol; fall back to the raw name if nothing is left.
        String stripped = displayName.replaceAll("^[^A-Za-z0-9_]+", "");
        String playerName = stripped.isEmpty() ? displayName : stripped;

        // Drops announced for other players end here, before the scale text is parsed.
        if (!isLocalPlayer(playerName)) {
            return;
        }

        String detail = matcher.group(4).trim();
        // A null result means the detail is not a recognised scale, so no alert fires.
        RareDropScaleParser.Result scale = RareDropScaleParser.parse(detail);
        if (scale == null) {
            return;
        }

        // Offsets come from plain, so they only point at the right styled character if plain is
        // the flattened text of message. The hex value is the color used when none is found.
        int headerColor = ChatColorUtil.colorAt(message, matcher.start(1), 0xFF55FFFF);
        boolean headerBold = ChatColorUtil.boldAt(message, matcher.start(1));
        int playerColor = ChatColorUtil.colorAt(message, matcher.start(2), 0xFFFFFFFF);
        int verbColor = ChatColorUtil.colorAt(message, matcher.start(3), 0xFFFFFFFF);

        String method = matcher.group(5).trim();
        int methodColor = ChatColorUtil.colorAt(message, matcher.start(5), 0xFFAAAAAA);

        // Locate each scale sub-component inside the detail to read its color
        // from the styled chat text.
        String fullDetail = matcher.group(4);
        int detailStart = matcher.start(4);
        // Each found part moves searchFrom past itself. The search therefore expects the tag
        // before the attribute, and both before the color word, in the detail text.
        int searchFrom = 0;

        Integer tagColor = null;
        if (scale.tag() != null) {
            int idx = fullDetail.indexOf(scale.tag(), searchFrom);
            tagColor = ChatColorUtil.colorAt(message, detailStart + idx, 0xFFFFFF55);
            searchFrom = idx + scale.tag().length();
        }

        Integer attributeColor = null;
        if (scale.attribute() != null) {
            int idx = fullDetail.indexOf(scale.attribute(), searchFrom);
            attributeColor = ChatColorUtil.colorAt(message, detailStart + idx, 0xFF5555FF);
            searchFrom = idx + scale.attribute().length();
        }

        int colorWordIdx = fullDetail.indexOf(scale.colorWord(), searchFrom);
        int colorWordColor = ChatColorUtil.colorAt(message, detailStart + colorWordIdx, 0xFFFFFFFF);

        // The secondary type comes from the hover content, not the visible line. It is null when
        // there is none.
        SecondaryInfo secondary = findSecondary(message);

        List<List<AlertLines.Segment>> lines = List.of(
                List.of(new AlertLines.Segment("RARE DROP!", headerColor, headerBold)),
                List.of(
                        new AlertLines.Segment(playerName, playerColor),
                        new AlertLines.Segment(" found ", verbColor),
                        new AlertLines.Segment("(" + method + ")", methodColor)),
                buildScaleLine(scale, colorWordColor, attributeColor, tagColor, secondary));

        RareDropAlert.trigger(lines);
    }

    /** Builds the scale line, appending a space after any present part except the
     *  last one so the parts never run together. */
    private static List<AlertLines.Segment> buildScaleLine(RareDropScaleParser.Result scale, int colorWordColor,
            Integer attributeColor, Integer tagColor, SecondaryInfo secondary) {
        // Example: attribute "Shiny", color word "Red", tag "speciality", secondary "Fire" gives
        // "Shiny ", "Red Scale ", "Speciality ", "Fire".
        List<AlertLines.Segment> segments = new ArrayList<>();
        if (scale.attribute() != null) {
            segments.add(new AlertLines.Segment(scale.attribute() + " ", attributeColor));
        }
        boolean hasAfterColorWord = scale.tag() != null || secondary != null;
        segments.add(new AlertLines.Segment(scale.colorWord() + " Scale" + (hasAfterColorWord ? " " : ""), colorWordColor));
        if (scale.tag() != null) {
            // Normalize the capitalization of "speciality", keeping its color.
            String tagText = scale.tag().equalsIgnoreCase("speciality") ? "Speciality" : scale.tag();
            segments.add(new AlertLines.Segment(tagText + (secondary != null ? " " : ""), tagColor));
        }
        if (secondary != null) {
            segments.add(new AlertLines.Segment(secondary.type(), secondary.color()));
        }
        return segments;
    }

    /**
     * Names are compared ignoring case. This is always false while the client has no player.
     */
    private static boolean isLocalPlayer(String name) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        String localName = player.getGameProfile().name();
        return localName != null && localName.equalsIgnoreCase(name);
    }

    private record SecondaryInfo(String type, int color) {
    }

    /**
     * \w+ captures a single word, so "Secondary: Deep Sea" yields only "Deep".
     */
    private static final Pattern SECONDARY_PATTERN = Pattern.compile(
            "(?i)Secondary:\\s*(\\w+)");
    private static final int SECONDARY_FALLBACK = 0xFFFFAA00;

    /**
     * Only the hover event returned by anyHoverEvent is checked. For an item hover the first
     * matching lore line wins, and an item without lore gives null.
     */
    private static SecondaryInfo findSecondary(Component message) {
        HoverEvent hover = ChatColorUtil.anyHoverEvent(message);
        if (hover instanceof HoverEvent.ShowItem showItem) {
            ItemStackTemplate stack = showItem.item();
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) {
                return null;
            }
            for (Component line : lore.lines()) {
                SecondaryInfo info = extractSecondary(line);
                if (info != null) {
                    return info;
                }
            }
        } else if (hover instanceof HoverEvent.ShowText showText) {
            return extractSecondary(showText.value());
        }
        return null;
    }

    private static SecondaryInfo extractSecondary(Component line) {
        Matcher matcher = SECONDARY_PATTERN.matcher(line.getString());
        if (!matcher.find()) {
            return null;
        }
        // The color is read at the captured word, not at the "Secondary:" label.
        int color = ChatColorUtil.colorAt(line, matcher.start(1), SECONDARY_FALLBACK);
        return new SecondaryInfo(matcher.group(1), color);
    }
}
