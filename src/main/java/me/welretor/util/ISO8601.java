/*
 * Formats and parses UTC timestamps with a literal Z suffix. Every call gets a new
 * SimpleDateFormat from utcFormat, so no formatter instance is shared between calls or threads.
 */
package me.welretor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 text of dates in UTC, e.g. 2026-12-01T10:00:00.000Z.
 */
public final class ISO8601 {

    /**
     * The quoted 'Z' is matched as the letter itself, not read as a zone; the zone comes only from
     * setTimeZone.
     */
    private static final String WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private ISO8601() {
    }

    public static String fromDate(Date date) {
        return utcFormat(WITH_MILLIS).format(date);
    }

    /** Reads both the form with and the one without milliseconds. */
    public static Date toDate(String text) throws ParseException {
        try {
            // Text without the .SSS part fails here and falls to the catch; if the second pattern
            // fails too, its ParseException reaches the caller.
            return utcFormat(WITH_MILLIS).parse(text);
        } catch (ParseException e) {
            return utcFormat(WITHOUT_MILLIS).parse(text);
        }
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        // Locale.US keeps the digits and separators the same whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
