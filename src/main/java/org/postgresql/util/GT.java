package org.postgresql.util;

import java.text.MessageFormat;

/**
 * Formats the driver's messages.
 */
public class GT {
    /**
     * @param message the message, with {@code {0}}, {@code {1}}... for the arguments
     * @param args the arguments
     * @return the message with its arguments filled in
     */
    public static String tr(String message, Object... args) {
        return MessageFormat.format(message, args);
    }
}
