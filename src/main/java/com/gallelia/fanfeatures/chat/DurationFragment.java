package com.gallelia.fanfeatures.chat;

/**
 * Shared regex fragment for the "Xd, Xh, Xm, Xs" duration pattern
 * used in cooldown messages and potion messages.
 * Each component is optional — e.g. "5h" alone is valid.
 */
public final class DurationFragment {

    /**
     * Embeddable regex string with four optional groups, in order:
     * days, hours, minutes, seconds.
     */
    public static final String PATTERN =
            "(?:(\\d+)d,?\\s*)?" +
                    "(?:(\\d+)h,?\\s*)?" +
                    "(?:(\\d+)m,?\\s*)?" +
                    "(?:(\\d+)s)?";

    private DurationFragment() {}

    public static Integer toSeconds(String daysGroup, String hoursGroup, String minutesGroup, String secondsGroup) {
        // Null, not 0, is returned when no part is present, so callers can tell "no duration" from
        // a zero duration.
        if (daysGroup == null && hoursGroup == null && minutesGroup == null && secondsGroup == null) return null;
        int d = daysGroup != null ? Integer.parseInt(daysGroup) : 0;
        int h = hoursGroup != null ? Integer.parseInt(hoursGroup) : 0;
        int m = minutesGroup != null ? Integer.parseInt(minutesGroup) : 0;
        int s = secondsGroup != null ? Integer.parseInt(secondsGroup) : 0;
        // Example: "1d, 8h, 29m, 45s" gives 86400 + 28800 + 1740 + 45 = 116985. Integer.parseInt
        // throws for a group beyond int range.
        return d * 86400 + h * 3600 + m * 60 + s;
    }
}
