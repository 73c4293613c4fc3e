package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.contract.GlobalMerchantAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Listens for global-merchant purchase broadcasts.
 *
 * Expected:
 *   {@code {buyer} just purchased the server-wide Global Merchant contract for 15 Minutes: All online players will receive a +20 Merchant attribute bonus!}
 *
 *   Group 1: Buyer name
 *   Group 2: "Global Merchant" (static label — aqua by default)
 *   Group 3: Duration        e.g. "15 Minutes"
 *   Group 4: Optional bonus  e.g. "20" (shown as +20)
 *
 * The bonus part is optional — if absent, only the duration is displayed.
 */
public final class GlobalMerchantWatcher {

    /**
     * The whole bonus clause is optional, so a line ending in "for 15 Minutes:" still matches. The
     * duration stops at the first colon.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)(.+?) just purchased the server-wide (Global Merchant) contract for " +
            "(.+?):(?:\\s*All online players will receive a ([+-]?\\d+) Merchant attribute bonus)?"
    );

    private GlobalMerchantWatcher() {}

    public static void register() {
        ChatEvents.registerGameOnly((msg, plain) -> handle(msg, plain));
    }

    private static void handle(Component rootMessage, String plainText) {
        if (plainText == null) return;
        if (PublicChatLineDetector.isPublicChatLine(plainText)) return;

        Matcher m = PATTERN.matcher(plainText);
        if (!m.find()) return;

        String rawName  = m.group(1).trim();
        // Leading characters outside letters, digits and underscore are stripped. The raw name is
        // used if nothing remains.
        String buyer    = rawName.replaceAll("^[^A-Za-z0-9_]+", "");
        String duration = m.group(3).trim();

        int buyerColor   = ChatColorUtil.colorAt(rootMessage, m.start(1), 0xFFFFFFFF);
        int labelColor   = ChatColorUtil.colorAt(rootMessage, m.start(2), 0xFF55FFFF); // aqua
        int durationColor = ChatColorUtil.colorAt(rootMessage, m.start(3), 0xFF55FF55); // green

        // Optional bonus
        String bonus = "";
        // Without a bonus, the alert gets an empty string, white and not bold. The color and bold
        // lookups are skipped.
        int bonusColor = 0xFFFFFFFF;
        boolean bonusBold = false;
        if (m.group(4) != null) {
            String rawBonus = m.group(4).trim();
            // An unsigned value gets a "+", so "20" becomes "+20". Signed values are kept.
            bonus = rawBonus.startsWith("+") || rawBonus.startsWith("-")
                    ? rawBonus : "+" + rawBonus;
            bonusColor = ChatColorUtil.colorAt(rootMessage, m.start(4), 0xFFFFFFFF);
            bonusBold  = ChatColorUtil.boldAt(rootMessage, m.start(4));
        }

        GlobalMerchantAlert.trigger(
                buyer.isEmpty() ? rawName : buyer,
                buyerColor,
                duration, durationColor,
                labelColor,
                bonus, bonusColor, bonusBold
        );
    }
}
