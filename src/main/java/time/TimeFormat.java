/*
 * Formats millisecond values as readable text: a duration as hours, minutes, seconds and
 * milliseconds, and a timestamp as a local 12-hour date with an AM/PM marker.
 */
package time;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeFormat {
    private static final Calendar calendar = Calendar.getInstance();

    static {
        if (calendar != null) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        }
    }

    public static String formatDuration(long duration) {
        // Each unit is the whole total and is reduced with % only when printed, so 3723004 ms
        // prints 1h 02' 03" 004 and hours are never wrapped.
        long h = duration / (1000 * 60 * 60);
        long m = duration / (1000 * 60);
        long s = duration / (1000);
        long t = duration;

        return String.format("%d%s %02d%s %02d%s %03d",
                h, "h",
                m % 60, "'",
                s % 60, "\"",
                t % 1000
        );
    }

    public static String formatDate(long time) {
        final String dateFormat = "yyyy/MM/dd " + "hh:mm:ss:SSS aa";
        if (dateFormat == null)
            return null;

        final String trimedFormat = dateFormat.trim();

        return new SimpleDateFormat(trimedFormat).format(Long.valueOf(time));
    }
}
