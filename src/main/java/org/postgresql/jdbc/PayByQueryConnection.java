/*
 * Holds what the statements of one connection share: a PbqExecutor built from the connection
 * properties, a TimestampUtils instance and the disableColumnSanitiser flag, all fixed at
 * construction. createStatement hands out PbqStatement objects that reach back here through
 * getExecutor and the other getters, so the SQL of every statement on this connection goes through
 * the same executor. close only sets the flag that isClosed reports. Every other Connection method
 * throws: the setClientInfo forms throw an SQLClientInfoException wrapping the not-implemented
 * exception, and the rest throw the exception built by Driver.notImplemented.
 */
package org.postgresql.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.postgresql.Driver;
import org.postgresql.PGProperty;

/**
 * A connection whose statements run through the pay-by-query service.
 */
public class PayByQueryConnection implements Connection {
    /**
     * Built once in the constructor and returned by getExecutor to every statement of this
     * connection; its client is bound to the clusterId property read at that time.
     */
    private final PbqExecutor executor;
    /**
     * One instance per connection; getTimestampUtils returns this same object on every call.
     */
    private final TimestampUtils timestampUtils = new TimestampUtils();
    /**
     * Parsed with Boolean.parseBoolean from the disableColumnSanitiser property, whose default is
     * "false"; only the text "true", in any case, gives true, so values such as "yes" or "1" leave
     * it false.
     */
    private final boolean columnSanitiserDisabled;
    /**
     * Set by close and never cleared; isClosed is the only method that reads it.
     */
    private boolean closed;

    /**
     * @param info the connection properties
     */
    public PayByQueryConnection(Properties info) {
        // The cluster id is read from info now, so changing the properties after construction does
        // not reach the executor.
        this.executor = new PbqExecutor(info);
        this.columnSanitiserDisabled = Boolean.parseBoolean(PGProperty.DISABLE_COLUMN_SANITISER.get(info));
    }

    /**
     * @return the executor the statements run through
     */
    public PbqExecutor getExecutor() {
        // PbqStatement calls this on each execution, so all SQL of this connection passes through
        // this one executor.
        return executor;
    }

    /**
     * @return whether column names keep their case when they are looked up
     */
    public boolean isColumnSanitiserDisabled() {
        // The field is final, so the answer stays the same for the life of the connection.
        return columnSanitiserDisabled;
    }

    /**
     * @return what reads dates, times and timestamps
     */
    public TimestampUtils getTimestampUtils() {
        return timestampUtils;
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Each call gives a new PbqStatement tied to this connection; the statement asks for the
        // executor on each execute rather than keeping its own.
        return new PbqStatement(this);
    }

    @Override
    public void close() throws SQLException {
        // Closing only marks the connection; nothing is sent and statements already created keep
        // their reference to this connection.
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // The interface allows only SQLClientInfoException here, so the not-implemented exception
        // is wrapped: its message is reused, the map of failed properties is null and the original
        // becomes the cause.
        SQLFeatureNotSupportedException e = Driver.notImplemented(this.getClass(), "setClientInfo(String, String)");
        throw new SQLClientInfoException(e.getMessage(), null, e);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Same wrapping as the single-property form.
        SQLFeatureNotSupportedException e = Driver.notImplemented(this.getClass(), "setClientInfo(Properties)");
        throw new SQLClientInfoException(e.getMessage(), null, e);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Prepared and callable statements throw in every overload; the no-argument
        // createStatement is the only way to get a statement.
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String)");
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareCall(String)");
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "nativeSQL(String)");
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Autocommit, commit, rollback, savepoints and isolation levels all throw, so statements
        // cannot be grouped into a transaction through this connection.
        throw Driver.notImplemented(this.getClass(), "setAutoCommit(boolean)");
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getAutoCommit()");
    }

    @Override
    public void commit() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "commit()");
    }

    @Override
    public void rollback() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "rollback()");
    }

    /**
     * Metadata, read-only mode and catalog settings throw rather than returning defaults.
     */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getMetaData()");
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setReadOnly(boolean)");
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isReadOnly()");
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setCatalog(String)");
    }

    @Override
    public String getCatalog() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getCatalog()");
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setTransactionIsolation(int)");
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getTransactionIsolation()");
    }

    /**
     * getWarnings throws instead of returning null, so code that reads warnings after each call
     * must catch SQLFeatureNotSupportedException.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getWarnings()");
    }

    @Override
    public void clearWarnings() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "clearWarnings()");
    }

    /**
     * Only the default statement type is available; asking for a result set type, concurrency or
     * holdability throws instead of falling back to the default.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createStatement(int, int)");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String, int, int)");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareCall(String, int, int)");
    }

    /**
     * Type maps are not kept, so custom SQL type mappings cannot be set or read.
     */
    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getTypeMap()");
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setTypeMap(Map<String, Class<?>>)");
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setHoldability(int)");
    }

    @Override
    public int getHoldability() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getHoldability()");
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setSavepoint()");
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setSavepoint(String)");
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "rollback(Savepoint)");
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "releaseSavepoint(Savepoint)");
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createStatement(int, int, int)");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String, int, int, int)");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareCall(String, int, int, int)");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String, int)");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String, int[])");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "prepareStatement(String, String[])");
    }

    /**
     * The factories for Clob, Blob, NClob, SQLXML, arrays and structs all throw.
     */
    @Override
    public Clob createClob() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createClob()");
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createBlob()");
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createNClob()");
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createSQLXML()");
    }

    /**
     * isValid throws rather than answering, so it cannot be used to test this connection; isClosed
     * reflects only whether close was called.
     */
    @Override
    public boolean isValid(int timeout) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isValid(int)");
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getClientInfo(String)");
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getClientInfo()");
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createArrayOf(String, Object[])");
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "createStruct(String, Object[])");
    }

    /**
     * Schema selection throws in both directions.
     */
    @Override
    public void setSchema(String schema) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setSchema(String)");
    }

    @Override
    public String getSchema() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSchema()");
    }

    /**
     * abort and network timeouts throw; close, which only sets the flag, is the one way to end the
     * connection.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "abort(Executor)");
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setNetworkTimeout(Executor, int)");
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getNetworkTimeout()");
    }

    /**
     * unwrap and isWrapperFor throw for any interface, including Connection itself.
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
