package com.gallelia.fanfeatures.hud;

import com.gallelia.fanfeatures.config.Anchored;
import com.gallelia.fanfeatures.config.HAlign;
import com.gallelia.fanfeatures.config.VAlign;

/**
 * Resolves the on-screen origin of a box from its horizontal and vertical alignment and offsets,
 * clamped so the box stays on screen.
 */
public final class HudPositioning {

    /**
     * Pixel band around the screen center where the dragged box's center is considered
     * "exactly centered" and snapped on an axis.
     */
    private static final int CENTER_SNAP_BAND = 10;

    private HudPositioning() {}

    /**
     * width must be the on-screen (scaled) size for the clamp to keep the box visible.
     */
    public static int resolveX(int screenWidth, int width, HAlign hAlign, int offsetX) {
        int x = switch (hAlign) {
            case LEFT -> offsetX;
            // RIGHT measures the offset from the right edge to the box's right side.
            case RIGHT -> screenWidth - offsetX - width;
            // MIDDLE: a positive offset moves the box left of center.
            case MIDDLE -> screenWidth / 2 - width / 2 - offsetX;
        };
        // A box wider than the screen clamps to 0.
        return clamp(x, 0, Math.max(0, screenWidth - width));
    }

    public static int resolveY(int screenHeight, int height, VAlign vAlign, int offsetY) {
        int y = switch (vAlign) {
            case TOP -> offsetY;
            case BOTTOM -> screenHeight - offsetY - height;
            case CENTER -> screenHeight / 2 - height / 2 - offsetY;
        };
        return clamp(y, 0, Math.max(0, screenHeight - height));
    }

    /**
     * Recomputes a box's alignment and offsets from its top-left corner after a drag: on each
     * axis the box anchors to the near edge when its center is in the outer third, otherwise to
     * the middle, with offset 0 when its center is within the snap band. The offset is computed
     * against the resolve formula so resolving it again yields the same corner.
     *
     * @param boxX top-left x of the box
     * @param boxY top-left y of the box
     */
    public static void updateFromDrag(Anchored pos, int screenWidth, int screenHeight,
                                      int boxX, int boxY, int boxWidth, int boxHeight) {
        int centerX = boxX + boxWidth / 2;
        // Thirds use integer division; on a 480px screen the boundaries are 160 and 320.
        if (centerX <= screenWidth / 3) {
            pos.setHAlign(HAlign.LEFT);
            pos.setX(boxX);
        } else if (centerX >= screenWidth / 3 * 2) {
            pos.setHAlign(HAlign.RIGHT);
            pos.setX(screenWidth - boxWidth - boxX);
        } else {
            pos.setHAlign(HAlign.MIDDLE);
            // Snap to exact center when within the band around the screen center.
            int screenCenterX = screenWidth / 2;
            // Exclusive band, so centers within 9px either side snap to offset 0.
            if (centerX > screenCenterX - CENTER_SNAP_BAND && centerX < screenCenterX + CENTER_SNAP_BAND) {
                pos.setX(0);
            } else {
                // The inverse of the MIDDLE formula in resolveX, giving back boxX when resolved.
                pos.setX(screenWidth / 2 - boxWidth / 2 - boxX);
            }
        }

        int centerY = boxY + boxHeight / 2;
        if (centerY <= screenHeight / 3) {
            pos.setVAlign(VAlign.TOP);
            pos.setY(boxY);
        } else if (centerY >= screenHeight / 3 * 2) {
            pos.setVAlign(VAlign.BOTTOM);
            pos.setY(screenHeight - boxHeight - boxY);
        } else {
            pos.setVAlign(VAlign.CENTER);
            // Snap to exact center when within the band around the screen center.
            int screenCenterY = screenHeight / 2;
            if (centerY > screenCenterY - CENTER_SNAP_BAND && centerY < screenCenterY + CENTER_SNAP_BAND) {
                pos.setY(0);
            } else {
                pos.setY(screenHeight / 2 - boxHeight / 2 - boxY);
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        // Guards an empty range; resolveX/resolveY already keep max at 0 or above.
        if (max < min) return min;
        return Math.max(min, Math.min(max, value));
    }
}
