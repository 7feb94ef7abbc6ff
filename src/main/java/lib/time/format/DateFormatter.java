package lib.time.format;

import org.joda.time.DateTimeZone;

/**
 * Names the device's time zone as it stands at a given instant, e.g. "EST" or "EDT".
 */
public final class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the short name of the default time zone at the instant, in milliseconds since the
     * epoch.
     */
    public String format(long instant) {
        return DateTimeZone.getDefault().getShortName(instant);
    }
}
