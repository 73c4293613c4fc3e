// Stand-in for Minecraft's GUI drawing: instead of drawing, records each text, fill and item with
// its position after the pose matrix, its colour and its scale, for the host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();
    private int[] scissor;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Font and shadow are ignored: only the text, its transformed spot, colour and scale are
     * recorded, with no drop shadow as the game draws.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record(x, y, "text \"" + text + "\"", color);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f end = pose.transformPosition(new Vector2f(x2, y2));
        record(x1, y1, String.format(Locale.ROOT, "fill to %.1f,%.1f", end.x, end.y), color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(x, y, "item " + stack.getItem(), 0);
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    private void record(int x, int y, String what, int color) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        // What lies outside an active scissor rect is clipped away, as on screen.
        if (scissor != null && (at.x < scissor[0] || at.y < scissor[1] || at.x >= scissor[2] || at.y >= scissor[3])) {
            // Only the anchor point is tested, so an element is kept or dropped whole; the game
            // clips per pixel.
            return;
        }
        String drawnColor = what.startsWith("item ") ? "" : String.format(" color %08X", color);
        drawn.add(String.format(Locale.ROOT, "%s at %.1f,%.1f scale %.2f%s", what, at.x, at.y, pose.m00(), drawnColor));
    }

    /** The host's side: everything recorded so far, in drawing order. */
    public List<String> drawn() {
        return drawn;
    }
}
