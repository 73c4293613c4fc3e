package com.gallelia.fanfeatures.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.HAlign;
import com.gallelia.fanfeatures.config.VAlign;

import org.junit.jupiter.api.Test;

/** Where a box lands on a 480x270 screen, and what a drag stores for it. */
class HudPositioningTest {
    @Test
    void resolvesEachAnchorAndKeepsTheBoxOnScreen() {
        assertEquals(8, HudPositioning.resolveX(480, 90, HAlign.LEFT, 8));
        assertEquals(382, HudPositioning.resolveX(480, 90, HAlign.RIGHT, 8));
        // A positive MIDDLE offset moves the box left of center.
        assertEquals(185, HudPositioning.resolveX(480, 90, HAlign.MIDDLE, 10));
        assertEquals(0, HudPositioning.resolveX(480, 90, HAlign.LEFT, -20));
        assertEquals(390, HudPositioning.resolveX(480, 90, HAlign.LEFT, 1000));
        assertEquals(0, HudPositioning.resolveX(480, 600, HAlign.MIDDLE, 0));
        assertEquals(5, HudPositioning.resolveY(270, 19, VAlign.TOP, 5));
        assertEquals(246, HudPositioning.resolveY(270, 19, VAlign.BOTTOM, 5));
        assertEquals(116, HudPositioning.resolveY(270, 19, VAlign.CENTER, 10));
    }

    @Test
    void dragAnchorsToTheNearThirdAndResolvesBackToTheSameCorner() {
        // {boxX, boxY, hAlign, vAlign}: centers on the thirds' bounds (160 / 320, 90 / 180) and between.
        Object[][] drags = {
                {115, 81, HAlign.LEFT, VAlign.TOP}, {116, 82, HAlign.MIDDLE, VAlign.CENTER},
                {275, 171, HAlign.RIGHT, VAlign.BOTTOM}, {274, 170, HAlign.MIDDLE, VAlign.CENTER}};
        GroupPosition pos = new GroupPosition();
        for (Object[] drag : drags) {
            int x = (int) drag[0], y = (int) drag[1];
            HudPositioning.updateFromDrag(pos, 480, 270, x, y, 90, 19);
            assertEquals(drag[2], pos.hAlign);
            assertEquals(drag[3], pos.vAlign);
            assertEquals(x, HudPositioning.resolveX(480, 90, pos.hAlign, pos.x));
            assertEquals(y, HudPositioning.resolveY(270, 19, pos.vAlign, pos.y));
        }
        // Within 10 px of the screen center: snapped to offset 0, exactly centered.
        HudPositioning.updateFromDrag(pos, 480, 270, 204, 120, 90, 19);
        assertEquals(0, pos.x);
        assertEquals(0, pos.y);
        assertEquals(195, HudPositioning.resolveX(480, 90, pos.hAlign, pos.x));
    }
}
