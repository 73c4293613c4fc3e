/*
 * Queues sets of rare-drop alert lines and shows them one at a time, for two seconds each. Nothing
 * advances on its own: the queue moves only when isShowing or currentLines calls advance. Each
 * alert that is newly shown plays the configured sound unless sound is suppressed or turned off.
 */
package com.gallelia.fanfeatures.raredrop;

import com.gallelia.fanfeatures.config.ConfigManager;
import com.gallelia.fanfeatures.hud.AlertLines;
import com.gallelia.fanfeatures.sound.SoundPlayer;
import com.gallelia.fanfeatures.sound.SoundVisibility;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Displays a brief overlay alert for rare drops.
 *
 * <p>Alerts are queued so a burst shows each one in turn instead of
 * overwriting the last.</p>
 */
public final class RareDropAlert {
    private static final long DISPLAY_DURATION_MILLIS = 2_000L;

    private static final Deque<List<List<AlertLines.Segment>>> queue = new ArrayDeque<>();

    private static List<List<AlertLines.Segment>> current;
    private static long hideAtMillis;

    private RareDropAlert() {
    }

    public static void trigger(List<List<AlertLines.Segment>> lines) {
        queue.addLast(lines);
    }

    private static void advance() {
        long now = System.currentTimeMillis();
        // An alert that is past hideAtMillis is dropped here even when the queue is empty, so
        // current becomes null and isShowing returns false.
        boolean expired = current == null || now >= hideAtMillis;
        if (expired) {
            current = queue.pollFirst();
            if (current != null) {
                // The time is counted from when the alert is taken from the queue, so queued
                // alerts wait their turn. For example, with two triggers and calls at 0 and at
                // 2500, the first alert shows until 2000 and the second from 2500 until 4500.
                hideAtMillis = now + DISPLAY_DURATION_MILLIS;
                if (!SoundVisibility.isSuppressed() && ConfigManager.get().rareDropScales.soundEnabled) {
                    SoundPlayer.play(ConfigManager.get().rareDropScalesSound);
                }
            } else {
                hideAtMillis = 0L;
            }
        }
    }

    public static boolean isShowing() {
        advance();
        return current != null;
    }

    public static List<List<AlertLines.Segment>> currentLines() {
        advance();
        return current;
    }
}
