package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.contract.GlobalEndowmentAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Listens for global-endowment purchase broadcasts.
 *
 * Expected:
 *   {@code {buyer} just purchased the server-wide Global Endowment (Small Mythic Enchantbook) contract for 15 Minutes: All online players will receive a +20% boost in the selected attribute!}
 *
 *   Group 1: Buyer name
 *   Group 2: "Global Endowment" (static label)
 *   Group 3: Contract type     e.g. "Small Mythic Enchantbook"
 *   Group 4: Duration string   e.g. "15 Minutes"
 *   Group 5: Percent           e.g. "20" (shown as +20%)
 */
public final class GlobalEndowmentWatcher {

    /**
     * Group 4 is lazy and ends at the first colon, so the duration cannot contain ':'. Group 5
     * accepts an optional sign.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)(.+?) just purchased the server-wide (Global Endowment) \\(?([^()]+?)\\)? contract for " +
            "(.+?):\\s*All online players will receive a ([+-]?\\d+)% boost in the selected attribute"
    );

    private GlobalEndowmentWatcher() {}

    public static void register() {
        ChatEvents.registerGameOnly((msg, plain) -> handle(msg, plain));
    }

    private static void handle(Component rootMessage, String plainText) {
        if (plainText == null) return;
        if (PublicChatLineDetector.isPublicChatLine(plainText)) return;

        Matcher m = PATTERN.matcher(plainText);
        if (!m.find()) return;

        String rawName = m.group(1).trim();
        // Leading characters outside letters, digits and underscore, such as rank symbols, are
        // stripped. The raw name is used if nothing remains.
        String buyer   = rawName.replaceAll("^[^A-Za-z0-9_]+", "");
        String type    = m.group(3).trim();
        String duration= m.group(4).trim();
        String rawPct  = m.group(5).trim();
        // An unsigned value gets a "+", so "20" becomes "+20". "-5" or "+20" are kept as they are.
        String percent = rawPct.startsWith("+") || rawPct.startsWith("-") ? rawPct : "+" + rawPct;

        // Each color is read at its group's start offset in the plain text, with the given
        // default.
        int buyerColor    = ChatColorUtil.colorAt(rootMessage, m.start(1), 0xFFFFFFFF);
        int labelColor    = ChatColorUtil.colorAt(rootMessage, m.start(2), 0xFFFFAA00);
        int typeColor     = ChatColorUtil.colorAt(rootMessage, m.start(3), 0xFFFFFFFF);
        int durationColor = ChatColorUtil.colorAt(rootMessage, m.start(4), 0xFF55FF55);
        int percentColor  = ChatColorUtil.colorAt(rootMessage, m.start(5), 0xFFFFFFFF);
        // Boldness is read only at the percent's start offset. Other groups pass color only.
        boolean percentBold = ChatColorUtil.boldAt(rootMessage, m.start(5));

        GlobalEndowmentAlert.trigger(
                buyer.isEmpty() ? rawName : buyer,
                buyerColor,
                type, typeColor,
                duration, durationColor,
                labelColor,
                percent, percentColor, percentBold
        );
    }
}
