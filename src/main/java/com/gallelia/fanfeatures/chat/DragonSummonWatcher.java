package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.dragon.DragonSummonAlert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Watches chat for dragon-summon broadcasts. Only fires when the game
 * sends its own broadcast. Expected format:
 *   "{bossName} has been summoned! Join the Battle at /clash tp"
 */
public final class DragonSummonWatcher {

    /** Matches "{name} has been summoned! Join the Battle at /clash tp" */
    private static final Pattern PATTERN = Pattern.compile(
            "(?i)(.+?) has been summoned! Join the Battle at /clash tp"
    );

    private DragonSummonWatcher() {}

    public static void register() {
        ChatEvents.registerGameOnly((message, plainText) -> handle(message, plainText));
    }

    private static void handle(Component message, String plainText) {
        // Lines in the public chat format are skipped, so a player quoting this broadcast does not
        // fire the alert.
        if (plainText == null || PublicChatLineDetector.isPublicChatLine(plainText))
            return;

        Matcher m = PATTERN.matcher(plainText);
        if (!m.find()) return;

        String bossName  = m.group(1).trim();
        // The color is read at the name's start offset in the plain text, with opaque white passed
        // as the default.
        int bossNameClr  = ChatColorUtil.colorAt(message, m.start(1), 0xFFFFFFFF);

        DragonSummonAlert.trigger(bossName, bossNameClr);
    }
}
