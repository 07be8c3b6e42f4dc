/*
 * Rearranges stored date and time strings for display by splitting them as text, so a value of an
 * unexpected form is returned unchanged rather than causing an error.
 */
package com.jallevo.educatednumbers;

/**
 * Formats the stored dates (yyyy-MM-dd) and times (HH:mm, perhaps with seconds) for display.
 */
public class FormatHelper {
    /**
     * "2026-11-01" becomes "01/11/2026", and so does "2026-11-01 12:50"; a value of another form
     * is returned as it is.
     */
    public static String formatDate(String date) {
        // Anything after the first space, such as a time, is dropped before the date is split at
        // its hyphens.
        String[] parts = date.split(" ")[0].split("-");
        if (parts.length != 3)
            return date;
        return parts[2] + "/" + parts[1] + "/" + parts[0];
    }

    /**
     * "16:50:00" becomes "16:50".
     */
    public static String formatTime(String time) {
        String[] parts = time.split(":");
        // "16:50" comes back unchanged, and "1650" has only one part, so it is returned as it is.
        return parts.length < 2 ? time : parts[0] + ":" + parts[1];
    }
}
