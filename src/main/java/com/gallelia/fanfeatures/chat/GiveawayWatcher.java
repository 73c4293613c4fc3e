package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.contract.GiveawayAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Listens for server-wide giveaway purchase broadcasts.
 *
 * Expected:
 *   {@code SERVER GIVEAWAY! {buyer} just purchased the server-wide Giveaway {type} contract! ... /contract claim}
 *
 *   Group 1: Buyer name
 *   Group 2: "Giveaway"      (static label — aqua by default)
 *   Group 3: Contract type   e.g. "Daily Hero"
 *   Group 4: "/contract claim" (light purple by default)
 */
public final class GiveawayWatcher {

    /**
     * Parentheses around the type are optional, and [^()] keeps them out of group 3. The lazy
     * ".*?" skips any text between "contract!" and "/contract claim".
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)SERVER GIVEAWAY!\\s*" +
            "(.+?) just purchased the server-wide (Giveaway) \\(?([^()]+?)\\)? " +
            "contract!.*?" +
            "(/contract claim)"
    );

    private GiveawayWatcher() {}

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
        // stripped from the buyer name.
        String buyer   = rawName.replaceAll("^[^A-Za-z0-9_]+", "");
        String type    = m.group(3).trim();

        // Each color is read at its group's start offset in the plain text. The last argument is
        // the default passed in.
        int buyerColor   = ChatColorUtil.colorAt(rootMessage, m.start(1), 0xFFFFFFFF);
        int labelColor   = ChatColorUtil.colorAt(rootMessage, m.start(2), 0xFF55FFFF); // aqua
        int typeColor    = ChatColorUtil.colorAt(rootMessage, m.start(3), 0xFFFFFFFF);
        int claimColor   = ChatColorUtil.colorAt(rootMessage, m.start(4), 0xFFFF55FF); // light purple

        // If stripping left nothing, the raw name is shown instead.
        GiveawayAlert.trigger(
                buyer.isEmpty() ? rawName : buyer,
                buyerColor,
                type, typeColor,
                labelColor, claimColor
        );
    }
}
