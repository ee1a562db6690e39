/*
 * Presents cached rows as a JDBC ResultSet that can be scrolled in either direction and read but
 * never changed. The only cursor state is a zero-based row index, which moveTo clamps between -1
 * and the row count. Every getter by index reads the current cell through getObject(int), which
 * records wasNull, and then converts the value to the requested type. Getters by name resolve the
 * column through the metadata's findColumn and then call the index getter. The update, insert and
 * delete methods, and the getters for lobs, arrays, refs and similar types, all throw
 * SQLFeatureNotSupportedException.
 */
package brisavan.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Map;

/**
 * A read-only, scrollable cursor over the rows of a ResultSetData. It starts
 * before the first row. Columns are found by name ignoring case.
 */
public class CachedResultSet implements ResultSet {

    /**
     * Supplies the rows, the row count and the metadata. No member of this class changes it.
     */
    ResultSetData data;
    /**
     * Zero-based index of the current row. -1 means before the first row and data.rowCount means
     * after the last. JDBC's one-based row numbers are converted in absolute and getRow.
     */
    int row = -1;
    /**
     * Set by each getObject(int) call, and every supported getter goes through that call. It
     * therefore tells whether the last value read was SQL NULL, even when a primitive getter
     * returned 0 or false.
     */
    boolean wasNull = false;
    /**
     * Only close sets this flag and only isClosed reads it. Moving and reading still work after
     * close.
     */
    boolean closed = false;

    public CachedResultSet( ResultSetData data ) {
        this.data = data;
    }

    // ---- cursor

    private boolean moveTo( int index ) {
        // Clamps the target so the cursor never rests more than one step beyond either end. With 3
        // rows, moveTo(7) leaves the index at 3 (after the last row) and moveTo(-5) leaves it at
        // -1.
        row = Math.max( -1, Math.min( index, data.rowCount ) );
        // True only when the clamped index is a real row. Stepping off either end returns false,
        // and on an empty set every move returns false.
        return row >= 0 && row < data.rowCount;
    }

    /**
     * Once after the last row, next stays clamped there and keeps returning false. previous
     * behaves the same way before the first row.
     */
    public boolean next() { return moveTo( row + 1 ); }
    public boolean previous() { return moveTo( row - 1 ); }
    public boolean first() { return moveTo( 0 ); }
    /**
     * On an empty set this asks for index -1, so the cursor lands before the first row and the
     * call returns false.
     */
    public boolean last() { return moveTo( data.rowCount - 1 ); }
    /**
     * These set the index directly. On an empty set, afterLast gives index 0, which is the same
     * place as moveTo's upper bound.
     */
    public void beforeFirst() { row = -1; }
    public void afterLast() { row = data.rowCount; }
    /**
     * Converts JDBC's one-based row number. absolute(2) moves to index 1, absolute(-1) moves to
     * index rowCount - 1 (the last row), and absolute(0) moves to -1 (before the first row) and
     * returns false.
     */
    public boolean absolute( int r ) { return moveTo( r < 0 ? data.rowCount + r : r - 1 ); }
    /**
     * Counts from the current index with the same clamping. relative(0) stays where it is and
     * returns whether that is a real row.
     */
    public boolean relative( int rows ) { return moveTo( row + rows ); }
    /**
     * Returns the one-based number of the current row, or 0 when the cursor is before the first
     * row or after the last.
     */
    public int getRow() { return ( row >= 0 && row < data.rowCount ) ? row + 1 : 0; }
    /**
     * This and the next three return false on an empty set, whatever the index.
     */
    public boolean isBeforeFirst() { return data.rowCount > 0 && row == -1; }
    public boolean isAfterLast() { return data.rowCount > 0 && row == data.rowCount; }
    public boolean isFirst() { return data.rowCount > 0 && row == 0; }
    public boolean isLast() { return data.rowCount > 0 && row == data.rowCount - 1; }

    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
    public boolean wasNull() { return wasNull; }
    /**
     * Returns the data's own metadata object as it is held.
     */
    public ResultSetMetaData getMetaData() { return data.meta; }
    /**
     * Column lookup is left entirely to the metadata, and every getter by name depends on it.
     */
    public int findColumn( String columnName ) throws SQLException { return data.meta.findColumn( columnName ); }
    /**
     * Returns null because the cursor holds no Statement. There are no warnings either.
     */
    public Statement getStatement() { return null; }
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() {}
    /**
     * Fetch hints have no effect because rows are read from data directly.
     */
    public void setFetchDirection( int direction ) {}
    /**
     * Always reports forward, whatever value setFetchDirection was given.
     */
    public int getFetchDirection() { return FETCH_FORWARD; }
    public void setFetchSize( int rows ) {}
    public int getFetchSize() { return 0; }
    /**
     * Fixed answers: scrollable, read only, and held over commits.
     */
    public int getType() { return TYPE_SCROLL_INSENSITIVE; }
    public int getConcurrency() { return CONCUR_READ_ONLY; }
    public int getHoldability() { return HOLD_CURSORS_OVER_COMMIT; }
    /**
     * No row is ever changed, inserted or deleted through this cursor, so all three return false.
     */
    public boolean rowUpdated() { return false; }
    public boolean rowInserted() { return false; }
    public boolean rowDeleted() { return false; }

    // ---- getters by index

    public Object getObject( int column ) throws SQLException {
        // The zero-based row index and the caller's column number are passed to data.getData
        // unchanged.
        Object o = data.getData( row, column );
        // Recorded before any conversion, so the typed getters that call this first leave wasNull
        // correct.
        wasNull = ( o == null );
        return o;
    }

    public String getString( int column ) throws SQLException {
        Object o = getObject( column );
        // Any non-null value becomes its toString text; for example, Integer 42 gives "42".
        return ( o == null ) ? null : String.valueOf( o );
    }

    public BigDecimal getBigDecimal( int column ) throws SQLException {
        Object o = getObject( column );
        // Null stays null here, unlike in the primitive getters.
        if ( o == null || o instanceof BigDecimal ) return (BigDecimal)o;
        // Booleans map to 1 or 0.
        if ( o instanceof Boolean ) return ((Boolean)o).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        // Other values are parsed from their trimmed text, so " 12.50 " gives 12.50. Text that is
        // not a number makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal( o.toString().trim() );
    }

    private Number getNumber( int column ) throws SQLException {
        Object o = getObject( column );
        // SQL NULL reads as 0 in the primitive getters; wasNull tells it apart from a stored zero.
        if ( o == null ) return Integer.valueOf( 0 );
        // A Number is used as it is. Anything else goes through getBigDecimal, so true becomes 1
        // and "7.9" becomes 7.9.
        return ( o instanceof Number ) ? (Number)o : getBigDecimal( column );
    }

    public boolean getBoolean( int column ) throws SQLException {
        Object o = getObject( column );
        // NULL reads as false.
        if ( o == null ) return false;
        if ( o instanceof Boolean ) return ((Boolean)o).booleanValue();
        // Any nonzero number is true, including 0.5.
        if ( o instanceof Number ) return ((Number)o).doubleValue() != 0;
        String s = o.toString().trim();
        // After trimming, text is true only when it is 1, true or t in any case. Anything else,
        // such as yes, is false.
        return s.equals( "1" ) || s.equalsIgnoreCase( "true" ) || s.equalsIgnoreCase( "t" );
    }

    /**
     * Narrowing follows Number's conversions, so fractions are truncated and out-of-range values
     * wrap. A Long 300 read with getByte gives 44, and the text 12.7 read with getInt gives 12.
     */
    public byte getByte( int column ) throws SQLException { return getNumber( column ).byteValue(); }
    public short getShort( int column ) throws SQLException { return getNumber( column ).shortValue(); }
    public int getInt( int column ) throws SQLException { return getNumber( column ).intValue(); }
    public long getLong( int column ) throws SQLException { return getNumber( column ).longValue(); }
    public float getFloat( int column ) throws SQLException { return getNumber( column ).floatValue(); }
    public double getDouble( int column ) throws SQLException { return getNumber( column ).doubleValue(); }

    public BigDecimal getBigDecimal( int column, int scale ) throws SQLException {
        BigDecimal d = getBigDecimal( column );
        // Rounds half up to the given scale; for example, 2.345 with scale 2 gives 2.35.
        return ( d == null ) ? null : d.setScale( scale, RoundingMode.HALF_UP );
    }

    public byte[] getBytes( int column ) throws SQLException {
        Object o = getObject( column );
        // A stored byte array is returned as that same array object.
        if ( o == null || o instanceof byte[] ) return (byte[])o;
        // Any other value becomes the bytes of its text, encoded in the platform's default
        // charset.
        return o.toString().getBytes();
    }

    /**
     * Shared by getDate, getTime and getTimestamp. Any java.util.Date is returned as it is;
     * java.time values and text are converted to the matching java.sql type.
     */
    private java.util.Date getDateValue( int column ) throws SQLException {
        Object o = getObject( column );
        if ( o == null || o instanceof java.util.Date ) return (java.util.Date)o;
        // LocalDateTime, LocalDate and LocalTime become Timestamp, Date and Time, read in the
        // JVM's default time zone.
        if ( o instanceof LocalDateTime ) return Timestamp.valueOf( (LocalDateTime)o );
        if ( o instanceof LocalDate ) return Date.valueOf( (LocalDate)o );
        if ( o instanceof LocalTime ) return Time.valueOf( (LocalTime)o );
        // The form is chosen from the trimmed text. No space and no colon means a date in
        // yyyy-[m]m-[d]d form; no space but a colon means a time in hh:mm:ss form.
        String s = o.toString().trim();
        // text may hold a date alone or a time alone
        if ( s.indexOf( ' ' ) < 0 ) return ( s.indexOf( ':' ) < 0 ) ? (java.util.Date)Date.valueOf( s ) : Time.valueOf( s );
        // Text with a space is read as a timestamp in yyyy-mm-dd hh:mm:ss[.f...] form. Text in
        // none of the three forms makes valueOf throw IllegalArgumentException.
        return Timestamp.valueOf( s );
    }

    public Date getDate( int column ) throws SQLException {
        java.util.Date d = getDateValue( column );
        // A value already of the requested type is returned itself. Any other date type is rebuilt
        // from its milliseconds, so a Timestamp read with getDate keeps its time of day.
        return ( d == null || d instanceof Date ) ? (Date)d : new Date( d.getTime() );
    }

    public Time getTime( int column ) throws SQLException {
        java.util.Date d = getDateValue( column );
        // Same rule: the new Time carries the full millisecond value, including the date part.
        return ( d == null || d instanceof Time ) ? (Time)d : new Time( d.getTime() );
    }

    public Timestamp getTimestamp( int column ) throws SQLException {
        java.util.Date d = getDateValue( column );
        // Same rule. Nanoseconds beyond whole milliseconds survive only when the value already is
        // a Timestamp.
        return ( d == null || d instanceof Timestamp ) ? (Timestamp)d : new Timestamp( d.getTime() );
    }

    public InputStream getBinaryStream( int column ) throws SQLException {
        byte[] b = getBytes( column );
        // Each call makes a fresh stream over the bytes, and null stays null.
        return ( b == null ) ? null : new ByteArrayInputStream( b );
    }

    public Reader getCharacterStream( int column ) throws SQLException {
        String s = getString( column );
        // Each call makes a fresh reader over the getString text, and null stays null.
        return ( s == null ) ? null : new StringReader( s );
    }

    /**
     * Gives the same bytes as getBinaryStream, including the default-charset encoding of text
     * values.
     */
    public InputStream getAsciiStream( int column ) throws SQLException { return getBinaryStream( column ); }
    /**
     * The N variants read exactly as their plain counterparts do.
     */
    public String getNString( int column ) throws SQLException { return getString( column ); }
    public Reader getNCharacterStream( int column ) throws SQLException { return getCharacterStream( column ); }
    /**
     * The Calendar is not used; the result is that of the one-argument getter.
     */
    public Date getDate( int column, Calendar cal ) throws SQLException { return getDate( column ); }
    public Time getTime( int column, Calendar cal ) throws SQLException { return getTime( column ); }
    public Timestamp getTimestamp( int column, Calendar cal ) throws SQLException { return getTimestamp( column ); }
    public Object getObject( int column, Class type ) throws SQLException {
        Object o = getObject( column );
        // A null cell, or a value already of the requested type, is returned unchanged. Every
        // branch below therefore sees a non-null value of some other type.
        if ( o == null || type.isInstance( o ) ) return o;
        // Each supported type calls the matching getter, which reads the cell again and applies
        // that getter's conversion rules.
        if ( type == String.class ) return getString( column );
        if ( type == BigDecimal.class ) return getBigDecimal( column );
        if ( type == Boolean.class ) return Boolean.valueOf( getBoolean( column ) );
        if ( type == Byte.class ) return Byte.valueOf( getByte( column ) );
        if ( type == Short.class ) return Short.valueOf( getShort( column ) );
        if ( type == Integer.class ) return Integer.valueOf( getInt( column ) );
        if ( type == Long.class ) return Long.valueOf( getLong( column ) );
        if ( type == Float.class ) return Float.valueOf( getFloat( column ) );
        if ( type == Double.class ) return Double.valueOf( getDouble( column ) );
        if ( type == byte[].class ) return getBytes( column );
        if ( type == Date.class ) return getDate( column );
        if ( type == Time.class ) return getTime( column );
        if ( type == Timestamp.class ) return getTimestamp( column );
        // The cell is non-null here, so getDate, getTime and getTimestamp return a value or throw,
        // never null.
        if ( type == LocalDate.class ) return getDate( column ).toLocalDate();
        if ( type == LocalTime.class ) return getTime( column ).toLocalTime();
        if ( type == LocalDateTime.class ) return getTimestamp( column ).toLocalDateTime();
        // Any other target type ends here, including primitive classes such as int.class. The
        // message names the stored value's class.
        throw new SQLException( "A value of " + o.getClass().getName() + " cannot be read as " + type.getName() + "." );
    }
    /**
     * These read types, and the cursor name, throw the read-only exception built by unsupported.
     */
    public InputStream getUnicodeStream( int column ) throws SQLException { throw unsupported(); }
    public Object getObject( int column, Map map ) throws SQLException { throw unsupported(); }
    public Ref getRef( int column ) throws SQLException { throw unsupported(); }
    public Blob getBlob( int column ) throws SQLException { throw unsupported(); }
    public Clob getClob( int column ) throws SQLException { throw unsupported(); }
    public Array getArray( int column ) throws SQLException { throw unsupported(); }
    public URL getURL( int column ) throws SQLException { throw unsupported(); }
    public RowId getRowId( int column ) throws SQLException { throw unsupported(); }
    public NClob getNClob( int column ) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML( int column ) throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }

    // ---- getters by name

    public Object getObject( String name ) throws SQLException { return getObject( findColumn( name ) ); }
    /**
     * Each getter by name resolves the column with findColumn first. Any exception from that
     * lookup comes before a cell is read and before wasNull changes.
     */
    public String getString( String name ) throws SQLException { return getString( findColumn( name ) ); }
    public boolean getBoolean( String name ) throws SQLException { return getBoolean( findColumn( name ) ); }
    public byte getByte( String name ) throws SQLException { return getByte( findColumn( name ) ); }
    public short getShort( String name ) throws SQLException { return getShort( findColumn( name ) ); }
    public int getInt( String name ) throws SQLException { return getInt( findColumn( name ) ); }
    public long getLong( String name ) throws SQLException { return getLong( findColumn( name ) ); }
    public float getFloat( String name ) throws SQLException { return getFloat( findColumn( name ) ); }
    public double getDouble( String name ) throws SQLException { return getDouble( findColumn( name ) ); }
    public BigDecimal getBigDecimal( String name ) throws SQLException { return getBigDecimal( findColumn( name ) ); }
    public BigDecimal getBigDecimal( String name, int scale ) throws SQLException { return getBigDecimal( findColumn( name ), scale ); }
    public byte[] getBytes( String name ) throws SQLException { return getBytes( findColumn( name ) ); }
    public Date getDate( String name ) throws SQLException { return getDate( findColumn( name ) ); }
    public Time getTime( String name ) throws SQLException { return getTime( findColumn( name ) ); }
    public Timestamp getTimestamp( String name ) throws SQLException { return getTimestamp( findColumn( name ) ); }
    /**
     * The Calendar is ignored here too.
     */
    public Date getDate( String name, Calendar cal ) throws SQLException { return getDate( findColumn( name ) ); }
    public Time getTime( String name, Calendar cal ) throws SQLException { return getTime( findColumn( name ) ); }
    public Timestamp getTimestamp( String name, Calendar cal ) throws SQLException { return getTimestamp( findColumn( name ) ); }
    public InputStream getAsciiStream( String name ) throws SQLException { return getAsciiStream( findColumn( name ) ); }
    public InputStream getBinaryStream( String name ) throws SQLException { return getBinaryStream( findColumn( name ) ); }
    public Reader getCharacterStream( String name ) throws SQLException { return getCharacterStream( findColumn( name ) ); }
    /**
     * Goes straight to getString by index.
     */
    public String getNString( String name ) throws SQLException { return getString( findColumn( name ) ); }
    public Reader getNCharacterStream( String name ) throws SQLException { return getCharacterStream( findColumn( name ) ); }
    public Object getObject( String name, Class type ) throws SQLException { return getObject( findColumn( name ), type ); }
    /**
     * The same read types are unsupported here as in the index getters.
     */
    public InputStream getUnicodeStream( String name ) throws SQLException { throw unsupported(); }
    public Object getObject( String name, Map map ) throws SQLException { throw unsupported(); }
    public Ref getRef( String name ) throws SQLException { throw unsupported(); }
    public Blob getBlob( String name ) throws SQLException { throw unsupported(); }
    public Clob getClob( String name ) throws SQLException { throw unsupported(); }
    public Array getArray( String name ) throws SQLException { throw unsupported(); }
    public URL getURL( String name ) throws SQLException { throw unsupported(); }
    public RowId getRowId( String name ) throws SQLException { throw unsupported(); }
    public NClob getNClob( String name ) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML( String name ) throws SQLException { throw unsupported(); }

    // ---- read only: no updates

    private static SQLException unsupported() {
        // A new exception is made on each call, so each throw carries its own stack trace.
        return new SQLFeatureNotSupportedException( "A CachedResultSet is read only." );
    }

    /**
     * Row changes and moves to the insert row all throw; nothing in this class alters the data.
     */
    public void insertRow() throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }

    /**
     * Every update by column number throws without looking at its arguments.
     */
    public void updateNull( int column ) throws SQLException { throw unsupported(); }
    public void updateBoolean( int column, boolean x ) throws SQLException { throw unsupported(); }
    public void updateByte( int column, byte x ) throws SQLException { throw unsupported(); }
    public void updateShort( int column, short x ) throws SQLException { throw unsupported(); }
    public void updateInt( int column, int x ) throws SQLException { throw unsupported(); }
    public void updateLong( int column, long x ) throws SQLException { throw unsupported(); }
    public void updateFloat( int column, float x ) throws SQLException { throw unsupported(); }
    public void updateDouble( int column, double x ) throws SQLException { throw unsupported(); }
    public void updateBigDecimal( int column, BigDecimal x ) throws SQLException { throw unsupported(); }
    public void updateString( int column, String x ) throws SQLException { throw unsupported(); }
    public void updateNString( int column, String x ) throws SQLException { throw unsupported(); }
    public void updateBytes( int column, byte[] x ) throws SQLException { throw unsupported(); }
    public void updateDate( int column, Date x ) throws SQLException { throw unsupported(); }
    public void updateTime( int column, Time x ) throws SQLException { throw unsupported(); }
    public void updateTimestamp( int column, Timestamp x ) throws SQLException { throw unsupported(); }
    public void updateObject( int column, Object x ) throws SQLException { throw unsupported(); }
    public void updateObject( int column, Object x, int scale ) throws SQLException { throw unsupported(); }
    public void updateRef( int column, Ref x ) throws SQLException { throw unsupported(); }
    public void updateBlob( int column, Blob x ) throws SQLException { throw unsupported(); }
    public void updateClob( int column, Clob x ) throws SQLException { throw unsupported(); }
    public void updateNClob( int column, NClob x ) throws SQLException { throw unsupported(); }
    public void updateArray( int column, Array x ) throws SQLException { throw unsupported(); }
    public void updateRowId( int column, RowId x ) throws SQLException { throw unsupported(); }
    public void updateSQLXML( int column, SQLXML x ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( int column, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( int column, InputStream x, int length ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( int column, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( int column, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( int column, InputStream x, int length ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( int column, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( int column, Reader x ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( int column, Reader x, int length ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( int column, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream( int column, Reader x ) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream( int column, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateBlob( int column, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateBlob( int column, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateClob( int column, Reader x ) throws SQLException { throw unsupported(); }
    public void updateClob( int column, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateNClob( int column, Reader x ) throws SQLException { throw unsupported(); }
    public void updateNClob( int column, Reader x, long length ) throws SQLException { throw unsupported(); }

    /**
     * Every update by name throws the same way, without resolving the name.
     */
    public void updateNull( String name ) throws SQLException { throw unsupported(); }
    public void updateBoolean( String name, boolean x ) throws SQLException { throw unsupported(); }
    public void updateByte( String name, byte x ) throws SQLException { throw unsupported(); }
    public void updateShort( String name, short x ) throws SQLException { throw unsupported(); }
    public void updateInt( String name, int x ) throws SQLException { throw unsupported(); }
    public void updateLong( String name, long x ) throws SQLException { throw unsupported(); }
    public void updateFloat( String name, float x ) throws SQLException { throw unsupported(); }
    public void updateDouble( String name, double x ) throws SQLException { throw unsupported(); }
    public void updateBigDecimal( String name, BigDecimal x ) throws SQLException { throw unsupported(); }
    public void updateString( String name, String x ) throws SQLException { throw unsupported(); }
    public void updateNString( String name, String x ) throws SQLException { throw unsupported(); }
    public void updateBytes( String name, byte[] x ) throws SQLException { throw unsupported(); }
    public void updateDate( String name, Date x ) throws SQLException { throw unsupported(); }
    public void updateTime( String name, Time x ) throws SQLException { throw unsupported(); }
    public void updateTimestamp( String name, Timestamp x ) throws SQLException { throw unsupported(); }
    public void updateObject( String name, Object x ) throws SQLException { throw unsupported(); }
    public void updateObject( String name, Object x, int scale ) throws SQLException { throw unsupported(); }
    public void updateRef( String name, Ref x ) throws SQLException { throw unsupported(); }
    public void updateBlob( String name, Blob x ) throws SQLException { throw unsupported(); }
    public void updateClob( String name, Clob x ) throws SQLException { throw unsupported(); }
    public void updateNClob( String name, NClob x ) throws SQLException { throw unsupported(); }
    public void updateArray( String name, Array x ) throws SQLException { throw unsupported(); }
    public void updateRowId( String name, RowId x ) throws SQLException { throw unsupported(); }
    public void updateSQLXML( String name, SQLXML x ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( String name, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( String name, InputStream x, int length ) throws SQLException { throw unsupported(); }
    public void updateAsciiStream( String name, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( String name, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( String name, InputStream x, int length ) throws SQLException { throw unsupported(); }
    public void updateBinaryStream( String name, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( String name, Reader x ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( String name, Reader x, int length ) throws SQLException { throw unsupported(); }
    public void updateCharacterStream( String name, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream( String name, Reader x ) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream( String name, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateBlob( String name, InputStream x ) throws SQLException { throw unsupported(); }
    public void updateBlob( String name, InputStream x, long length ) throws SQLException { throw unsupported(); }
    public void updateClob( String name, Reader x ) throws SQLException { throw unsupported(); }
    public void updateClob( String name, Reader x, long length ) throws SQLException { throw unsupported(); }
    public void updateNClob( String name, Reader x ) throws SQLException { throw unsupported(); }
    public void updateNClob( String name, Reader x, long length ) throws SQLException { throw unsupported(); }

    public Object unwrap( Class iface ) throws SQLException {
        // Only this object itself can be unwrapped, and only when it implements iface; nothing is
        // wrapped inside it.
        if ( iface.isInstance( this ) ) return this;
        throw new SQLException( "Not a wrapper for " + iface.getName() );
    }

    public boolean isWrapperFor( Class iface ) {
        // True for ResultSet, Wrapper, CachedResultSet and Object, and false for any class this
        // object does not implement.
        return iface.isInstance( this );
    }
}
