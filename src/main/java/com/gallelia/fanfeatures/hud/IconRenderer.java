package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.ProgressBarConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves and draws the single-item icon in the timer HUDs, using the configured custom icon
 * rect when enabled and the HUD's default rect otherwise.
 */
public final class IconRenderer {

    private IconRenderer() {}

    /** Resolved draw rect, in the HUD's local scaled space. */
    public record Rect(int x, int y, int size) {}

    /**
     * Draw rect for the icon: the custom position and size from {@code cfg} when a custom icon is
     * set (size at least 1), otherwise the given automatic rect.
     */
    public static Rect resolve(ProgressBarConfig cfg, int autoX, int autoY, int autoSize) {
        if (cfg.customIcon) {
            // Float config values are rounded; size is at least 1 so the scale in draw is never
            // zero or negative. The custom rect ignores the auto position and is relative to the
            // HUD's local origin.
            return new Rect(Math.round(cfg.iconX), Math.round(cfg.iconY), Math.max(1, Math.round(cfg.iconSize)));
        }
        return new Rect(autoX, autoY, autoSize);
    }

    /**
     * Draws {@code stack} filling {@code rect}, assuming a native icon of {@code nativeSize}.
     * Matching size draws directly; other sizes scale around the rect's top-left.
     */
    public static void draw(GuiGraphicsExtractor graphics, ItemStack stack, Rect rect, int nativeSize) {
        // An exact size match skips the matrix push and scale.
        if (rect.size() == nativeSize) {
            graphics.item(stack, rect.x(), rect.y());
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(rect.x(), rect.y());
        // Float division: a 20px rect over a 16px icon gives 1.25; integer division would truncate
        // to 1.
        graphics.pose().scale((float) rect.size() / nativeSize);
        graphics.item(stack, 0, 0);
        graphics.pose().popMatrix();
    }
}
