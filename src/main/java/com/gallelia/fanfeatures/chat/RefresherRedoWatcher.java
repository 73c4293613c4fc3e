package com.gallelia.fanfeatures.chat;

import com.gallelia.fanfeatures.ability.AbilityCategory;
import com.gallelia.fanfeatures.ability.TimerManager;

import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/**
 * Watches for chat messages indicating a cooldown-skip:
 *   "Pet Refresher ability reset the cooldown", which arms a skill cooldown skip
 *     when the whole line is green.
 *   Any other line containing the word "redo", which is only logged so its
 *     wording can be reported.
 */
public final class RefresherRedoWatcher {
    private static final Pattern REFRESHER_PATTERN =
            Pattern.compile("(?i)pet refresher ability reset the cooldown");
    // Diagnostic only: any message containing "redo" is logged.
    private static final Pattern REDO_DIAGNOSTIC_PATTERN =
            Pattern.compile("(?i)\\bredo\\b");

    /**
     * Packed RGB of legacy green. isSolidColor compares the whole line against it.
     */
    private static final int REFRESHER_COLOR = TextColor.fromLegacyFormat(
            ChatFormatting.GREEN).getValue();

    private RefresherRedoWatcher() {
    }

    public static void register() {
        ChatEvents.registerGameOnly(RefresherRedoWatcher::handle);
    }

    private static void handle(Component message, String plain) {
        // Public chat lines are ignored, so typed text neither arms the skip nor gets logged.
        if (plain == null || PublicChatLineDetector.isPublicChatLine(plain)) {
            return;
        }
        // The pet refresher line takes priority, else a "redo" word is logged.
        if (REFRESHER_PATTERN.matcher(plain).find()) {
            // Arm only when the whole line is the refresher green.
            if (ChatColorUtil.isSolidColor(message, REFRESHER_COLOR)) {
                TimerManager.armCooldownSkip(AbilityCategory.SKILL);
            }
            // This returns even when the color check fails, so an off-color refresher line is
            // neither armed nor logged as a redo.
            return;
        }
        // \b requires a whole word, so "redone" or "redoing" are not logged.
        if (REDO_DIAGNOSTIC_PATTERN.matcher(plain).find()) {
            System.out.println("[Gallelia Fan Features] Possible Redo (skin "
                    + "cooldown-skip) message, please report this line: "
                    + plain);
        }
    }
}
