/*
 * Keeps a column's text in one string, which starts empty and backs the Clob operations offered
 * here: length, substring reads, a character stream and overwriting at a position. Positions are
 * 1-based as in JDBC and become 0-based string indexes before use. Every other Clob method throws
 * the exception built by Driver.notImplemented with this class and the method's signature.
 */
package org.postgresql.core.types;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import org.postgresql.Driver;

/**
 * A {@link Clob} holding a column's text.
 */
public class PGClob implements Clob {
    /**
     * Starts empty, so a new instance reports length 0 until setString writes into it.
     */
    private String text = "";

    @Override
    public long length() throws SQLException {
        return text.length();
    }

    @Override
    public String getSubString(long pos, int length) throws SQLException {
        // JDBC positions start at 1: pos 3 and length 4 on "abcdefgh" give start 2 and end min(8,
        // 6) = 6, returning "cdef"; a length past the end is clipped to the text's end.
        int start = (int) pos - 1;
        return text.substring(start, Math.min(text.length(), start + length));
    }

    @Override
    public Reader getCharacterStream() throws SQLException {
        // The reader sees the string as it is now; setString builds a new string, so a later write
        // does not change what this reader returns.
        return new StringReader(text);
    }

    @Override
    public InputStream getAsciiStream() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getAsciiStream()");
    }

    @Override
    public long position(String searchstr, long start) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "position(String, long)");
    }

    @Override
    public long position(Clob searchstr, long start) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "position(Clob, long)");
    }

    /**
     * Writes the text at the position, over what stands there.
     *
     * @param pos the position, from 1
     * @param str the text
     * @return the number of characters written
     */
    @Override
    public int setString(long pos, String str) throws SQLException {
        int start = (int) pos - 1;
        // Overwrites up to str.length() characters and appends the rest: with "abcdef",
        // setString(5, "XYZ") gives start 4, replaces "ef" (end min(6, 7) = 6) and yields
        // "abcdXYZ".
        text = new StringBuilder(text).replace(start, Math.min(text.length(), start + str.length()), str).toString();
        return str.length();
    }

    @Override
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setString(long, String, int, int)");
    }

    @Override
    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setAsciiStream(long)");
    }

    @Override
    public Writer setCharacterStream(long pos) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "setCharacterStream(long)");
    }

    @Override
    public void truncate(long len) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "truncate(long)");
    }

    @Override
    public void free() throws SQLException {
        throw Driver.notImplemented(this.getClass(), "free()");
    }

    @Override
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        throw Driver.notImplemented(this.getClass(), "getCharacterStream(long, long)");
    }
}
