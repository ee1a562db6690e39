/*
 * Holds one column search hit: the table it belongs to and the column name. The result list shows
 * it as the table's complete name, a dot and the column, so toString needs a non-null table.
 */
package dbtree.gui.search;

import dbtree.model.TableDatabaseObject;

class ColumnResult {
	TableDatabaseObject table = null;
	String column = null;
	
	public ColumnResult() {}
	public ColumnResult(TableDatabaseObject table, String column) {
		this.table = table;
		this.column = column;
	}
	
	public String toString() { return table.getCompleteDatabaseObjectName() + "." + column; }
	
	public String getColumn() { return this.column; }
	public TableDatabaseObject getTable() { return this.table; }
	public void setColumn(String column) { this.column = column; }
	public void setTable(TableDatabaseObject table) { this.table = table; }
}
