/*
 * Wraps a CreateTablePanel in a dialog with Okay and Cancel buttons. Cancel disposes it at once.
 * Okay first requires a non-empty trimmed table name. It then runs the panel's generated CREATE
 * TABLE text through a Statement from the connection and closes only if execution succeeds. An
 * SQLException leaves the dialog open and shows its message.
 */
package dbtree.gui.table;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CreateTableDialog extends JDialog {

	DBTreeConnection connection = null;
	CreateTablePanel pnlCreateTable = null;
	JButton btnOkay = new JButton("Okay");
	JButton btnCancel = new JButton("Cancel");
	
	public CreateTableDialog(DBTreeConnection connection, Frame frame) {
		super(frame,"Create Table");
		this.connection = connection;
		_init();
	}
	
	private void _init() {
		// The panel must exist before the listener runs, because Okay reads both the table name
		// and the SQL from it.
		pnlCreateTable = new CreateTablePanel(connection);
		MyListener listener = new MyListener();
		btnOkay.addActionListener(listener);
		btnCancel.addActionListener(listener);
		
		JPanel pnlMain = new JPanel(new BorderLayout());
		pnlMain.add(pnlCreateTable, BorderLayout.CENTER);
		
		JPanel pnlButtons = new JPanel(new FlowLayout());
		pnlButtons.add(btnOkay);
		pnlButtons.add(btnCancel);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		
		setContentPane(pnlMain);
		pack();
	}
	
	private class MyListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnCancel) {
				dispose();
				return;
			}
			// getTableName trims, so a name of only spaces counts as empty and the dialog stays
			// open without touching the database.
			if (pnlCreateTable.getTableName().length() == 0) {
				JOptionPane.showMessageDialog(CreateTableDialog.this, "You need to supply a table name.");
				return;
			}
			try {
				Statement statement = connection.createStatement();
				statement.execute(pnlCreateTable.getCreateTableSQL());
				statement.close();
				// Disposal happens only after execute returns, so a failed statement keeps the
				// user's entries on screen for correction.
				dispose();
			} catch (SQLException exc) {
				JOptionPane.showMessageDialog(CreateTableDialog.this, "Error: " + exc.getMessage());
			}
		}
	}
	
}
