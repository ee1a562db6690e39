/*
 * Small Swing dialog that asks for a database name and runs CREATE DATABASE for it on a JDBC
 * connection. setConnection has to be called before Okay is pressed, because the Okay handler uses
 * the connection field directly; the MySQL provider does this when it builds the dialog. One
 * shared listener tells the two buttons apart by event source.
 */
package dbtree.cfp.mysql;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateMySQLDatabaseDialog extends JDialog {
	Connection connection = null;
	
	JButton btnOkay   = new JButton("Okay");
	JButton btnCancel = new JButton("Cancel");
	
	JTextField txtDatabaseName = new JTextField(12);
	
	public CreateMySQLDatabaseDialog(Frame frameOwner) {
		super(frameOwner, "Create New MySQL Database");
		
		MyListener listener = new MyListener();
		btnOkay.addActionListener(listener);
		btnCancel.addActionListener(listener);
		
		JPanel pnlMain = new JPanel(new BorderLayout());
		
		JPanel pnlCenter = new JPanel(new FlowLayout());
		pnlCenter.add(new JLabel("Database Name:"));
		pnlCenter.add(txtDatabaseName);
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		
		JPanel pnlButtons = new JPanel(new FlowLayout());
		pnlButtons.add(btnOkay);
		pnlButtons.add(btnCancel);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		
		this.setContentPane(pnlMain);
	}
	
	private class MyListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			
			if (o == btnOkay) {
				String databaseName = txtDatabaseName.getText();
				if (databaseName == null) databaseName = "";
				
				databaseName = databaseName.trim();
				// Blank or whitespace-only names are rejected with a message and the dialog stays
				// open.
				if (databaseName.length() == 0) {
					JOptionPane.showMessageDialog(CreateMySQLDatabaseDialog.this, "You need to Supply a database name.");
					return;
				}
				
				try {
					Statement statement = connection.createStatement();
					// quote the name as a MySQL identifier so it can't inject further SQL
					statement.execute("CREATE DATABASE `" + databaseName.replace("`", "``") + "`");
					statement.close();
					
					// Hidden only after the statement succeeds; on SQLException the message is
					// shown and the dialog stays open for another try.
					CreateMySQLDatabaseDialog.this.setVisible(false);
				} catch (SQLException exc) {
					JOptionPane.showMessageDialog(CreateMySQLDatabaseDialog.this, "Error: " + exc.getMessage());
				}
			} else if (o == btnCancel) {
				// Cancel just hides the dialog without touching the database.
				CreateMySQLDatabaseDialog.this.setVisible(false);
			}
			
		}
	}
	
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public Connection getConnection() {
		return this.connection;
	}
	
	/**
	 * Packs before showing so the window is sized to its label, field and buttons.
	 */
	public void show() {
		pack();
		super.show();
	}
	
	
}
