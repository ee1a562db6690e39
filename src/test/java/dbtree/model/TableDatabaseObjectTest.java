package dbtree.model;

import static dbtree.gui.dbstructurepanel.StructureTrees.sql;
import static org.junit.Assert.assertEquals;

import dbtree.TestConnections;
import dbtree.TestDatabases;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Checks, on Firebird, that the indexes a DBTreeConnection reads for a table record whether each
 * one is unique. The table is built through a plain JDBC connection and dropped again in the
 * finally block.
 */
public class TableDatabaseObjectTest {

	/** Firebird's driver gives NON_UNIQUE as the text T or F. */
	@Test(timeout = 60000)
	public void indexesKnowWhetherTheyAreUnique() throws Exception {
		Connection c = TestDatabases.firebird();
		// Dropping first clears a table left behind by an earlier run.
		sql(c, "drop table tdo_t", "create table tdo_t (a int, b int)",
			"create unique index tdo_u on tdo_t (a)", "create index tdo_n on tdo_t (b)");
		DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(
			TestConnections.firebirdConfiguration(), TestDatabases.USER, TestDatabases.PASSWORD);
		try {
			Map<String, Boolean> unique = new HashMap<>();
			// The name is given in upper case, as Firebird stores unquoted names.
			for (Index index : connection.getTableDatabaseObject(new TableDatabaseObject(null, null, "TDO_T"), true).getIndexes()) {
				unique.put(index.getName(), index.isUnique());
			}
			// Whole-map equality, so the two indexes must also be the only ones reported.
			assertEquals(Map.of("TDO_U", true, "TDO_N", false), unique);
		} finally {
			connection.closeConnections();
			sql(c, "drop table tdo_t");
			c.close();
		}
	}
}
