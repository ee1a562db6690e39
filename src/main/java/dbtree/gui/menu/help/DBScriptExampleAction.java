/*
 * Adds a help action that opens a new script tab, prefilled with a fixed sample script, on
 * whichever connection panel the main frame has selected. The action starts disabled and is
 * switched on and off by a listener on the frame's connection model as connections gain or lose
 * focus. When triggered it asks the frame for the selected panel, builds a script tab bound to
 * that panel's connection, fills and sizes it, then adds and selects it. Any failure along the way
 * is printed and otherwise swallowed, so the menu item simply does nothing visible.
 */
package dbtree.gui.menu.help;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBScriptTabPanel;
import dbtree.model.DBTreeConnectionModelAdapter;
import dbtree.model.DBTreeConnectionModelEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* Action to open the DBScript example in a new tab.
*
* @see dbtree.gui.DBTreeFrame
* @see javax.swing.AbstractAction
*/
public class DBScriptExampleAction extends AbstractAction {
	// The main frame for this action
	DBTreeFrame dbTreeFrame = null;

	// The content of the example script
	final static String CONTENT =
		"// Create a temp table to show what we can do.\n" +
		"CREATE TABLE temp123 (\n" +
		"\tid int(4), \n" +
		"\tfact varchar(100),\n" +
		"\tprimary key (id)\n" +
		");\n" +
		"\n" +
		"// Insert some dummy data.\n" +
		"INSERT INTO temp123 (id, fact) VALUES (1, 'Pi is approximately 3.14159265');\n" +
		"INSERT INTO temp123 (id, fact) VALUES (2, 'Alaska is the largest state in the US.');\n" +
		"INSERT INTO temp123 (id, fact) VALUES (3, 'The derivative of a constant is zero.');\n" +
		"INSERT INTO temp123 (id, fact) VALUES (4, 'No president of the United States was an only child.');\n" +
		"INSERT INTO temp123 (id, fact) VALUES (5, 'Hummingbirds cannot walk.');\n" +
		"\n" +
		"// Cursors are really nothing more than java ResultSets.\n" +
		"// pulling values using the column names currently work, however they are pulled as objects\n" +
		"// If you need to pull specific types it is preferred to use the appropriate ResultSet method\n" +
		"// See below\n" +
		"cursor count = select count(*) mycount from temp123;\n" +
		"count.next();\n" +
		"// This works just fine for pulling an object that is printable\n" +
		"println count.mycount + \" records found:\";\n" +
		"\n" +
		"// However if you need to store the value in a type specific variable the approach below is preferred\n" +
		"int recordCount = count.getInt(\"mycount\"); // you can also use count.getInt(1);\n" +
		"\n" +
		"// Run a query to prove that they were inserted.\n" +
		"cursor c = select * from temp123;\n" +
		"while(c.next()) {\n" +
		"\t// print the current rows value out\n" +
		"\tprintln \"    \" + c.id + \": [\" + c.fact + \"]\";\n" +
		"}\n" +
		"\n" +
		"// Delete a few records\n" +
		"for(int a = 0; a < 2; a++) {\n" +
		"//\tAll java libraries are available\n" +
		"\tint id = 1 + (int)(recordCount*Math.random());  // all java libraries are available!\n" +
		"\n" +
		"//\tNot supported yet!  But it will be!!!\n" +
		"//\tDELETE FROM temp123 WHERE id = :id;\n" +
		"\n" +
		"//\tGoing to have to do it the JDBC way until this feature is added\n" +
		"\tPreparedStatement ps = connection.prepareStatement(\"DELETE FROM temp123 WHERE id=?\");\n" +
		"\tps.setInt(1, id);\n" +
		"\tps.execute();\n" +
		"}\n" +
		"\n" +
		"// What is left?\n" +
		"println \"\";\n" +
		"count = select count(*) mycount from temp123;\n" +
		"count.next();\n" +
		"println count.mycount + \" records found:\";\n" +
		"\n" +
		"// Run a query to prove that they were inserted.\n" +
		"c = select * from temp123;\n" +
		"while(c.next()) {\n" +
		"\t// print the current rows value out\n" +
		"\tprintln \"    \" + c.id + \": [\" + c.fact + \"]\";\n" +
		"}\n" +
		"\n" +
		"\n" +
		"\n" +
		"// clean up after ourselves\n" +
		"DROP TABLE temp123;\n" +
		"\n" +
		"println \"\";\n" +
		"println \"All Done!\";\n" +
		"\n" +
		"// The end!\n";

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*/
	public DBScriptExampleAction(DBTreeFrame frame) {
		super("DBScript Example");

		dbTreeFrame = frame;
		// The listener is an inner class, so its setEnabled calls toggle this action; a null frame
		// fails here with a NullPointerException.
		frame.getDBTreeConnectionModel().addDBTreeConnectionModelListener(new MyDBTreeConnectionModelListener());
		// The state is not read from the model, so if a connection already has focus at
		// construction time the action stays disabled until the next gained-focus event.
		setEnabled(false);
	}

	// -----------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------
	/**
	* Handle our request event
	*
	* @param e The event to handle
	*/
	public void actionPerformed(ActionEvent e) {
		// Any exception in these steps, such as a NullPointerException when no panel is returned,
		// lands in the catch below; a failure before addTab leaves no tab behind.
		try {
			ConnectionPanel cp = dbTreeFrame.getSelectedConnectionPanel();
			DBScriptTabPanel pnl = new DBScriptTabPanel(cp.getDBTreeConnection());
			// Every invocation builds a fresh panel, so repeated clicks add several tabs with the
			// same title rather than reusing one.
			pnl.setText(CONTENT);
			pnl.setDividerLocation(300);
			cp.addTab("DBScript Ex.", pnl);
			// Selecting after adding brings the new tab to the front instead of leaving the user
			// on the previous one.
			cp.setSelectedTab(pnl);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------
	// Inner Classes
	// -----------------------------------------------------------------------
	/**
	* Only enable if there is a database connection with focus
	*/
	private class MyDBTreeConnectionModelListener extends DBTreeConnectionModelAdapter {
		/**
		 * Only the two focus events change the enabled state; other model events leave it as it
		 * is.
		 */
		public void dbTreeConnectionLostFocus(DBTreeConnectionModelEvent e) {
			setEnabled(false);
		}

		public void dbTreeConnectionGainedFocus(DBTreeConnectionModelEvent e) {
			setEnabled(true);
		}
	}
}
