/*
 * Runs SQL through the connection's executor and keeps the outcome in a PbqStatementResultHandler,
 * which getResultSet, getUpdateCount and getMoreResults then read. Each execute or executeBatch
 * replaces the handler, so the results of an earlier run are dropped. close clears the handler,
 * after which getResultSet returns null and getUpdateCount returns -1. Batched SQL is kept as text
 * and sent as one string joined with semicolons. maxFieldSize is held here and passed to the
 * handler each time a result set is requested.
 */
package org.postgresql.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.postgresql.Driver;
import org.postgresql.util.GT;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * A statement run through the pay-by-query service; one execution may give several results.
 */
public class PbqStatement implements Statement {
    private final PayByQueryConnection connection;
    /**
     * Holds the addBatch statements in order; executeBatch sends them and then empties the list,
     * and clearBatch empties it without sending.
     */
    private final List<String> batch = new ArrayList<>();
    /**
     * Null before the first execute and after close; the getters test for null and then report no
     * result instead of failing.
     */
    private PbqStatementResultHandler handler;
    /**
     * Zero until setMaxFieldSize is called.
     */
    private int maxFieldSize;
    private boolean closeOnCompletion;
    private boolean closed;

    /**
     * @param connection the connection the statement runs on
     */
    public PbqStatement(PayByQueryConnection connection) {
        this.connection = connection;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // execute reports whether there is a result set; SQL whose current result has none makes
        // this throw with state NO_DATA instead of returning null.
        if (!execute(sql)) {
            throw new PSQLException(GT.tr("No results were returned by the query."), PSQLState.NO_DATA);
        }
        return getResultSet();
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        // The boolean from execute is ignored; the count comes from the handler.
        execute(sql);
        return getUpdateCount();
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        // The handler is replaced before the executor runs, so if the executor throws, the new
        // handler, holding no results, stays in place of the old one.
        handler = new PbqStatementResultHandler(this);
        handler.addResult(connection.getExecutor().execute(sql));
        // The result set is requested with the current maxFieldSize; getResultSet asks the handler
        // again on each call.
        return getResultSet() != null;
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return handler == null ? null : handler.getResultSet(maxFieldSize);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        // -1 means there is no handler; the handler's count is narrowed to int, so a count above
        // Integer.MAX_VALUE wraps around.
        return handler == null ? -1 : (int) handler.getUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        // With no handler, or no further result, the answer is false and the current results stay
        // open.
        if (handler == null || !handler.next()) {
            return false;
        }
        // Earlier results are closed only after the handler has moved on, so the current one stays
        // usable until a next result exists.
        handler.closeAllPrevious();
        return getResultSet() != null;
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        batch.add(sql);
    }

    @Override
    public void clearBatch() throws SQLException {
        batch.clear();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        handler = new PbqStatementResultHandler(this);
        // The whole batch goes in one call: addBatch("A") then addBatch("B") sends "A;B", and the
        // counts returned come from the handler's getBatchUpdateCount.
        handler.addResult(connection.getExecutor().execute(String.join(";", batch)));
        // Cleared only after the executor returns, so if it throws, the batch is kept and can be
        // sent again.
        batch.clear();
        return handler.getBatchUpdateCount();
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return maxFieldSize;
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        // Any int is stored, negative values included.
        maxFieldSize = max;
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        closeOnCompletion = true;
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return closeOnCompletion;
    }

    /**
     * Called when a result set of this statement is closed: closes the statement if it was asked to.
     *
     * @throws SQLException never
     */
    public void checkCompletion() throws SQLException {
        // Closes only if closeOnCompletion was called earlier.
        if (closeOnCompletion) {
            close();
        }
    }

    @Override
    public void close() throws SQLException {
        closed = true;
        // Dropping the handler makes later getResultSet, getUpdateCount and getMoreResults report
        // no result; the handler itself is not called here.
        handler = null;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return connection;
    }

    @Override
    public int getMaxRows() throws SQLException {
        // Row limits, escape processing, timeouts, cancel, warnings, cursor names and fetch
        // settings all throw; of the size settings only maxFieldSize is kept.
        throw Driver.notImplemented(this.getClass(), "getMaxRows()");
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setMaxRows(int)");
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setEscapeProcessing(boolean)");
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getQueryTimeout()");
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setQueryTimeout(int)");
    }

    @Override
    public void cancel() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "cancel()");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getWarnings()");
    }

    @Override
    public void clearWarnings() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "clearWarnings()");
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setCursorName(String)");
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setFetchDirection(int)");
    }

    @Override
    public int getFetchDirection() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getFetchDirection()");
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setFetchSize(int)");
    }

    @Override
    public int getFetchSize() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getFetchSize()");
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getResultSetConcurrency()");
    }

    @Override
    public int getResultSetType() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getResultSetType()");
    }

    /**
     * Only the no-argument getMoreResults works; the form that chooses what happens to the current
     * result throws.
     */
    @Override
    public boolean getMoreResults(int current) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getMoreResults(int)");
    }

    /**
     * getGeneratedKeys and the generated-key variants of execute and executeUpdate all throw.
     */
    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getGeneratedKeys()");
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "executeUpdate(String, int)");
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "executeUpdate(String, int[])");
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "executeUpdate(String, String[])");
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "execute(String, int)");
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "execute(String, int[])");
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "execute(String, String[])");
    }

    /**
     * Holdability and pooling settings throw instead of returning defaults.
     */
    @Override
    public int getResultSetHoldability() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getResultSetHoldability()");
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setPoolable(boolean)");
    }

    @Override
    public boolean isPoolable() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isPoolable()");
    }

    /**
     * unwrap and isWrapperFor throw for any interface, including Statement itself.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "unwrap(Class<T>)");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isWrapperFor(Class<?>)");
    }
}
