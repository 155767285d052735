/*
 * Checks the two helpers the result set's getters rest on: reading PostgreSQL's boolean text
 * forms, and reading dates, times and timestamps in a calendar's time zone.
 */
package org.postgresql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.postgresql.util.PSQLException;

/**
 * The rules that the result set's getters rest on.
 */
class TypeRulesTest {
    @Test
    void booleanTextForms() throws PSQLException {
        // " yes " passes because castToBoolean trims and lower-cases with Locale.ROOT before
        // matching.
        for (String value : List.of("t", "TRUE", " yes ", "Y", "on", "1")) {
            assertTrue(BooleanTypeUtil.castToBoolean(value), value);
        }
        for (String value : List.of("f", "False", "no", "N", "OFF", "0")) {
            assertFalse(BooleanTypeUtil.castToBoolean(value), value);
        }
        // null reads as false instead of throwing, while text outside the twelve forms, such as
        // "maybe", throws.
        assertFalse(BooleanTypeUtil.castToBoolean(null));
        assertThrows(PSQLException.class, () -> BooleanTypeUtil.castToBoolean("maybe"));
    }

    @Test
    void datesAndTimesReadInTheCalendarsZone() throws PSQLException {
        TimestampUtils utils = new TimestampUtils();
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // Tokyo is UTC+9, so 07:08:09.25 there is 22:08:09.250 UTC on the previous day, and
        // midnight on May 6 there is 15:00 UTC on May 5.
        assertEquals(Instant.parse("2024-05-05T22:08:09.250Z"),
                utils.toTimestamp(tokyo, "2024-05-06 07:08:09.25").toInstant());
        assertEquals(Instant.parse("2024-05-05T15:00:00Z").toEpochMilli(), utils.toDate(tokyo, "2024-05-06").getTime());
        // A null calendar means the system default zone, the same zone Timestamp.valueOf and
        // Date.valueOf use, so both sides agree on any machine.
        assertEquals(Timestamp.valueOf("2024-05-06 07:08:09.25"), utils.toTimestamp(null, "2024-05-06 07:08:09.25"));
        assertEquals(Date.valueOf("2024-05-06"), utils.toDate(null, "2024-05-06"));
        assertEquals(Time.valueOf("07:08:09"), utils.toTime(null, "07:08:09"));
        assertNull(utils.toTime(null, null));
        // Month 13 makes LocalDate.parse throw, and toDate wraps that in a PSQLException.
        assertThrows(PSQLException.class, () -> utils.toDate(null, "2024-13-01"));
    }
}
