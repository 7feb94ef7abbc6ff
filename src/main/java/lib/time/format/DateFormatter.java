package lib.time.format;

import java.util.Date;
import java.util.TimeZone;

/**
 * Names the device's time zone as it stands at a given instant, e.g. "EST" or "EDT"; the zone is read at each
 * call, so a change of the device's zone shows at once.
 */
public final class DateFormatter {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    private static final DateFormatter INSTANCE = new DateFormatter();

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the short name of the default time zone at the instant, in milliseconds since the
     * epoch.
     */
    public String format(long instant) {
        TimeZone zone = TimeZone.getDefault();
        // The daylight flag is taken for the given instant, not for now, so a winter instant gives
        // the standard name even in summer.
        return zone.getDisplayName(zone.inDaylightTime(new Date(instant)), TimeZone.SHORT);
    }
}
