package org.postgresql.util.internal;

/**
 * Marks values known not to be null.
 */
public class Nullness {
    /**
     * @param ref a value
     * @param <T> its type
     * @return the value
     */
    public static <T> T castNonNull(T ref) {
        return ref;
    }

    /**
     * @param ref a value
     * @param message the message when it is null
     * @param <T> its type
     * @return the value
     * @throws NullPointerException if it is null
     */
    public static <T> T castNonNull(T ref, String message) {
        if (ref == null) {
            throw new NullPointerException(message);
        }
        return ref;
    }
}
