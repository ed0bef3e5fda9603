package com.seltetec.srv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time and duration formatting helpers.
 */
public final class Time {
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Shared instance returned for zero input; its fields are public and must not be changed.
     */
    public static final Duration ZERO_DURATION = new Duration();

    public static final class Duration {
        public int hours;
        public int minutes;
        public int seconds;
        public int millis;

        public String getHours() {
            return two(hours);
        }

        public String getMinutes() {
            return two(minutes);
        }

        public String getSeconds() {
            return two(seconds);
        }

        public String getMillis() {
            if (millis < 10) {
                return "00" + millis;

            } else if (millis < 100) {
                return "0" + millis;

            } else {
                return Integer.toString(millis);
            }
        }

        public String getMillisFraction() {
            // Millis scaled to a two-digit fraction of 60, e.g. 500 ms gives "30".
            return two((int) (60.0 * ((double) millis / 1000.0)));
        }

        private static String two(int value) {
            return value < 10 ? "0" + value : Integer.toString(value);
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so it is used only inside the synchronized
     * getGmtServerFormat.
     */
    private static final SimpleDateFormat GMT_SERVER_FORMAT
            = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);

    private Time() {
    }

    static {
        GMT_SERVER_FORMAT.setTimeZone(UTC);
    }

    /**
     * Generate duration in format: [hh]2:mm:ss.zzz
     *
     * @param millis duration in milliseconds
     * @return formatted duration
     */
    public static String getDuration(long millis) {
        return getDuration(millis, true);
    }

    public static Duration toDuration(long millis) {
        if (millis == 0) return ZERO_DURATION;

        // Reading the time in UTC turns a duration into clock fields; HOUR_OF_DAY wraps after 24
        // h, so 90,000,000 ms (25 h) gives 1 hour.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(UTC);
        cal.setTimeInMillis(millis);

        Duration d = new Duration();
        d.hours = cal.get(Calendar.HOUR_OF_DAY);
        d.minutes = cal.get(Calendar.MINUTE);
        d.seconds = cal.get(Calendar.SECOND);
        d.millis = cal.get(Calendar.MILLISECOND);

        return d;
    }

    /**
     * Generate duration in format, depending on withMillis parameter:
     * <pre>
     * false: [hh]2:mm:ss
     *  true: [hh]2:mm:ss.zzz
     * </pre>
     *
     * @param millis duration in milliseconds
     * @param withMillis whether to include or exclude millis
     * @return formatted duration, null is millis is less than 1000.
     */
    public static String getDuration(long millis, boolean withMillis) {
        // Under one second gives null, not "0:00:00".
        if (millis < 1000L) return null;

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(UTC);
        cal.setTimeInMillis(millis);

        StringBuilder sb = new StringBuilder();
        // Hours are not padded, e.g. 3,723,045 ms gives "1:02:03.045".
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(':');
        twoDigit(sb, cal.get(Calendar.MINUTE));
        sb.append(':');
        twoDigit(sb, cal.get(Calendar.SECOND));

        if (withMillis) {

            int m = cal.get(Calendar.MILLISECOND);
            sb.append('.');
            if (m < 10) {
                sb.append("00");

            } else if (m < 100) {
                sb.append("0");
            }
            sb.append(m);
        }

        return sb.toString();
    }

    private static StringBuilder twoDigit(StringBuilder sb, int value) {
        if (value < 10) sb.append('0');
        sb.append(value);
        return sb;
    }

    /**
     * Format time/date in GMT server format (EEE, dd MMM yyyy HH:mm:ss).
     *
     * @param date date to be formatted
     * @return formatted date
     */
    public static synchronized String getGmtServerFormat(Date date) {
        return GMT_SERVER_FORMAT.format(date);
    }
}
