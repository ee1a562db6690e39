package dbtree.gui.table;

import brisavan.gui.layout.TableConstraints;
import brisavan.gui.layout.TableLayout;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateTablePanel extends JPanel {

	DBTreeConnection connection = null;
	
	JTextField txtTableName = null;
	JPanel pnlColumns = null;
	
	public CreateTablePanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;
		_init();
	}
	
	private void _init() {
		removeAll();
		
		txtTableName = new JTextField(20);
		
		pnlColumns = new JPanel(new TableLayout(6,0,0));

		TableConstraints c = new TableConstraints(TableConstraints.CENTER,TableConstraints.MIDDLE);
		pnlColumns.add(new JLabel("Name"),c);
		pnlColumns.add(new JLabel("Type"),c);
		pnlColumns.add(new JLabel("Scale"),c);
		pnlColumns.add(new JLabel("Precision"),c);
		pnlColumns.add(new JLabel("Nullable"),c);
		pnlColumns.add(new JLabel(" Primary"),c);
		
		for (int i=0;i<5;i++) 
			_addRow();
		
		
		add(pnlColumns,BorderLayout.CENTER);
	}
	
	private void _addRow() {
		TableConstraints c = new TableConstraints(TableConstraints.CENTER,TableConstraints.MIDDLE);
		pnlColumns.add(_textField(12),c);
		pnlColumns.add(_dataTypes(),c);
		pnlColumns.add(_textField(5),c);
		pnlColumns.add(_textField(5),c);
		pnlColumns.add(_checkBox(),c);
		pnlColumns.add(_checkBox(),c);
		
	}
	
	private JTextField _textField(int length) {
		JTextField f = new JTextField(length);
		f.setMargin(new Insets(0,0,0,0));
		Dimension ps = f.getPreferredSize();
		ps.height-=2;
		f.setPreferredSize(ps);
		return f;
	}
	
	private JComponent _dataTypes() {
		JComboBox jcb = new JComboBox(new Object[] {"INTEGER","DECIMAL","CHAR","VARCHAR"});
		Dimension ps = jcb.getPreferredSize();
		ps.height-=8;
		jcb.setPreferredSize(ps);
		return jcb;
	}
	
	private JCheckBox _checkBox() {
		JCheckBox jcb = new JCheckBox();
		jcb.setMargin(new Insets(0,0,0,0));
		return jcb;
	}
	
	public void clear() {
		removeAll();
	}

	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setContentPane(new CreateTablePanel(null));
		f.pack();
		f.show();
	}
	
}
