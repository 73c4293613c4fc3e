package com.gallelia.fanfeatures.hud;

/**
 * Formats a countdown for the HUD: from the largest non-zero unit down to seconds, every lower
 * unit printed, e.g. "45s", "1m 30s", "1h 0m 5s", "1d 23h 59m 59s".
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    public static String format(int seconds) {
        int total = Math.max(0, seconds);
        int days = total / 86400;
        int hours = total % 86400 / 3600;
        int minutes = total % 3600 / 60;
        int secs = total % 60;
        if (days > 0) return days + "d " + hours + "h " + minutes + "m " + secs + "s";
        if (hours > 0) return hours + "h " + minutes + "m " + secs + "s";
        if (minutes > 0) return minutes + "m " + secs + "s";
        return secs + "s";
    }
}
