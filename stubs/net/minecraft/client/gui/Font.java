// Stand-in for Minecraft's font: line height 9 and per-glyph advances of the game's ASCII font
// (bold adds one pixel a glyph).
package net.minecraft.client.gui;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {
    public final int lineHeight = 9;

    /**
     * Counts each "§" and its code letter as plain glyphs, where Minecraft skips the codes and
     * applies their bold.
     */
    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i), false);
        }
        return width;
    }

    public int width(Component text) {
        int[] width = {0};
        text.visit((style, segment) -> {
            for (int i = 0; i < segment.length(); i++) {
                width[0] += advance(segment.charAt(i), style.isBold());
            }
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }

    private static int advance(char c, boolean bold) {
        int advance;
        if ("!,.:;|i'".indexOf(c) >= 0) advance = 2;
        else if ("l`".indexOf(c) >= 0) advance = 3;
        else if (" It[]".indexOf(c) >= 0) advance = 4;
        else if ("\"()*<>fk{}".indexOf(c) >= 0) advance = 5;
        else if ("@~".indexOf(c) >= 0) advance = 7;
        else advance = 6;
        return bold ? advance + 1 : advance;
    }
}
