package org.postgresql.util;

import java.sql.SQLException;

/**
 * An {@link SQLException} carrying a {@link PSQLState}'s SQLSTATE.
 */
public class PSQLException extends SQLException {
    /**
     * @param msg the message
     * @param state the state
     */
    public PSQLException(String msg, PSQLState state) {
        super(msg, state.getState());
    }

    /**
     * @param msg the message
     * @param state the state
     * @param cause the cause
     */
    public PSQLException(String msg, PSQLState state, Throwable cause) {
        super(msg, state.getState(), cause);
    }
}
