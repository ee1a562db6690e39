/*
 * Copies each column's description from a ResultSetMetaData into an array of ColumnInfo at
 * construction, then answers every metadata getter from that array. Getters take the 1-based JDBC
 * column number and turn it into an array index through column(). findColumn scans the array by
 * name or label. The source meta data is read only in the constructor, so a
 * CachedResultSetMetaData can be built and then used on its own.
 */
package brisavan.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A copy of a result set's meta data that stays usable after the result set is closed.
 */
public class CachedResultSetMetaData implements ResultSetMetaData {

    /**
     * Holds one entry per column: index i describes JDBC column i + 1.
     */
    ColumnInfo[] columns;

    public CachedResultSetMetaData( ResultSetMetaData meta ) throws SQLException {
        // Reads the column count once and sizes the array from it; a result with no columns gives
        // an empty array and a count of 0.
        columns = new ColumnInfo[meta.getColumnCount()];
        // Adds 1 because JDBC numbers columns from 1. For example, with 3 columns, columns[0..2]
        // are built from meta columns 1, 2 and 3.
        for ( int i = 0; i < columns.length; i++ ) columns[i] = new ColumnInfo( meta, i + 1 );
    }

    /**
     * Returns the 1-based number of the column of that name or label, ignoring case.
     */
    public int findColumn( String columnName ) throws SQLException {
        // Upper-cases the name once for the compareTo test, while the label test ignores case on
        // its own. The loop returns on the first match, so of two columns with the same name the
        // lower number wins. A null name throws NullPointerException here.
        String name = columnName.toUpperCase();
        for ( int i = 0; i < columns.length; i++ ) {
            if ( columns[i].compareTo( name ) == 0 || name.equalsIgnoreCase( columns[i].columnLabel ) ) return i + 1;
        }
        // Reached only when no column matched by either test.
        throw new SQLException( "The column [" + columnName + "] does not exist." );
    }

    ColumnInfo column( int column ) {
        // Turns the 1-based number into an array index, so 0 or a number above the count throws
        // ArrayIndexOutOfBoundsException rather than SQLException.
        return columns[column - 1];
    }

    public int getColumnCount() { return columns.length; }
    public boolean isAutoIncrement( int column ) { return column( column ).isAutoIncrement; }
    public boolean isCaseSensitive( int column ) { return column( column ).isCaseSensitive; }
    public boolean isSearchable( int column ) { return column( column ).isSearchable; }
    public boolean isCurrency( int column ) { return column( column ).isCurrency; }
    public int isNullable( int column ) { return column( column ).isNullable; }
    public boolean isSigned( int column ) { return column( column ).isSigned; }
    public int getColumnDisplaySize( int column ) { return column( column ).columnDisplaySize; }
    public String getColumnLabel( int column ) { return column( column ).columnLabel; }
    public String getColumnName( int column ) { return column( column ).columnName; }
    public String getSchemaName( int column ) { return column( column ).schemaName; }
    public int getPrecision( int column ) { return column( column ).precision; }
    public int getScale( int column ) { return column( column ).scale; }
    public String getTableName( int column ) { return column( column ).tableName; }
    public String getCatalogName( int column ) { return column( column ).catalogName; }
    public int getColumnType( int column ) { return column( column ).columnType; }
    public String getColumnTypeName( int column ) { return column( column ).columnTypeName; }
    public boolean isReadOnly( int column ) { return column( column ).isReadOnly; }
    public boolean isWritable( int column ) { return column( column ).isWritable; }
    public boolean isDefinitelyWritable( int column ) { return column( column ).isDefinitelyWritable; }
    public String getColumnClassName( int column ) { return column( column ).columnClassName; }

    public Object unwrap( Class iface ) throws SQLException {
        // Returns this only when the class implements iface, for example ResultSetMetaData.class.
        // It wraps no other object, so any other interface fails.
        if ( iface.isInstance( this ) ) return this;
        throw new SQLException( "Not a wrapper for " + iface.getName() );
    }

    public boolean isWrapperFor( Class iface ) {
        return iface.isInstance( this );
    }
}
