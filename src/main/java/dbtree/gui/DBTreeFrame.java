/*
 * Builds the main application window: a menu bar and a tabbed pane in which each tab holds one
 * ConnectionPanel for a database connection. A static list registers each frame when it is
 * constructed and drops it when the user confirms closing it, so the list size tells
 * attemptToClose whether to ask the TerminationManager to terminate. Tab selection and tab removal
 * are mirrored into the frame's DBTreeConnectionModel, so the model's connection set and selected
 * connection follow the pane. Window size and position are written to user preferences on every
 * resize or move and read back at construction.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.menu.connection.NewConnectionAction;
import dbtree.gui.menu.database.DatabaseMenu;
import dbtree.gui.menu.file.EditConfigurationAction;
import dbtree.gui.menu.file.ExitAction;
import dbtree.gui.menu.file.FileMenu;
import dbtree.gui.menu.file.NewWindowAction;
import dbtree.gui.menu.file.OpenAction;
import dbtree.gui.menu.file.SaveAction;
import dbtree.gui.menu.file.SaveSessionAction;
import dbtree.gui.menu.help.AboutAction;
import dbtree.gui.menu.help.DBScriptExampleAction;
import dbtree.gui.menu.help.WorkbookExampleAction;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionModel;
import dbtree.termination.TerminationManager;
import dbtree.termination.TerminationManagerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DBTreeFrame extends JFrame
{
	/**
	 * Each frame adds itself here in its constructor and is removed only by attemptToClose; the
	 * list is raw, so getDBTreeFrame casts each element back.
	 */
	private static final List frames = new ArrayList();
	/**
	 * Assigned in initJMenu during construction; showNewConnectionDialog, getNewConnectionDialog
	 * and addNewConnection all go through it, so they rely on init having run.
	 */
	private NewConnectionAction newConnectionAction;
	DBTreeConfiguration configuration;

	public static final int getDBTreeFrameCount()
	{
		return frames.size();
	}

	/**
	 * The index follows the creation order of the frames still registered; an index outside 0 to
	 * count-1 throws IndexOutOfBoundsException from the list.
	 */
	public static final DBTreeFrame getDBTreeFrame(int index) {
		return (DBTreeFrame) frames.get(index);
	}


	DBTreeConnectionModel dbTreeConnectionModel = null;
	/**
	 * Created while the fields initialise, before the constructor body runs, so at that moment the
	 * configuration field is still null.
	 */
	EditConfigurationAction editConfigurationAction = new EditConfigurationAction(this);

	JTabbedPane jtpConnections = new JTabbedPane();
	
	public DBTreeFrame(DBTreeConfiguration configuration)
	{
		super("DBTree (ver 0.8.7 beta)");
		// Registering first makes the count seen by attemptToClose include this frame.
		frames.add(this);
		setIconImage(GuiUtils.getImageIcon("images/DBTree.gif").getImage());
		this.configuration = configuration;
		dbTreeConnectionModel = new DBTreeConnectionModel();
		// The custom tab UI supplies the removal hooks used below.
		MyTabbedPaneUI ui = new MyTabbedPaneUI(); 

		jtpConnections.setUI(ui);
		ui.addMyTabbedPaneUIListener(
				new MyTabbedPaneUIListener()
				{
					// Runs before a tab is removed; any answer other than Yes, including closing
					// the dialog, throws the veto exception and the tab stays.
					public void removingTab(JTabbedPane jtp, int index, Component component) throws TabRemovalVetoException {
						int answer = JOptionPane.showConfirmDialog(
								DBTreeFrame.this, "Are you sure that you want to close this connnection?", "Close connection?",
								JOptionPane.YES_NO_OPTION);

						if (answer != JOptionPane.YES_OPTION) {
							throw new TabRemovalVetoException("User Vetoed the closing of this tab.");
						}
					}
					// After removal the panel's connection leaves the model. The cast expects
					// every tab to be a ConnectionPanel, which is what addNewConnection adds.
					public void tabRemoved(JTabbedPane jtp, int index, Component component) {
						DBTreeConnection connection = ((ConnectionPanel) component).getDBTreeConnection();
						dbTreeConnectionModel.removeDBTreeConnection(connection);
					} 
				});

		jtpConnections.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The close button only triggers MyWindowListener, so the window stays until
		// attemptToClose hides it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new MyWindowListener());
		// init calls pack, so it must run before loadPrefs, or the packed size would replace the
		// stored one.
		init();
		loadPrefs();
		addComponentListener(new MyComponentListener());
	}
	



	public int getConnectionPanelCount()
	{
		// Counts the components in the tabbed pane, which are the panels added by
		// addNewConnection.
		return jtpConnections.getComponentCount();
	}




	public ConnectionPanel getConnectionPanel(int index)
	{
		return (ConnectionPanel) jtpConnections.getComponent(index);
	}







	public void showNewConnectionDialog()
	{
		newConnectionAction.showNewConnectionDialog();
	}



	public NewConnectionDialog getNewConnectionDialog()
	{
		return newConnectionAction.getNewConnectionDialog();
	}






	private class MyWindowListener extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			attemptToClose();
		}
	}




	/**
	 * With this as the last registered frame (count 1) the question also mentions exiting, and the
	 * TerminationManager is asked to terminate; a non-null veto leaves the frame visible and
	 * registered. Otherwise a Yes hides the frame and unregisters it.
	 */
	public void attemptToClose()
	{
		int count = getDBTreeFrameCount();
		String message = "Do you wish to close this window?";

		if (count == 1)
		{
			message = "Do you wish to close this window and then exit?";
		}

		int selection = JOptionPane.showConfirmDialog(DBTreeFrame.this, message, "Just Curious", JOptionPane.YES_NO_OPTION);

		if (selection != JOptionPane.YES_OPTION) {
			return;
		}

		if (count == 1)
		{
			TerminationManager.TerminationVeto veto = TerminationManagerFactory.getInstance().terminate();

			if (veto == null)
			{
				setVisible(false);
				frames.remove(DBTreeFrame.this);
			}
		}
		else
		{
			setVisible(false);
			frames.remove(DBTreeFrame.this);
		}
	}






	private class MyComponentListener extends ComponentAdapter
	{
		public void componentResized(ComponentEvent e)
		{
			// Both dimensions are written and synced at once on each resize; a failing sync is
			// printed and otherwise ignored.
			Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
			Dimension d = getSize();
			preferences.putInt("width", d.width);
			preferences.putInt("height", d.height);
			try { preferences.sync(); } catch (Exception ex) { ex.printStackTrace(); }
		}
		public void componentMoved(ComponentEvent e)
		{
			// Same pattern as componentResized, storing the top-left corner.
			Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
			Point p = getLocation();
			preferences.putInt("x", p.x);
			preferences.putInt("y", p.y);
			try { preferences.sync(); } catch (Exception ex) { ex.printStackTrace(); }
		}
	}




	private void loadPrefs()
	{
		Preferences preferences = Preferences.userNodeForPackage(DBTreeFrame.class);
		// Defaults apply when nothing is stored: a 640 by 480 frame at (0, 0).
		int width = preferences.getInt("width", 640);
		int height = preferences.getInt("height", 480);
		setSize(width, height);
		int x = preferences.getInt("x", 0);
		int y = preferences.getInt("y", 0);
		setLocation(x, y);
	}



	public DBTreeConnectionModel getDBTreeConnectionModel() {
		return dbTreeConnectionModel;
	}


	private void initJMenu()
	{
		JMenuBar menu = new JMenuBar();


		JMenu mnuFile = new FileMenu();

		mnuFile.add(new NewWindowAction(configuration));
		mnuFile.add(editConfigurationAction);
		mnuFile.addSeparator();

		mnuFile.add(new SaveAction(this, 14));
		mnuFile.add(new OpenAction(this, 14));
		mnuFile.add(new SaveSessionAction());
		mnuFile.addSeparator();

		mnuFile.add(new ExitAction(this));

		menu.add(mnuFile);


		// connection
		JMenu mnuConnection = new JMenu("Connection");

		// Kept in a field because the same instance is later handed to every ConnectionPanel.
		newConnectionAction = new NewConnectionAction(this, 14);
		mnuConnection.add(newConnectionAction);

		menu.add(mnuConnection);
		// The database menu works on this frame's connection model.
		menu.add(new DatabaseMenu(dbTreeConnectionModel));


		JMenu mnuHelp = new JMenu("Help");

		mnuHelp.add(new DBScriptExampleAction(this));
		mnuHelp.add(new WorkbookExampleAction(this));
		
		mnuHelp.add(
				new AbstractAction("Garbage Collect")
				{
					// Prints free, used (total minus free) and total heap bytes before and after
					// System.gc; for example total 1000 with free 400 prints [400, 600, 1000].
					public void actionPerformed(ActionEvent e)
					{
						Runtime runtime = Runtime.getRuntime();
						long total = runtime.totalMemory();
						long free = runtime.freeMemory();
						System.out.println("Pre  [" + free + ", " + (total - free) + ", " + total + "]");
						System.gc();
						total = runtime.totalMemory();
						free = runtime.freeMemory();
						System.out.println("Post [" + free + ", " + (total - free) + ", " + total + "]");
					}
				});
		
		mnuHelp.addSeparator();
		mnuHelp.add(new AboutAction(this));
		menu.add(mnuHelp);


		setJMenuBar(menu);
	}




	private JButton initButton(JMenuBar menu, JButton btn) {
		btn.setMargin(new Insets(0,1,0,1));
		btn.setBorder(new EmptyBorder(0,1,0,1));
		return btn;
	}


	private void addSeparator(JToolBar jtb) {
		for (int i = 0; i < 3; i++) {
			JSeparator separator = new JSeparator(JSeparator.VERTICAL);
			jtb.add(separator);
		}		
	}


	private void init()
	{
		boolean mac = true;

		if (mac)
		{			
			initJMenu();
		}
		else {
			initJMenu();
		}

		JPanel pnlContent = new JPanel(new BorderLayout());
		pnlContent.add(jtpConnections, BorderLayout.CENTER);
		setContentPane(pnlContent);
		pack();

		// Each selection change is forwarded to the model by MyChangeListener.
		jtpConnections.addChangeListener(new MyChangeListener());
	}



	/**
	 * Returns null when no tab is selected, for instance after every connection tab has been
	 * closed; otherwise delegates to the selected panel.
	 */
	public ConnectionPanelItem getSelectedConnectionPanelItem()
	{
		 ConnectionPanel cp = (ConnectionPanel) jtpConnections.getSelectedComponent();

		 if (cp == null) {
			 return null;
		 }
		 return cp.getSelectedConnectionPanelItem();
	}


	
	public ConnectionPanel getSelectedConnectionPanel()
	{
		 return (ConnectionPanel) jtpConnections.getSelectedComponent();
	}




	
	private class MyChangeListener implements ChangeListener
	{
		
		/**
		 * When no ConnectionPanel is selected, the model's selection is cleared with null; focus
		 * then moves into the newly selected tab so keyboard input goes there.
		 */
		public void stateChanged(ChangeEvent e) {
			Component component = jtpConnections.getSelectedComponent();
			if (component instanceof ConnectionPanel) {
				dbTreeConnectionModel.selectDBTreeConnection(((ConnectionPanel) component).getDBTreeConnection());
			} else {
				dbTreeConnectionModel.selectDBTreeConnection(null);
			}

			if (component != null) {
				component.requestFocusInWindow();
			}
		}

	}


	



	public DBTreeConfiguration getDBTreeConfiguration()
	{
		return configuration;
	}




	/**
	 * Registers the connection in the model before building its panel, then adds a tab titled
	 * user@name, e.g. user scott with configuration name prod gives scott@prod. The first tab
	 * added to a JTabbedPane becomes selected even when selected is false. Any exception is
	 * printed and null is returned.
	 */
	public ConnectionPanel addNewConnection(DBTreeConnectionConfiguration dbTreeConnection, DBTreeConnection connection, String user, boolean createEmptyWorkbook, boolean selected)
	{
		try {
			dbTreeConnectionModel.addDBTreeConnection(connection);
			ConnectionPanel connectionPanel = new ConnectionPanel(dbTreeConnection, connection, this, newConnectionAction, createEmptyWorkbook);
			jtpConnections.addTab(user+"@"+dbTreeConnection.getName(), connectionPanel);
			if (selected) {
				jtpConnections.setSelectedComponent(connectionPanel);
			}
			if (createEmptyWorkbook) {
				// A StyledEntryPane located by GuiUtils inside the new panel is asked for focus,
				// so typing into the empty workbook can start at once.
				GuiUtils.getNextInstanceOf(connectionPanel, StyledEntryPane.class, false).requestFocus();
			}
			return connectionPanel;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
