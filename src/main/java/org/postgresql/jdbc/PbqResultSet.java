/*
 * Presents a paged statement result as a read-only JDBC ResultSet in which every column value is
 * held as text. The constructor loads the first page from a StatementResult. next() walks that
 * page's rows, and once they run out it asks the connection's executor for the following page,
 * while rowOffset counts the rows on pages already passed so getRow() stays global. The value
 * getters read through getString(int), which sets the wasNull flag and applies the maxFieldSize
 * byte limit, then parse or wrap the text; label-based getters first resolve a 1-based index
 * through a lazily built name map. close() sets the row list to null, which is what checkClosed()
 * and isClosed() test, and then asks the owning statement to check its completion.
 */
package org.postgresql.jdbc;

import com.huawei.dws.pbq.api.model.RowType;
import com.huawei.dws.pbq.api.model.StatementResult;
import com.huawei.dws.pbq.api.model.StatementResultSet;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.postgresql.Driver;
import org.postgresql.core.types.PGClob;
import org.postgresql.util.GT;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;
import org.postgresql.util.internal.Nullness;

/**
 * Pbq ResultSet
 */
public class PbqResultSet implements ResultSet {
    /**
     * Rows of the currently loaded page only, not the whole result; each inner list is one row of
     * column texts in column order, and a null entry means SQL NULL. close() sets this to null,
     * and that null is the closed marker.
     */
    private List<List<String>> rows;
    /**
     * Row that every getter reads from. It is null before the first next(), after beforeFirst(),
     * afterLast() or previous() past the start, and after close(); reading a column then fails
     * with a NullPointerException.
     */
    private List<String> currentRow;
    /**
     * Built on the first getMetaData() call from the column descriptors of the page loaded at that
     * moment, then reused.
     */
    private PbqResultSetMetaData metadata;
    /**
     * Result set of the page currently loaded; supplies both the rows and the column descriptors
     * used by the name map and the metadata.
     */
    private StatementResultSet statementResultSet;
    /**
     * Result of the page currently loaded; next() hands it back to the executor to obtain the
     * following page and then replaces it with that page.
     */
    private StatementResult statementResult;
    /**
     * Taken from the statement in the constructor; supplies the executor for paging, the timestamp
     * utilities for date and time values, and the column-sanitiser setting.
     */
    private PayByQueryConnection connection;
    private Statement statement;
    // initially positioned before the first row
    private int rowIndex = -1;
    /**
     * Total row count reported by the result; isLast() compares the global cursor position against
     * it when it is positive.
     */
    private long numRows;
    /**
     * Number of the loaded page; next() loads another page only while this is below pageCount.
     */
    private long pageNo;
    /**
     * Page count reported by the result, refreshed with each page.
     */
    private long pageCount;
    /**
     * Number of rows on pages that next() has already moved past, added to rowIndex to get a
     * global position. For example, after a first page of 100 rows is used up, this becomes 100
     * and the first row of page two reports getRow() as 101.
     */
    private int rowOffset;
    /**
     * Written by each getString(int) call, so after any getter it says whether the value just read
     * was SQL NULL.
     */
    protected boolean wasNullFlag = false;
    /**
     * Lazily built by findColumnIndex; besides the original names it gains each case variant a
     * caller has already resolved.
     */
    private Map<String, Integer> columnNameIndexMap;
    /**
     * Byte limit applied to values returned by getString(int); 0 turns the limit off.
     */
    private int maxFieldSize;

    /**
     * The first page must be loaded before any cursor call, so refreshPage runs here; the
     * statement's connection must be a PayByQueryConnection or the cast throws ClassCastException.
     */
    public PbqResultSet(StatementResult statementResult, PbqStatement statement, int maxFieldSize)
            throws SQLException {
        this.statementResult = statementResult;
        // Fills rows and the paging counters from the first page; rowIndex stays -1, so the cursor
        // starts before the first row.
        refreshPage(statementResult);
        this.statement = statement;
        connection = (PayByQueryConnection) statement.getConnection();
        this.maxFieldSize = maxFieldSize;
    }

    /**
     * Copies rows and paging counters from the given result and leaves rowIndex and rowOffset
     * alone, so a caller that switches pages must reset the cursor itself.
     */
    private void refreshPage(StatementResult statementResult) {
        statementResultSet = statementResult.getResultSet();
        rows = statementResultSet.getRows();
        numRows = statementResult.getNumRows();
        pageNo = statementResult.getPageNo();
        pageCount = statementResult.getPageCount();
    }

    /**
     * Moves forward within the loaded page; at its end it loads the next page and continues there.
     * With a page of 2 rows, rowIndex goes -1, 0, 1; at 1, rowIndex + 1 equals 2, so a further
     * page is requested if one exists.
     */
    @Override
    public boolean next() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        // 若当前页已获取完毕，但还有下一页
        if (rowIndex + 1 >= rows.size()) {
            // For example, pageNo 1 with pageCount 3 triggers a fetch, while pageNo 3 with
            // pageCount 3 returns false without calling the executor.
            if (pageCount > pageNo) {
                // Done before the fetch so that the first row of the new page gets a global number
                // one past the last row of this page.
                rowOffset += rows.size();
                List<StatementResult> results =
                        connection.getExecutor().getStatementResult(statementResult);
                // A null or empty reply ends iteration with false, and rows and statementResult
                // keep the old page.
                if (results != null && !results.isEmpty()) {
                    statementResult = results.get(0);
                    refreshPage(statementResult);
                } else {
                    return false;
                }
                // 更新后的rows为空，返回false
                if (rows == null || rows.isEmpty()) {
                    return false;
                }
                // The cursor lands on the first row of the new page, so this call both loads a
                // page and moves onto a row.
                rowIndex = 0;
                currentRow = rows.get(rowIndex);
                return true;
            }
            // No further page: returns false without moving rowIndex or clearing currentRow.
            return false;
        } // Move to next row
        else {
            // Ordinary step within the loaded page; the guard above keeps rowIndex below
            // rows.size(), so get cannot run past the end.
            rowIndex++;
            currentRow = rows.get(rowIndex);
            return true;
        }
    }

    /**
     * Setting rows to null first means isClosed() already reports true when the statement runs its
     * completion check.
     */
    @Override
    public void close() throws SQLException {
        rows = null;
        currentRow = null;
        // Now we can check if the result of the statement is complete
        ((PbqStatement) statement).checkCompletion();
    }

    @Override
    public boolean wasNull() throws SQLException {
        return wasNullFlag;
    }

    /**
     * columnIndex is 1-based as in JDBC and is converted to a list position. Index 0, which
     * findColumnIndex returns for an unknown label, gives get(-1), which throws
     * IndexOutOfBoundsException.
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        String str = currentRow.get(columnIndex - 1);
        // wasNullFlag is written on both paths so that wasNull() always reflects the most recent
        // read.
        if (str == null) {
            wasNullFlag = true;
            return null;
        }
        wasNullFlag = false;
        // The limit counts UTF-8 bytes, not characters. For example, with maxFieldSize 3, "abcdef"
        // is 6 bytes, which is more than 3, so "abc" is returned.
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        // 返回的结果大小超过maxFieldSize，则截取maxFieldSize长度
        if (maxFieldSize != 0 && bytes.length > maxFieldSize) {
            byte[] newBytes = new byte[maxFieldSize];
            System.arraycopy(bytes, 0, newBytes, 0, maxFieldSize);
            return new String(newBytes);
        }
        return str;
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Conversion of the text, including a null value, is left entirely to
        // BooleanTypeUtil.castToBoolean.
        String stringVal = getString(columnIndex);
        return BooleanTypeUtil.castToBoolean(stringVal);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        // As in the other numeric getters, SQL NULL reads as 0 and wasNull() tells it apart from a
        // stored zero.
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0;
        }

        // Text that is not a number in byte range, such as "300", makes Byte.parseByte throw
        // NumberFormatException rather than an SQLException.
        return Byte.parseByte(stringVal);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0;
        }

        // Same parsing rule as getByte, with the short range.
        return Short.parseShort(stringVal);
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0;
        }

        // Integer.parseInt accepts an optional sign and decimal digits only; a value such as "1.0"
        // throws NumberFormatException.
        return Integer.parseInt(stringVal);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0L;
        }

        // Parsed the same way as getInt, but into the long range.
        return Long.parseLong(stringVal);
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0;
        }

        // Float.parseFloat also accepts forms such as "NaN", "Infinity" and exponent notation.
        return Float.parseFloat(stringVal);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return 0;
        }

        // Parsed with Double.parseDouble, so the same textual forms as getFloat are accepted.
        return Double.parseDouble(stringVal);
    }

    /**
     * Returns null, not zero, for SQL NULL. The value is rounded half-up to the requested scale:
     * "2.345" with scale 2 becomes 2.35, and "2.344" becomes 2.34.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return null;
        }

        return new BigDecimal(stringVal).setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        String string = getString(columnIndex);
        if (string == null) {
            return null;
        }
        // Encoded with the platform default charset, so the byte count can differ from the UTF-8
        // count used by the maxFieldSize check.
        return string.getBytes();
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        // A null Calendar leaves the time-zone handling to the connection's timestamp utilities.
        return getDate(columnIndex, null);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return getTime(columnIndex, null);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        // Same delegation as getDate, with a null Calendar.
        return getTimestamp(columnIndex, null);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        String string = getString(columnIndex);
        if (string == null) {
            return null;
        }

        try {
            // String.getBytes with a named charset replaces characters that ASCII cannot map with
            // a replacement byte instead of failing.
            return new ByteArrayInputStream(string.getBytes("ASCII"));
        } catch (UnsupportedEncodingException l_uee) {
            // The checked encoding exception is wrapped so callers only see SQLException.
            throw new PSQLException(
                    GT.tr("The JVM claims not to support the encoding: {0}", "ASCII"),
                    PSQLState.UNEXPECTED_ERROR,
                    l_uee);
        }
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        String string = getString(columnIndex);
        if (string == null) {
            return null;
        }
        try {
            // Returns the UTF-8 bytes of the text, after any maxFieldSize cut.
            return new ByteArrayInputStream(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException l_uee) {
            throw new PSQLException(
                    GT.tr("The JVM claims not to support the encoding: {0}", "UTF-8"),
                    PSQLState.UNEXPECTED_ERROR,
                    l_uee);
        }
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        // The null check here returns a null stream for SQL NULL; the bytes come from getBytes and
        // so use the platform default charset.
        String string = getString(columnIndex);
        if (string == null) {
            return null;
        }
        byte[] b = getBytes(columnIndex);
        return b != null ? new ByteArrayInputStream(b) : null;
    }

    /**
     * Three lookups are tried in turn: the exact label, its lower-case form, then its upper-case
     * form, using Locale.US so that locale-specific case rules do not change the keys. A hit
     * through a case variant is stored under the caller's spelling, so the next lookup of that
     * spelling needs one get. 0 means not found.
     */
    private int findColumnIndex(String columnName) {
        if (columnNameIndexMap == null) {
            // The map is built on first use, from the columns of the page loaded at that time.
            columnNameIndexMap = createColumnNameIndexMap(connection.isColumnSanitiserDisabled());
        }

        Integer index = columnNameIndexMap.get(columnName);
        if (index != null) {
            return index;
        }

        index = columnNameIndexMap.get(columnName.toLowerCase(Locale.US));
        if (index != null) {
            // Example: with a sanitised map holding "name", the label "NAME" misses exactly, hits
            // as "name", and is then stored as "NAME" with the same index.
            columnNameIndexMap.put(columnName, index);
            return index;
        }

        index = columnNameIndexMap.get(columnName.toUpperCase(Locale.US));
        if (index != null) {
            columnNameIndexMap.put(columnName, index);
            return index;
        }

        // findColumn turns this 0 into an exception; the other label getters pass it on to
        // getString(int).
        return 0;
    }

    /**
     * Maps each column name to its 1-based index. Names are lower-cased with Locale.US unless the
     * sanitiser is disabled, in which case they are kept exactly.
     */
    public Map<String, Integer> createColumnNameIndexMap(boolean isSanitiserDisabled) {
        List<RowType> rowType = statementResultSet.getColumns();
        // Sized to the column count, since each column adds at most one key.
        Map<String, Integer> columnNameIndexMap = new HashMap<>(rowType.size());
        // The JDBC spec says when you have duplicate column names,
        // the first one should be returned. So load the map in
        // reverse order so the first ones are kept.

        for (int i = rowType.size() - 1; i >= 0; i--) {
            String columnLabel = rowType.get(i).getName();
            if (isSanitiserDisabled) {
                // With columns "id" and "ID" and the sanitiser disabled, both keys stay distinct:
                // "ID" maps to 2 and "id" maps to 1.
                columnNameIndexMap.put(columnLabel, i + 1);
            } else {
                // With columns "id" and "ID" sanitised, index 2 is written first under "id" and
                // then overwritten by index 1.
                columnNameIndexMap.put(columnLabel.toLowerCase(Locale.US), i + 1);
            }
        }

        return columnNameIndexMap;
    }

    /**
     * Each label getter below resolves the label with findColumnIndex and then calls the matching
     * index getter, so NULL handling, truncation and parsing are the same as for index access.
     */
    @Override
    public String getString(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getString(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getBoolean(columnIndex);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getByte(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getShort(columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getInt(columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getLong(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getFloat(columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getDouble(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getBigDecimal(columnIndex, scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getBytes(columnIndex);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getDate(columnIndex);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getTime(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getTimestamp(columnIndex);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getAsciiStream(columnIndex);
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getUnicodeStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getBinaryStream(columnIndex);
    }

    /**
     * No warnings are ever recorded, so this is always null and clearWarnings has nothing to
     * clear.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
    }

    /**
     * Positioned updates are not supported, so no cursor name is reported.
     */
    @Override
    public String getCursorName() throws SQLException {
        return null;
    }

    /**
     * Later pages are not used here: once built, the same metadata instance is returned for the
     * rest of the set's life.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        if (metadata == null) {
            metadata = new PbqResultSetMetaData(connection, statementResultSet.getColumns());
        }
        return metadata;
    }

    /**
     * Returns the column text itself; no conversion to a type-specific Java object takes place.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    /**
     * Unlike the label getters, which pass 0 on, this method reports an unknown label as a
     * PSQLException with the undefined-column state.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        int col = findColumnIndex(columnLabel);
        if (col == 0) {
            throw new PSQLException(
                    GT.tr("The column name {0} was not found in this ResultSet.", columnLabel),
                    PSQLState.UNDEFINED_COLUMN);
        }
        return col;
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        if (value == null) {
            return null;
        }

        // The reader works over a char array taken from the possibly truncated text.
        return new CharArrayReader(value.toCharArray());
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumnIndex(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        String stringVal = getString(columnIndex);
        if (stringVal == null) {
            return null;
        }

        // The scale comes from the text: "1.50" gives scale 2, and "15E1" gives scale -1.
        return new BigDecimal(stringVal);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumnIndex(columnLabel));
    }

    /**
     * rowOffset stays 0 until a second page is loaded, so this can only be true on the first page
     * before the first row. For example, rowOffset 0 and rowIndex -1 give -1, which is true when
     * that page has rows.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkClosed();
        // An empty first page reports false, as JDBC requires for a result without rows.
        return rowOffset + rowIndex < 0 && !Nullness.castNonNull(rows, "rows").isEmpty();
    }

    /**
     * next() never moves rowIndex past the last index, so this becomes true only after afterLast()
     * or absolute() beyond the end.
     */
    @Override
    public boolean isAfterLast() throws SQLException {
        checkClosed();
        Nullness.castNonNull(rows, "rows");
        int rows_size = rows.size();
        // A result with no rows at all is never after last.
        if (rowOffset + rows_size == 0) {
            return false;
        }
        return rowIndex >= rows_size;
    }

    /**
     * True only at global position 0, that is, the first row of the first page.
     */
    @Override
    public boolean isFirst() throws SQLException {
        checkClosed();
        // Unlike the methods around it, rows is read here right after checkClosed, so a closed set
        // fails inside checkClosed first.
        int rows_size = rows.size();
        if (rowOffset + rows_size == 0) {
            return false;
        }
        return rowOffset + rowIndex == 0;
    }

    /**
     * The cursor must sit on the last row of the loaded page. When a total is known, the global
     * position is compared with it: numRows 250, rowOffset 200 and rowIndex 49 on a 50-row page
     * give 200 + 49 + 1 = 250, which is true.
     */
    @Override
    public boolean isLast() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        int rows_size = rows.size();
        if (rows_size == 0) {
            return false; // No rows in rowset, therefore can't be at last
        }
        if (rowIndex != rows_size - 1) {
            return false;
        }
        if (numRows > 0) {
            if (rowOffset + rowIndex + 1 == numRows) {
                return true;
            }
        }
        // Reached when the total is unknown or does not match; the result then depends only on
        // whether the loaded page holds exactly one row.
        return (rows.size() == 1);
    }

    /**
     * Moves within the loaded page only: rowOffset and the page are kept, and rowIndex is reset
     * only when the page has rows.
     */
    @Override
    public void beforeFirst() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        if (!rows.isEmpty()) {
            rowIndex = -1;
        }
        currentRow = null;
    }

    /**
     * Places rowIndex one past the last row of the loaded page, which is the state isAfterLast()
     * tests for.
     */
    @Override
    public void afterLast() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        int rows_size = rows.size();
        if (rows_size > 0) {
            rowIndex = rows_size;
        }
        currentRow = null;
    }

    /**
     * Goes to the first row of the loaded page without fetching anything; returns false and leaves
     * the cursor where it was if the page is empty.
     */
    @Override
    public boolean first() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        int rows_size = rows.size();
        if (rows_size == 0) {
            return false;
        }
        rowIndex = 0;
        currentRow = rows.get(rowIndex);
        return true;
    }

    /**
     * Goes to the last row of the loaded page, not of the whole result, without asking for further
     * pages.
     */
    @Override
    public boolean last() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        int rows_size = rows.size();
        if (rows_size == 0) {
            return false;
        }
        rowIndex = rows_size - 1;
        currentRow = rows.get(rowIndex);
        return true;
    }

    /**
     * 1-based global position: before the first row of the first page, -1 + 1 gives 0, and the
     * third row of page two after a 100-row page gives 100 + 2 + 1 = 103.
     */
    @Override
    public int getRow() throws SQLException {
        return rowOffset + rowIndex + 1;
    }

    /**
     * Row numbers count within the loaded page. With 3 rows, absolute(-1) selects position 2,
     * absolute(-3) selects 0, absolute(-4) goes before the first row, and absolute(4) goes after
     * the last.
     */
    @Override
    public boolean absolute(int row) throws SQLException {
        if (row == 0) {
            // SQL row 0 = before first
            beforeFirst();
            return false;
        }
        int rows_size = rows.size();
        int internalIndex;
        if (row < 0) {
            // Navigate from end
            if (row < -rows_size) {
                // beyond first
                beforeFirst();
                return false;
            }
            internalIndex = rows_size + row;
        } else {
            // row > 0
            if (row > rows_size) {
                // After last
                afterLast();
                return false;
            }

            // Internally 1-based to 0-based
            internalIndex = row - 1;
        }

        rowIndex = internalIndex;
        currentRow = rows.get(internalIndex);
        return true;
    }

    /**
     * Moving by an offset is not supported: the cursor stays put and false is returned for any
     * argument.
     */
    @Override
    public boolean relative(int rows) throws SQLException {
        return false;
    }

    /**
     * Moves back within the loaded page only; from the first row, or from before it, the cursor
     * goes to position -1 and currentRow is cleared.
     */
    @Override
    public boolean previous() throws SQLException {
        Nullness.castNonNull(rows, "rows");
        // Handle previous past the beginning
        if (rowIndex - 1 < 0) {
            rowIndex = -1;
            currentRow = null;
            return false;
        }
        // regular case
        rowIndex--;
        currentRow = rows.get(rowIndex);
        return true;
    }

    /**
     * Always throws a not-implemented exception, whatever the direction.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getURL(int)");
    }

    /**
     * Fixed value; nothing in this set tracks a fetch direction.
     */
    @Override
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * The argument is ignored, and getFetchSize always reports 0.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
    }

    @Override
    public int getFetchSize() throws SQLException {
        return 0;
    }

    /**
     * A constant; the cursor methods above still move within the loaded page.
     */
    @Override
    public int getType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Constant; the update methods below all throw, so the rows cannot change.
     */
    @Override
    public int getConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * These row-state checks throw if the set is closed, and otherwise report false, since no row
     * is ever changed, inserted or deleted.
     */
    @Override
    public boolean rowUpdated() throws SQLException {
        checkClosed();
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        checkClosed();
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        checkClosed();
        return false;
    }

    /**
     * Closed means rows is null, which only close() brings about.
     */
    protected void checkClosed() throws SQLException {
        if (rows == null) {
            throw new PSQLException(GT.tr("This ResultSet is closed."), PSQLState.OBJECT_NOT_IN_STATE);
        }
    }

    /**
     * Each update method from here on throws a not-implemented exception and leaves the row data
     * as it was.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNull(int)");
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBoolean(int, boolean)");
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateByte(int, byte)");
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateShort(int, short)");
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateInt(int, int)");
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateLong(int, long)");
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateFloat(int, float)");
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateDouble(int, double)");
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBigDecimal(int, BigDecimal)");
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateString(int, String)");
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBytes(int, byte[])");
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateDate(int, Date)");
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateTime(int, Time)");
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateTimestamp(int, Timestamp)");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateAsciiStream(int, InputStream, int)");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(int, InputStream, int)");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(int, Reader, int)");
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(int, Object, int)");
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateObject(int, Object)");
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNull(String)");
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBoolean(String, boolean)");
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateByte(String, byte)");
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateShort(String, short)");
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateInt(String, int)");
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateLong(String, long)");
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateFloat(String, float)");
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateDouble(String, double)");
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBigDecimal(String, BigDecimal)");
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateString(String, String)");
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBytes(String, byte[])");
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateDate(String, Date)");
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateTime(String, Time)");
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateTimestamp(String, Timestamp)");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateAsciiStream(String, InputStream, int)");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(String, InputStream, int)");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(String, Reader, int)");
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(String, Object, int)");
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateObject(String, Object)");
    }

    /**
     * Row insertion, update, deletion, refresh and insert-row navigation are not supported; each
     * of these throws.
     */
    @Override
    public void insertRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "insertRow()");
    }

    @Override
    public void updateRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateRow()");
    }

    @Override
    public void deleteRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "deleteRow()");
    }

    @Override
    public void refreshRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "refreshRow()");
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "cancelRowUpdates()");
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "moveToInsertRow()");
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "moveToCurrentRow()");
    }

    /**
     * Returns the statement given to the constructor, never a copy.
     */
    @Override
    public Statement getStatement() throws SQLException {
        return statement;
    }

    /**
     * Type-map lookups are not supported and throw.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getObject(int,Map)");
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getRef(int)");
    }

    /**
     * Blob access is not supported; only the Clob form further down reads data.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getBlob(int)");
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        String str = getString(columnIndex);
        if (str == null) {
            return null;
        }
        // The whole text, after any maxFieldSize cut, is written into a new PGClob starting at
        // position 1; SQL NULL returns null instead of an empty clob.
        PGClob clob = new PGClob();
        clob.setString(1L, str);
        return clob;
    }

    /**
     * Array access is not supported and throws.
     */
    @Override
    public Array getArray(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getArray(int)");
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getObject(String, Map)");
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getRef(String)");
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getBlob(String)");
    }

    /**
     * Resolves the label first, so an unknown label reaches getClob(int) as index 0.
     */
    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        int columnIndex = findColumnIndex(columnLabel);
        return getClob(columnIndex);
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getArray(String)");
    }

    /**
     * The text is parsed by the connection's timestamp utilities, which use the given Calendar, or
     * none when it is null.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return connection.getTimestampUtils().toDate(cal, Nullness.castNonNull(getString(columnIndex)));
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        // Reads through getString(String), so the label is resolved by findColumnIndex just as in
        // getString.
        return connection
                .getTimestampUtils()
                .toDate(cal, Nullness.castNonNull(getString(columnLabel)));
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        // The text, null or not, is handed straight to toTime.
        String string = getString(columnIndex);
        return connection.getTimestampUtils().toTime(cal, string);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        String string = getString(columnLabel);
        return connection.getTimestampUtils().toTime(cal, string);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        // Parsing, including the handling of a null Calendar and of SQL NULL text, is left to the
        // connection's timestamp utilities.
        String string = getString(columnIndex);
        return connection.getTimestampUtils().toTimestamp(cal, string);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        // Resolves the label here and then uses the index form, so both forms share one parse
        // path.
        int columnIndex = findColumnIndex(columnLabel);
        return getTimestamp(columnIndex, cal);
    }

    /**
     * URL values are not supported in either form and throw.
     */
    @Override
    public URL getURL(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getURL(int)");
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getURL(String)");
    }

    /**
     * Ref, Blob, Clob, Array and RowId updates throw, as the other update methods do.
     */
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateRef(int, Ref)");
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateRef(String, Ref)");
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(String, Blob)");
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(String, Blob)");
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(int, Clob)");
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(String, Clob)");
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(int, Array)");
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateArray(String, Array)");
    }

    /**
     * Row identifiers are not supported and throw.
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getRowId(int)");
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getRowId(String)");
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateRowId(int, RowId)");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateRowId(String, RowId)");
    }

    /**
     * Holdability is not reported; the call throws.
     */
    @Override
    public int getHoldability() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getHoldability()");
    }

    /**
     * True exactly after close(), which sets rows to null; no other method clears it.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return rows == null;
    }

    /**
     * National-character and NClob updates throw like the other update methods.
     */
    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNString(int, String)");
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNString(String, String)");
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNString(int, NClob)");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNString(String, NClob)");
    }

    /**
     * NClob reads are not supported, unlike getClob, which wraps the text.
     */
    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getNClob(int)");
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getNClob(String)");
    }

    /**
     * XML values are not supported, for reading or for update.
     */
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSQLXML(int)");
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSQLXML(String)");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSQLXML(int, SQLXML)");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getSQLXML(String, SQLXML)");
    }

    /**
     * National strings need no separate handling here, so this returns exactly what getString
     * gives, NULL handling and truncation included.
     */
    @Override
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        // Resolves the label first, so an unknown label reaches getNString(int) as index 0.
        return getNString(findColumnIndex(columnLabel));
    }

    /**
     * Unlike getCharacterStream, the national-character reader is not supported and throws.
     */
    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getNCharacterStream(int)");
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getNCharacterStream(String)");
    }

    /**
     * Stream-based and length-limited updates all throw in the same way.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw Driver.notImplemented(
                this.getClass(), "updateNCharacterStream(int, Reader, long)");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw Driver.notImplemented(
                this.getClass(), "updateNCharacterStream(String, Reader, long)");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateAsciiStream(int, InputStream, long)");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(int, InputStream, long)");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(int, Reader, long)");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length)
            throws SQLException {
        throw Driver.notImplemented(
                this.getClass(), "updateAsciiStream(String, InputStream, long)");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length)
            throws SQLException {
        throw Driver.notImplemented(
                this.getClass(), "updateBinaryStream(String, InputStream, long)");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw Driver.notImplemented(
                this.getClass(), "updateCharacterStream(String, Reader, long)");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(int, InputStream, long)");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length)
            throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(String, InputStream, long)");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(int, Reader, long)");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(String, Reader, long)");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNClob(int, Reader, long)");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNClob(String, Reader, long)");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNCharacterStream(int, Reader)");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNCharacterStream(String, Reader)");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateAsciiStream(int, InputStream)");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(int, InputStream)");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(int, Reader)");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateAsciiStream(String, InputStream)");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBinaryStream(String, InputStream)");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateCharacterStream(String, Reader)");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(int, InputStream)");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateBlob(String, InputStream)");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(int, Reader)");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateClob(String, Reader)");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNClob(int, Reader)");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "updateNClob(String, Reader)");
    }

    /**
     * Typed conversion through a Class argument is not supported and throws.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getObject(int, Class)");
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getObject(String, Class)");
    }

    /**
     * Only types this class is assignable to succeed: asking for ResultSet.class returns this
     * object, while any unrelated interface throws an SQLException naming it.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isAssignableFrom(getClass())) {
            return iface.cast(this);
        }
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    /**
     * Uses the same assignability test as unwrap, so it is true exactly when unwrap would succeed.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isAssignableFrom(getClass());
    }
}
