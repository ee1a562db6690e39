/*
 * Reads a JDBC result set's rows and metadata into memory so data can be read later by row and
 * column. CachedResultSet objects created by getCachedResultSet read through this object.
 */
package brisavan.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ResultSetData {

    CachedResultSetMetaData meta = null;
    /**
     * Stays null when the result set had no rows; rowCount is then 0.
     */
    Object[][] data = null;
    int rowCount = 0;

    public ResultSetData( ResultSet rs ) throws SQLException {
        // Defaults: close the result set and copy all rows.
        this( rs, true, -1 );
    }
    public ResultSetData( ResultSet rs, boolean close ) throws SQLException {
        this( rs, close, -1 );
    }
    public ResultSetData( ResultSet rs, int maxRows ) throws SQLException {
        this( rs, true, maxRows );
    }
    public ResultSetData( ResultSet rs, boolean close, int maxRows ) throws SQLException {

        // Moves to the first row before reading metadata; whether anything is copied depends on
        // this result.
        boolean hasNext = rs.next();

        meta = new CachedResultSetMetaData( rs.getMetaData() );

        if ( hasNext ) {

            int columnCount = meta.getColumnCount();
            int i = 0;
            List allData = new ArrayList();

            // if maxRows is less than zero treat it as if it is unlimited records allowed
            while( maxRows < 0 || allData.size() < maxRows ) {
                Object[] row = new Object[columnCount];
                for ( i = 0; i < columnCount; i++ ) row[i] = rs.getObject( i + 1 );
                allData.add( row );
                // next is called after each stored row, so with maxRows 2 and more rows the cursor
                // ends on row 3, one past the last copied row.
                if ( !rs.next()  ) break;
            }

            rowCount = allData.size();
            // With maxRows 0 the loop never runs, giving an empty array and rowCount 0.
            data = (Object[][])allData.toArray( new Object[rowCount][] );

        }

        if ( close ) rs.close();

    }

    public CachedResultSet getCachedResultSet() {
        return new CachedResultSet( this );
    }

    Object getData( int row, String columnName ) throws SQLException {
        // Resolves the name through the cached metadata, then reads by column number.
        return getData( row, meta.findColumn( columnName ) );
    }

    Object getData( int row, int column ) throws SQLException {
        // Columns arrive one-based as in JDBC and are shifted to the array index; rows are already
        // zero-based.
        --column;

        if ( row < 0 ) throw new SQLException( "You are before the first row.  Use rs.next() first." );
        // With no rows data is null, but rowCount 0 makes every row fail here first.
        if ( row >= rowCount ) throw new SQLException( "You are after the last row." );

        return data[row][column];

    }
}
