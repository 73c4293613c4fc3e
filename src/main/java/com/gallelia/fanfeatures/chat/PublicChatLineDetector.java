package com.gallelia.fanfeatures.chat;

import java.util.regex.Pattern;

/**
 * Classifier for public chat lines — i.e. the {@code [N] Name: body} format
 * players use when they speak in chat.
 *
 * Without this filter, server messages that players repeat in public chat would be
 * mistaken for server feedback by the chat listeners.
 *
 * Usage: {@code if (PublicChatLineDetector.isPublicChatLine(plain)) return;}
 */
public final class PublicChatLineDetector {

    /**
     * Matches a rank token ({@code [N]}) anywhere in the line, followed by optional
     * whitespace, a name of 1 to 20 characters without whitespace or colons, a colon
     * and whitespace.
     */
    private static final Pattern PUBLIC_CHAT_LINE = Pattern.compile(
            "\\[\\d+]\\s*[^\\s:]{1,20}:\\s"
    );

    private PublicChatLineDetector() {}

    public static boolean isPublicChatLine(String plainText) {
        // find() matches the token anywhere, so any line containing e.g. "[3] Name: " counts as
        // public chat. Null gives false.
        return plainText != null && PUBLIC_CHAT_LINE.matcher(plainText).find();
    }
}
