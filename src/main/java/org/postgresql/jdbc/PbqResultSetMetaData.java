/*
 * Describes a result's columns from the RowType list it is given, reading each column's name and
 * type name from the entry at position column - 1. Only the column count, name, label and type
 * name are answered, and the label is always the name. Every other method throws the exception
 * built by Driver.notImplemented.
 */
package org.postgresql.jdbc;

import com.huawei.dws.pbq.api.model.RowType;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import org.postgresql.Driver;

/**
 * The columns of a {@link PbqResultSet}: their names and type names.
 */
public class PbqResultSetMetaData implements ResultSetMetaData {
    private final PayByQueryConnection connection;
    /**
     * Stored as given, so the count and names follow that list; JDBC column numbers start at 1 and
     * index it from 0.
     */
    private final List<RowType> columns;

    /**
     * @param connection the connection the result came from
     * @param columns the result's columns
     */
    public PbqResultSetMetaData(PayByQueryConnection connection, List<RowType> columns) {
        this.connection = connection;
        this.columns = columns;
    }

    @Override
    public int getColumnCount() throws SQLException {
        return columns.size();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        // No separate label is kept, so a column's label is exactly the name its RowType entry
        // reports.
        return getColumnName(column);
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        // Column 1 is the list's first entry: in a three-column result, column 3 reads index 2,
        // while column 0 or 4 ends in the list's IndexOutOfBoundsException rather than an
        // SQLException.
        return columns.get(column - 1).getName();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        // The type name is the RowType's text, passed through unchanged.
        return columns.get(column - 1).getType();
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        // The remaining column properties throw for every column number, valid ones included.
        throw Driver.notImplemented(this.getClass(), "isAutoIncrement(int)");
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isCaseSensitive(int)");
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isSearchable(int)");
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isCurrency(int)");
    }

    @Override
    public int isNullable(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isNullable(int)");
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isSigned(int)");
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getColumnDisplaySize(int)");
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSchemaName(int)");
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getPrecision(int)");
    }

    @Override
    public int getScale(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getScale(int)");
    }

    @Override
    public String getTableName(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getTableName(int)");
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getCatalogName(int)");
    }

    /**
     * No java.sql.Types code is derived, so code that needs the type must use getColumnTypeName.
     */
    @Override
    public int getColumnType(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getColumnType(int)");
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isReadOnly(int)");
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isWritable(int)");
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "isDefinitelyWritable(int)");
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getColumnClassName(int)");
    }

    /**
     * unwrap and isWrapperFor throw for any interface.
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
