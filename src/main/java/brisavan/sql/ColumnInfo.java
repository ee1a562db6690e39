/*
 * Holds a copy of one result-set column's metadata, read from ResultSetMetaData when constructed,
 * so it stays usable after the result set is gone. Instances order by upper-cased column name and
 * can also be compared directly with a String. That lets a sorted collection of them be searched
 * by name.
 */
package brisavan.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

class ColumnInfo implements Comparable{
    /**
     * One-based JDBC column index the values were read for.
     */
    int columnNumber = 0;
    String catalogName = null;
    String columnClassName = null;
    int columnDisplaySize = 0;
    String columnLabel = null;
    String columnName = null;
    int columnType = 0;
    String columnTypeName = null;
    int precision = 0;
    int scale = 0;
    String schemaName = null;
    String tableName = null;
    boolean isAutoIncrement = false;
    boolean isCaseSensitive = false;
    boolean isCurrency = false;
    boolean isDefinitelyWritable = false;
    /**
     * Holds ResultSetMetaData's int nullability code (no nulls, nullable or unknown), not a
     * boolean.
     */
    int isNullable = ResultSetMetaData.columnNoNulls;
    boolean isReadOnly = false;
    boolean isSearchable = false;
    boolean isSigned = false;
    boolean isWritable = false;

    /**
     * Any getter that throws SQLException aborts construction, leaving no partial object.
     */
    public ColumnInfo( ResultSetMetaData meta, int columnNumber ) throws SQLException {
        this.columnNumber = columnNumber;
        catalogName = meta.getCatalogName( columnNumber );
        columnClassName = meta.getColumnClassName( columnNumber );
        columnDisplaySize = meta.getColumnDisplaySize( columnNumber );
        // The label is kept as the driver gives it; only the name is upper-cased.
        columnLabel = meta.getColumnLabel( columnNumber );
        // Upper-cased so ordering ignores the driver's case: "id" is stored as "ID".
        columnName = meta.getColumnName( columnNumber ).toUpperCase();
        columnType = meta.getColumnType( columnNumber );
        columnTypeName = meta.getColumnTypeName( columnNumber );
        precision = meta.getPrecision( columnNumber );
        scale = meta.getScale( columnNumber );
        schemaName = meta.getSchemaName( columnNumber );
        tableName = meta.getTableName( columnNumber );
        isAutoIncrement = meta.isAutoIncrement( columnNumber );
        isCaseSensitive = meta.isCaseSensitive( columnNumber );
        isCurrency = meta.isCurrency( columnNumber );
        isDefinitelyWritable = meta.isDefinitelyWritable( columnNumber );
        isNullable = meta.isNullable( columnNumber );
        isReadOnly = meta.isReadOnly( columnNumber );
        isSearchable = meta.isSearchable( columnNumber );
        isSigned = meta.isSigned( columnNumber );
        isWritable = meta.isWritable( columnNumber );
    }
    public int compareTo( Object o ) {
        // The given string is not upper-cased here: against "ID", "ID" compares equal but "id"
        // does not.
        if ( o instanceof String ) return columnName.compareTo( (String)o );
        // Any argument other than a String or ColumnInfo throws ClassCastException.
        return columnName.compareTo( ((ColumnInfo)o).columnName );
    }
}
