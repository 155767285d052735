package org.postgresql.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Calendar;

import org.postgresql.util.GT;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * Reads dates, times and timestamps from their text in a {@link Calendar}'s time zone.
 */
public class TimestampUtils {
    /**
     * @param cal the time zone's calendar; null for the default zone
     * @param s {@code yyyy-MM-dd}, or null
     * @return the date, or null
     * @throws PSQLException if the text is no date
     */
    public Date toDate(Calendar cal, String s) throws PSQLException {
        if (s == null) {
            return null;
        }
        try {
            return new Date(LocalDate.parse(s).atStartOfDay(zone(cal)).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            throw badValue("date", s, e);
        }
    }

    /**
     * @param cal the time zone's calendar; null for the default zone
     * @param s {@code HH:mm:ss[.f]}, or null
     * @return the time on 1970-01-01, or null
     * @throws PSQLException if the text is no time
     */
    public Time toTime(Calendar cal, String s) throws PSQLException {
        if (s == null) {
            return null;
        }
        try {
            LocalDateTime time = LocalTime.parse(s).atDate(LocalDate.ofEpochDay(0));
            return new Time(time.atZone(zone(cal)).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            throw badValue("time", s, e);
        }
    }

    /**
     * @param cal the time zone's calendar; null for the default zone
     * @param s {@code yyyy-MM-dd HH:mm:ss[.f]}, or null
     * @return the timestamp, or null
     * @throws PSQLException if the text is no timestamp
     */
    public Timestamp toTimestamp(Calendar cal, String s) throws PSQLException {
        if (s == null) {
            return null;
        }
        try {
            return Timestamp.from(LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone(cal)).toInstant());
        } catch (DateTimeParseException e) {
            throw badValue("timestamp", s, e);
        }
    }

    private static ZoneId zone(Calendar cal) {
        return cal == null ? ZoneId.systemDefault() : cal.getTimeZone().toZoneId();
    }

    private static PSQLException badValue(String type, String s, Exception e) {
        return new PSQLException(GT.tr("Bad value for type {0} : {1}", type, s), PSQLState.BAD_DATETIME_FORMAT, e);
    }
}
