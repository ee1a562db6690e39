/*
 * Shows a ten-row, six-column JTable for describing table columns. All six columns are served by
 * one MyCellEditor that picks a delegate editor or renderer by column index. When editing starts,
 * getTableCellEditorComponent makes that column's delegate the selected editor and moves the
 * table's registered listeners onto it. Later stop, cancel and value calls go to that selected
 * delegate. Rendering uses a second, separate set of delegates whose editor components are
 * returned as the painted cells.
 */
package dbtree.gui.table;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class EditColumnTable extends JTable {
	
	
	public EditColumnTable(){
		// Creates a default model with 10 rows and 6 columns.
		super(10,6);
		
		MyCellEditor mce = new MyCellEditor();
		// The default model reports Object for every column class, so these six calls all register
		// mce under the same key. Choosing per column happens inside mce.
		setDefaultEditor( getColumnClass(0), mce );
		setDefaultEditor( getColumnClass(1), mce );
		setDefaultEditor( getColumnClass(2), mce );
		setDefaultEditor( getColumnClass(3), mce );
		setDefaultEditor( getColumnClass(4), mce );
		setDefaultEditor( getColumnClass(5), mce );
		
		// As with the editors, one renderer covers all columns and dispatches on the column index
		// itself.
		setDefaultRenderer( getColumnClass(0), mce );
		setDefaultRenderer( getColumnClass(1), mce );
		setDefaultRenderer( getColumnClass(2), mce );
		setDefaultRenderer( getColumnClass(3), mce );
		setDefaultRenderer( getColumnClass(4), mce );
		setDefaultRenderer( getColumnClass(5), mce );
		

		
        setShowGrid(false);
        
        TableColumnModel columnModel = getColumnModel();
        columnModel.getColumn(0).setHeaderValue("Name");
        columnModel.getColumn(1).setHeaderValue("Type");
        columnModel.getColumn(2).setHeaderValue("Scale");
        columnModel.getColumn(3).setHeaderValue("Precision");
        columnModel.getColumn(4).setHeaderValue("Nullable");
        columnModel.getColumn(5).setHeaderValue("Primary Key");
		
	}
	
	/**
	 * Acts as both editor and renderer and delegates by column: a text field for name, scale and
	 * precision, a combo box for type, and centred checkboxes for nullable and primary key.
	 */
	private class MyCellEditor implements TableCellEditor,TableCellRenderer {
		
		/**
		 * Holds every listener the table registers so they can be moved from one delegate to
		 * another when the edited column changes.
		 */
		List listeners = new ArrayList();

		TableCellEditor[] cellEditors = null;
		/**
		 * These are kept apart from cellEditors, so painting other cells never rewrites the value
		 * shown in the component being edited.
		 */
		TableCellEditor[] cellRenderers = null;
		TableCellEditor selectedCellEditor = null;
		
		public MyCellEditor() {
			cellEditors = new TableCellEditor[6];
			cellEditors[0] = new DefaultCellEditor(new JTextField());
			cellEditors[1] = new DefaultCellEditor(new JComboBox());
			cellEditors[2] = new DefaultCellEditor(new JTextField());
			cellEditors[3] = new DefaultCellEditor(new JTextField());
			cellEditors[4] = new DefaultCellEditor(newCheckBox());
			cellEditors[5] = new DefaultCellEditor(newCheckBox());

			cellRenderers = new TableCellEditor[6];
			cellRenderers[0] = new DefaultCellEditor(new JTextField());
			cellRenderers[1] = new DefaultCellEditor(new JComboBox());
			cellRenderers[2] = new DefaultCellEditor(new JTextField());
			cellRenderers[3] = new DefaultCellEditor(new JTextField());
			cellRenderers[4] = new DefaultCellEditor(newCheckBox());
			cellRenderers[5] = new DefaultCellEditor(newCheckBox());
		}
		
		
		private JCheckBox newCheckBox() {
			JCheckBox jcb = new JCheckBox();
			jcb.setHorizontalAlignment(JCheckBox.CENTER);
			return jcb;
		}

		public void addCellEditorListener(CellEditorListener l) {
			listeners.add(l);
			// A listener added mid-edit is attached to the active delegate at once, so it still
			// hears that edit stop or cancel.
			if (selectedCellEditor != null) {
				selectedCellEditor.addCellEditorListener(l);
			}
		}

		public void removeCellEditorListener(CellEditorListener l) {
			listeners.remove(l);
			if (selectedCellEditor != null) {
				selectedCellEditor.removeCellEditorListener(l);
			}
		}

		public void cancelCellEditing() {
			if (selectedCellEditor != null) {
				selectedCellEditor.cancelCellEditing();
			}
		}

		public Object getCellEditorValue() {
			if (selectedCellEditor != null) {
				return selectedCellEditor.getCellEditorValue();
			} else {
				return null;
			}
		}

		/**
		 * Returns true for any event, so the delegates' own click-count rules are never consulted
		 * when the table decides whether to start editing.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}
		
		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}
		
		/**
		 * With no edit in progress, stopping trivially succeeds.
		 */
		public boolean stopCellEditing() {
			if (selectedCellEditor != null) {
				return selectedCellEditor.stopCellEditing();
			} else {
				return true;
			}
		}

		public java.awt.Component getTableCellRendererComponent(JTable table,
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column) {
			// Calling the delegate's editor method sets its component to the cell's value;
			// hasFocus is not passed on.
			return cellRenderers[column].getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		public java.awt.Component getTableCellEditorComponent(JTable table,
				Object value, 
				boolean isSelected, 
				int row, 
				int column) {
			// move the registered listeners over to the editor of the edited column
			if (selectedCellEditor != null) {
				// Detaching from the previous delegate means only the current column's delegate
				// notifies the table. For example, moving from column 0 to column 4 takes the
				// listeners off cellEditors[0] and puts them on cellEditors[4].
				int size = listeners.size();
				for (int i=0;i<size;i++) {
					selectedCellEditor.removeCellEditorListener((CellEditorListener)listeners.get(i));
				}
			}
			selectedCellEditor = cellEditors[column];
			int size = listeners.size();
			for (int i=0;i<size;i++) {
				selectedCellEditor.addCellEditorListener((CellEditorListener)listeners.get(i));
			}
			return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		
	}
	
	/**
	 * Standalone preview; the scroll pane lets the JTable show its header row.
	 */
	public static void main(String[] args) throws Exception {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		EditColumnTable ect = new EditColumnTable();
		ect.setCellEditor(new DefaultCellEditor(new JComboBox()));
		f.setContentPane(new JScrollPane(ect));
		f.pack();
		f.show();
	}
	
}
