package dbtree.gui.menu.help;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.notebook.NotebookTabPanel;
import dbtree.model.DBTreeConnectionModelAdapter;
import dbtree.model.DBTreeConnectionModelEvent;

import java.awt.event.ActionEvent;
import java.io.InputStream;

import javax.swing.AbstractAction;

/**
* Action to open the workbook example in a new tab.
*
* @see dbtree.gui.DBTreeFrame
* @see javax.swing.AbstractAction
*/
public class WorkbookExampleAction extends AbstractAction {
	// The main frame for this action
	DBTreeFrame dbTreeFrame = null;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*/
	public WorkbookExampleAction(DBTreeFrame frame) {
		super("Workbook Example");

		dbTreeFrame = frame;
		// The listener below is the only thing that changes the enabled state after construction.
		frame.getDBTreeConnectionModel().addDBTreeConnectionModelListener(new MyDBTreeConnectionModelListener());
		// Starts disabled, and only a gained-focus event from the model enables it.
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
		// Any failure, such as no selected panel or an unreadable resource, is printed, and no tab
		// is added.
		try {
			ConnectionPanel cp = dbTreeFrame.getSelectedConnectionPanel();
			// Looked up on the classpath through the system class loader; a missing resource gives
			// null here.
			InputStream in = ClassLoader.getSystemResourceAsStream("resources/help/WorkbookExample.dbt");
			// The file is expected to hold a TabXml element whose first child is the saved tab
			// state.
			XmlElement root = XmlUtil.buildXmlElement(in).getChild("TabXml").getChild(0);
			// A new panel is created on every call, so each use opens another tab bound to the
			// selected connection.
			NotebookTabPanel pnl = new NotebookTabPanel(cp.getDBTreeConnection());
			// The panel is filled from the XML before it is added, so the tab appears already
			// populated.
			pnl.initFromXML(root);
			cp.addTab("Workbook Ex.", pnl);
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
		public void dbTreeConnectionLostFocus(DBTreeConnectionModelEvent e) {
			setEnabled(false);
		}

		public void dbTreeConnectionGainedFocus(DBTreeConnectionModelEvent e) {
			setEnabled(true);
		}
	}
}
