package dbtree.gui.table;

import dbtree.model.DBTreeConnection;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateTableDialog extends JDialog {

	DBTreeConnection connection = null;
	
	public CreateTableDialog(DBTreeConnection connection, Frame frame) {
		super(frame,"Create Table");
		this.connection = connection;
		_init();
	}
	
	private void _init() {
		
	}
	
	
	
}
