/*
 * Wraps a NotebookPanel in a scroll pane as a persistable connection tab and saves or restores its
 * queries as XML. Loading takes two steps: initFromXML only clears the notebook and keeps the
 * element, and loadIfNeeded rebuilds rows from it when the tab is shown, alternating placeholders
 * and query rows. Until then getSaveXML returns the pending element unchanged; afterwards it
 * builds a fresh Workbook element from the rows. The methods that touch the pending element are
 * synchronized on this panel.
 */
package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NotebookTabPanel extends JPanel implements ConnectionPanelItem, Saveable {
	
	File saveFile = null;
	
	ConnectionPanel connectionPanel = null;

	/**
	 * The root element for loading from xml.  Only used until the workbook
	 * is "hot" (the first time a component ever gets displayed...)
	 */
	private XmlElement root = null;

	NotebookPanel notebookPanel = null;

	//==================================================
	public NotebookTabPanel(DBTreeConnection connection) {

		super(new BorderLayout());
		
		notebookPanel = new NotebookPanel(connection);
		
		JScrollPane jsp = new JScrollPane(notebookPanel);
		// The vertical bar is always present, so its appearing or vanishing never changes the
		// viewport width.
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(jsp, BorderLayout.CENTER);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Each resize of the tab sets the notebook to its current size less one pixel of
				// width; the changed size invalidates it, so its layout is redone.
				Dimension d = notebookPanel.getSize();
				--d.width;
				notebookPanel.setSize(d);
			}
		});

		addFocusListener(new MyFocusListener());
		addComponentListener(new MyComponentListener());
	}
	//==================================================

	//==================================================
	// when we've become visible, first initialize (from a load)
	// then, try to get the focus
	//==================================================
	private class MyComponentListener extends ComponentAdapter {
		public void componentShown(ComponentEvent e) {
			requestFocusInWindow();
			// Rows from a pending XML load are built only here, on a showing after initFromXML.
			loadIfNeeded();
		}
	}
	//==================================================

	//==================================================
	/** 
	 * Requests the focus after a short delay.
	 */
	public void requestFocusDelayed() {
		requestFocusDelayed(100);
	}
	/**
	 * A daemon thread sleeps for timeout milliseconds (100 by default) and then queues the focus
	 * request on the event thread; as a daemon it cannot keep the JVM alive, and an interrupted
	 * sleep just ends the wait early.
	 */
	public void requestFocusDelayed(final long timeout) {
		Runnable r = new Runnable() {
			public void run() {
				// wait a little bit, really....
				try { Thread.sleep(timeout); } catch(Exception e) {}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						requestFocusInWindow();
					}
				});
			}
		};
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
	//==================================================	
	
	//==================================================
	// pass the focus on to the notebook panel
	//==================================================
	private class MyFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			notebookPanel.requestFocusInWindow();
		}
	}
	//==================================================

	//==================================================
	public NotebookPanel getNotebookPanel() {
		return notebookPanel;
	}
	//==================================================

	//==================================================
	public static final ImageIcon TAB_ICON = GuiUtils.getScaledImageIcon ("images/NewWorkbook.gif", 14);

	//==================================================
	public ImageIcon getIcon() {
		return TAB_ICON;
	}
	//==================================================

	//==================================================
	public boolean isSessionPersistable() {
		return true;
	}
	//==================================================

	//==================================================
	public synchronized XmlElement getSaveXML() {
		// While a loaded element has not yet been turned into rows, it is returned as is, so an
		// unshown tab saves what it loaded.
		if (root != null) return root;

		// build the workbook element from the entry panes
		XmlElement root = new XmlElement("Workbook");
		
		int cc = notebookPanel.getComponentCount();
		for (int i=0; i<cc; i++) {
			java.awt.Component c = notebookPanel.getComponent(i);
			// Only rows whose first child is an entry pane, directly or inside one nested row, are
			// saved; placeholder rows are skipped. Each becomes Workbook, WorkbookItem, text.
			if (c instanceof NotebookLineItem) {
				NotebookLineItem item = (NotebookLineItem)c;
				java.awt.Component c2 = item.getComponent(0);
				if (c2 instanceof StyledEntryPane) {
					root.addChild("WorkbookItem").addChild("text", ((StyledEntryPane)c2).getText());
				} else if (c2 instanceof NotebookLineItem) {
					java.awt.Component c3 = ((NotebookLineItem)c2).getComponent(0);
					if (c3 instanceof StyledEntryPane) {
						root.addChild("WorkbookItem").addChild("text", ((StyledEntryPane)c3).getText());
					}
				}
			}
		}
		
		return root;
	}
	//==================================================

	//==================================================
	public synchronized void initFromXML(XmlElement root) {
		// Drops the constructor's initial row; the rows themselves are rebuilt later by
		// loadIfNeeded.
		notebookPanel.removeAll();
		this.root = root;
	}
	//==================================================

	//==================================================
	// in a thread-safer way...
	//==================================================
	private synchronized void loadIfNeeded() {
		// Each saved item becomes a placeholder row followed by a query row, and one trailing
		// placeholder closes the list; two items give five rows: placeholder, query, placeholder,
		// query, placeholder. Clearing root afterwards makes later showings skip the load and lets
		// getSaveXML build from the rows.
		if (root != null) {
			int count = root.getChildCount("WorkbookItem");
			for (int i=0; i<count; i++) {
				XmlElement item = root.getChild("WorkbookItem", i);
				notebookPanel.addPlaceHolderComponent();
				notebookPanel.addStyledEntryPane( item.getChild("text").getValue() );
			}
			notebookPanel.addPlaceHolderComponent();
			revalidate();
			root = null;
		}
	}
	//==================================================
	
	public void setSaveFile(File file) {
		saveFile = file;
	}
	
	public File getSaveFile() {
		return saveFile;
	}
	
	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}
	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}
}
