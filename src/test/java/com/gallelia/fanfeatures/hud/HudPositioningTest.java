package com.gallelia.fanfeatures.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gallelia.fanfeatures.config.GroupPosition;
import com.gallelia.fanfeatures.config.HAlign;
import com.gallelia.fanfeatures.config.VAlign;

import org.junit.jupiter.api.Test;

/** The rule a drag in the Move HUD editor rests on: thirds, centre snap, and resolving back. */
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
    void horizontalThirdsSnapAndRoundTrip() {
        // A 60 px wide box on a 480 px screen: thirds at 160 and 320, snap while the centre is 231..249.
        Object[][] cases = {
                {130, HAlign.LEFT, 130}, {131, HAlign.MIDDLE, 79}, {200, HAlign.MIDDLE, 10},
                {201, HAlign.MIDDLE, 0}, {219, HAlign.MIDDLE, 0}, {220, HAlign.MIDDLE, -10},
                {289, HAlign.MIDDLE, -79}, {290, HAlign.RIGHT, 130}, {420, HAlign.RIGHT, 0},
        };
        for (Object[] c : cases) {
            GroupPosition pos = new GroupPosition();
            int boxX = (int) c[0];
            HudPositioning.updateFromDrag(pos, 480, 270, boxX, 100, 60, 20);
            assertEquals(c[1] + " " + c[2], pos.hAlign + " " + pos.x, "box at x " + boxX);
            int expectedX = pos.x == 0 && pos.hAlign == HAlign.MIDDLE ? 210 : boxX;
            assertEquals(expectedX, HudPositioning.resolveX(480, 60, pos.hAlign, pos.x));
        }
    }

    @Test
    void verticalThirdsSnapAndRoundTrip() {
        // A 20 px tall box on a 270 px screen: thirds at 90 and 180, snap while the centre is 126..144.
        Object[][] cases = {
                {80, VAlign.TOP, 80}, {81, VAlign.CENTER, 44}, {115, VAlign.CENTER, 10},
                {116, VAlign.CENTER, 0}, {134, VAlign.CENTER, 0}, {135, VAlign.CENTER, -10},
                {169, VAlign.CENTER, -44}, {170, VAlign.BOTTOM, 80}, {250, VAlign.BOTTOM, 0},
        };
        for (Object[] c : cases) {
            GroupPosition pos = new GroupPosition();
            int boxY = (int) c[0];
            HudPositioning.updateFromDrag(pos, 480, 270, 10, boxY, 60, 20);
            assertEquals(c[1] + " " + c[2], pos.vAlign + " " + pos.y, "box at y " + boxY);
            int expectedY = pos.y == 0 && pos.vAlign == VAlign.CENTER ? 125 : boxY;
            assertEquals(expectedY, HudPositioning.resolveY(270, 20, pos.vAlign, pos.y));
        }
    }
}
