package com.gallelia.fanfeatures.chat;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

/**
 * Logs every received chat and game message that contains "redo" or
 * "fresher" to standard output, so the exact text of possible
 * cooldown-skip/refresh messages can be reported.
 */
public final class CooldownSkipWatcher {
    private CooldownSkipWatcher() {}

    /**
     * Call once; each extra call adds listeners again and duplicates every printed line.
     */
    public static void register() {
        // Game/overlay messages.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> handle(message.getString()));

        // Cover the normal player chat path too.
        ClientReceiveMessageEvents.CHAT.register(
                (message, signedMessage, sender, params, receptionTimestamp) -> handle(message.getString()));
    }

    private static void handle(String plainText) {
        if (plainText == null) return;
        // Lowercased copy is only for matching, so "Redo" also counts; the original text is what
        // gets printed.
        String lower = plainText.toLowerCase();
        if (lower.contains("redo") || lower.contains("fresher")) {
            System.out.println("[Gallelia Fan Features] Possible cooldown-skip/refresh message, please report this line: " + plainText);
        }
    }
}
