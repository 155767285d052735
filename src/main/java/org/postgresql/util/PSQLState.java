/*
 * Gives each driver error kind a five-character SQLSTATE code, which PSQLException passes on to
 * SQLException through getState.
 */
package org.postgresql.util;

/**
 * The SQLSTATE codes the driver reports.
 */
public enum PSQLState {
    CONNECTION_UNABLE_TO_CONNECT("08001"),
    CONNECTION_REJECTED("08004"),
    NOT_IMPLEMENTED("0A000"),
    NO_DATA("02000"),
    /**
     * TimestampUtils reports this when date, time or timestamp text cannot be parsed.
     */
    BAD_DATETIME_FORMAT("22007"),
    CANNOT_COERCE("22018"),
    UNDEFINED_COLUMN("42703"),
    OBJECT_NOT_IN_STATE("55000"),
    UNEXPECTED_ERROR("XX000");

    private final String state;

    PSQLState(String state) {
        this.state = state;
    }

    /**
     * @return the SQLSTATE code
     */
    public String getState() {
        return state;
    }
}
