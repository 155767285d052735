package org.postgresql.jdbc;

import java.util.Locale;

import org.postgresql.util.GT;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * Reads PostgreSQL's text forms of a boolean.
 */
class BooleanTypeUtil {
    /**
     * @param value {@code t, true, yes, y, on, 1} or {@code f, false, no, n, off, 0}, any case; or null
     * @return the boolean; false for null
     * @throws PSQLException for any other text
     */
    static boolean castToBoolean(String value) throws PSQLException {
        if (value == null) {
            return false;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "t": case "true": case "yes": case "y": case "on": case "1":
                return true;
            case "f": case "false": case "no": case "n": case "off": case "0":
                return false;
            default:
                throw new PSQLException(GT.tr("Cannot cast to boolean: \"{0}\"", value), PSQLState.CANNOT_COERCE);
        }
    }
}
