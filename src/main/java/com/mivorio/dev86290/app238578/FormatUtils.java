package com.mivorio.dev86290.app238578;

import java.util.Locale;

/**
 * Formats times as m:ss (h:mm:ss from an hour) and byte counts in B, KB or MB.
 */
final class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private FormatUtils() {
    }

    static String formatMillis(int millis) {
        return formatSeconds(millis / 1000);
    }

    static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    private static int unitOf(long bytes) {
        int unit = 0;
        while (unit < UNITS.length - 1 && bytes >= 1024L << (10 * unit)) {
            unit++;
        }
        return unit;
    }

    private static double inUnit(long bytes, int unit) {
        return bytes / (double) (1L << (10 * unit));
    }

    /**
     * format takes the amount and the unit, as "%.1f %s".
     */
    static String formatSize(long bytes, String format) {
        int unit = unitOf(bytes);
        return String.format(Locale.US, format, inUnit(bytes, unit), UNITS[unit]);
    }

    /**
     * format takes the amount so far, the total and the unit, both in the total's unit.
     */
    static String formatProgress(long progress, long total, String format) {
        int unit = unitOf(total);
        return String.format(Locale.US, format, inUnit(progress, unit), inUnit(total, unit), UNITS[unit]);
    }

    /**
     * Bytes as the kilobytes that a progress bar's int range holds.
     */
    static int toProgressUnits(long bytes) {
        return (int) (bytes / 1024);
    }
}
