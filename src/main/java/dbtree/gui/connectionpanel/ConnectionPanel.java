/*
 * Builds the workspace for one database connection: a toolbar of connection, file, tab and
 * transaction controls on top, and a horizontal split below with a database-structure tree on the
 * left and a tabbed pane of work items on the right. The tree shows a DBStructureTreeModel built
 * from the connection. Selecting or double-clicking a viewable node fills a structure tab, and
 * right or control clicks open context menus that refresh or drop tables and edit groupings,
 * saving the configuration afterward. Tabs go in through addTab, which links each
 * ConnectionPanelItem back to this panel, and tab changes re-derive button enablement and pass
 * focus to the selected tab.
 */
package dbtree.gui.connectionpanel;

import brisavan.exception.ExceptionHandler;
import brisavan.gui.GuiUtils;
import brisavan.gui.JTreePopupHandler2;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.Grouping;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.MyTabbedPaneUI;
import dbtree.gui.connectionpanel.actions.ConnectDisconnectAction;
import dbtree.gui.connectionpanel.actions.DatabaseObjectSearchAction;
import dbtree.gui.connectionpanel.actions.NewDBStructureTabAction;
import dbtree.gui.connectionpanel.actions.NewProcedureTabAction;
import dbtree.gui.connectionpanel.actions.NewSQLTabAction;
import dbtree.gui.connectionpanel.actions.NewScriptTabAction;
import dbtree.gui.connectionpanel.actions.NewWorkbookTabAction;
import dbtree.gui.dbstructurepanel.DBStructureTreeModel;
import dbtree.gui.dbstructurepanel.DatabaseObjectTreeNode;
import dbtree.gui.dbstructurepanel.GroupingTreeNode;
import dbtree.gui.dbstructurepanel.GroupingsTreeNode;
import dbtree.gui.dbstructurepanel.MyTreeCellRenderer;
import dbtree.gui.dbstructurepanel.TableTreeNode;
import dbtree.gui.dbstructurepanel.TablesTreeNode;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;
import dbtree.gui.menu.connection.NewConnectionAction;
import dbtree.gui.menu.file.OpenAction;
import dbtree.gui.menu.file.SaveAction;
import dbtree.gui.notebook.NotebookPanel;
import dbtree.gui.notebook.NotebookTabPanel;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanel extends JPanel {
	/**
	 * Shared by every workbook tab that addNewWorkbookTab creates; it is loaded once, when the
	 * class loads.
	 */
	private static ImageIcon NOTEBOOK_ICON = GuiUtils.getScaledImageIcon("images/NewWorkbook.gif", 16);

	/**
	 * Numbers the default workbook titles. It only ever grows, so closing a tab never frees its
	 * number for reuse.
	 */
	private int syntheticTabCount = 0;
	private DBTreeConnectionConfiguration dbTreeConnection = null;
	private DBTreeConnection connection = null;
	private JSplitPane split = null;
	/**
	 * All tab helpers below index into this pane. Indices shift down by one for every tab after a
	 * removed one.
	 */
	private JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	/**
	 * Kept as a field so MyChangeListener can enable it only while the selected item is Saveable.
	 */
	private JButton saveButton = null;
	private JTree tree = null;
	private DBStructureTreeModel treeModel = null;
	/**
	 * Wraps the tree with hover info popups drawn by the same renderer as the tree; ShowPopups
	 * switches it on and off.
	 */
	private JTreePopupHandler2 treePopupHandler = null;
	private JToolBar tlbrTree = null;
	/**
	 * Only its autocommit, commit and rollback controls appear, on the main toolbar; the object
	 * itself is returned by getTransactionPanel.
	 */
	private TransactionPanel transactionPanel = null;

	/**
	 * Builds the toolbar, then the tree side, then the split, and then attaches the tab listeners.
	 * Only after that does it optionally open the first workbook, so any tab that step adds is
	 * seen by listeners already in place. A SQLException raised while building the parts
	 * propagates, and the constructor does not complete.
	 */
	public ConnectionPanel(
		DBTreeConnectionConfiguration dbTreeConnection,
		DBTreeConnection connection,
		DBTreeFrame dbTreeFrame,
		NewConnectionAction newConnectionAction,
		boolean createEmptyWorkbook
		) throws SQLException {
		super(new BorderLayout(0,0));
		// Links the connection back to this panel before any child component is built from it.
		connection.setConnectionPanel(this);
		KeyAdapter k = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				System.out.println("here: "+e.getKeyCode());
			}
		};
		addKeyListener(k);
		this.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.dbTreeConnection = dbTreeConnection;
		this.connection = connection;
		JToolBar toolbar = new JToolBar();
		// Zero-gap, left-aligned FlowLayout packs the buttons tightly instead of using the
		// toolbar's default layout.
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		toolbar.setBorderPainted(true);
		{
			initializeToolbarButton(toolbar.add(newConnectionAction),
				"New Connection");
		}
		addSeparator(toolbar);
		{
			ConnectDisconnectAction connectDisconnectAction = new ConnectDisconnectAction(this);
			initializeToolbarButton(toolbar.add(connectDisconnectAction));
		}
		addSeparator(toolbar);
		initializeToolbarButton(toolbar.add(new OpenAction(dbTreeFrame, 14)), // add an open button
			"Open...");
		// JToolBar.add(Action) returns the JButton it created, which is why the save button can be
		// kept for later enabling.
		this.saveButton = toolbar.add(new SaveAction(dbTreeFrame, 14)); // add a save button
		initializeToolbarButton(saveButton, "Save");

		addSeparator(toolbar);
		// Created before it is placed on the toolbar so the same instance can be invoked at the
		// end of the constructor to open the initial workbook.
		NewWorkbookTabAction newWorkbookTabAction = new NewWorkbookTabAction(this);
		initializeToolbarButton(toolbar.add(new NewSQLTabAction(this)),
			"New SQL");
		JButton btnNewWorkbookTab = toolbar.add(newWorkbookTabAction);
		initializeToolbarButton(btnNewWorkbookTab,
			"New Workbook");

		initializeToolbarButton(toolbar.add(new NewScriptTabAction(this)),
			"New DBScript");
		initializeToolbarButton(toolbar.add(new NewDBStructureTabAction(this)),
			"New Structure");
		initializeToolbarButton(toolbar.add(new NewProcedureTabAction(this)),
			"New Procedure");

		addSeparator(toolbar);
		// add TransactionPanel
		{
			// A Swing component has only one parent, so adding these controls to the toolbar
			// places them here rather than inside the TransactionPanel.
			TransactionPanel tp = new TransactionPanel(connection);
			this.transactionPanel = tp;
			// add a toggle button for autocommit
			{
				// JToolBar.add(Component) returns a plain Component, so the cast is needed to
				// reach the tooltip setter.
				initializeToolbarButton((AbstractButton) toolbar.add(tp.chkAutoCommit),
					"Auto Commit On");

			}

			// add a commit button
			{
				initializeToolbarButton((AbstractButton) toolbar.add(tp.btnCommit),
					"Commit");
			}

			// add a rollback button
			{
				initializeToolbarButton((AbstractButton) toolbar.add(tp.btnRollback),
					"Rollback");
			}

		}

		addSeparator(toolbar);

		// add the task to move the tabs
		initializeToolbarButton(toolbar.add(new MoveTabsAction()));

		addSeparator(toolbar);
		{
			// add the run as script button
			RunAsScriptAction rasAction = new RunAsScriptAction();
			// No tab exists yet, so the action starts disabled; the change listener registered
			// next keeps it in step with later tab selections.
			rasAction.deriveEnabled(); // no Workbook is selected yet
			tabs.addChangeListener(rasAction);
			initializeToolbarButton(toolbar.add(rasAction),
				"Execute All Workbook items.");
		}

		addSeparator(toolbar);

		add(toolbar, BorderLayout.NORTH);// add the toolbar

		// Passing the same value to the toggle action and to the button's selected state makes
		// both start in agreement.
		boolean isTreePopupHandlerActive = true;
		JPanel pnlTree = new JPanel(new BorderLayout());
		pnlTree.setBorder(new EmptyBorder(0, 0, 0, 0));
		RefreshTreeAction refreshTreeAction = new RefreshTreeAction();

		{
			tlbrTree = new JToolBar();
			tlbrTree.setBorder(new EmptyBorder(0, 0, 0, 0));
			tlbrTree.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			tlbrTree.setMargin(new Insets(0, 0, 0, 0));
			tlbrTree.setRollover(true);
			tlbrTree.setFloatable(false);
			tlbrTree.setBorderPainted(true);
			initializeToolbarButton(tlbrTree.add(refreshTreeAction),
				"Refresh");
			initializeToolbarButton(tlbrTree.add(new DatabaseObjectSearchAction(this)),
				"Search");

			// add a popup handler active button
			JToggleButton btnPopups = new JToggleButton(new ShowPopups(isTreePopupHandlerActive));
			// ShowPopups flips its own flag on each press while the toggle button flips its
			// selected state, so the two stay matched only because they start equal here.
			btnPopups.setSelected(isTreePopupHandlerActive);
			initializeToolbarButton((AbstractButton) tlbrTree.add(btnPopups),
				"Popup Tree Info");

			pnlTree.add(tlbrTree, BorderLayout.NORTH);// add the tree toolbar
		}

		// create the tree model
		this.treeModel = new DBStructureTreeModel(connection);

		// create the actual tree
		tree = new JTree(this.treeModel);
		// With the root hidden, its children act as top-level rows, and setShowsRootHandles still
		// gives them expand handles.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new MyTreeCellRenderer());
		treePopupHandler = new JTreePopupHandler2(tree, tree.getCellRenderer());
		// A row height of zero lets the renderer decide each row's height, which varies with the
		// expanded state of table nodes.
		tree.setRowHeight(0);
		tree.addTreeSelectionListener(new MyTreeSelectionListener());

		JScrollPane jspTree = new JScrollPane(tree);

		tree.addMouseListener(new TreeMouseListener());

		pnlTree.add(jspTree, BorderLayout.CENTER);

		// add key listener: F5 refreshes the tree
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F5) {
					// Goes through the same method as the refresh button, so F5 also respects the
					// current selection.
					refreshTreeAction.performRefresh();
				}
			}
		});
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setRightComponent(tabs);
		split.setLeftComponent(pnlTree);
		split.setOneTouchExpandable(true);
		// Narrows the default divider by one pixel.
		split.setDividerSize(split.getDividerSize() - 1);
		add(split, BorderLayout.CENTER);

		tabs.setUI(new MyTabbedPaneUI());
		tabs.addMouseListener(new MyPopupManager(this));
		tabs.addChangeListener(new MyChangeListener());

		if (createEmptyWorkbook) {
			{
				// add a general Workbook Tab
				newWorkbookTabAction.actionPerformed(null);
			}
		}

		// Set after both sides are in place: 225 pixels go to the tree side.
		split.setDividerLocation(225);

		// Key bindings for new and close tab live on the tab strip; the focus and component
		// listeners forward focus from this panel to the selected tab's content.
		tabs.addKeyListener(new MyKeyListener());
		addFocusListener(new MyFocusListener());
		addComponentListener(new MyComponentListener());
	}

	/**
	 * When this panel becomes shown, focus moves straight to the selected tab's content; nothing
	 * happens while there are no tabs.
	 */
	private class MyComponentListener extends ComponentAdapter {
		public void componentShown(ComponentEvent e) {
			Component c = tabs.getSelectedComponent();
			if (c != null) {
				c.requestFocusInWindow();
			}
		}
	}

	private class MyFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			Component c = tabs.getSelectedComponent();
			if (c != null) {
				c.requestFocusInWindow();
			}
		}
	}

	/**
	 * Ctrl or the Apple key with T opens and selects a new workbook, and with W asks to close the
	 * selected tab. The check accepts either the key character or the key code, because modifier
	 * keys can change the reported character. Consuming the event keeps the tabbed pane from
	 * acting on it as well.
	 */
	private class MyKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			final int keyCode = e.getKeyCode();
			if (GuiUtils.isAppleDown(e) || GuiUtils.isControlDown(e)) {
				if (e.getKeyChar() == 'T' || e.getKeyChar() == 't' || keyCode == KeyEvent.VK_T) {
					e.consume();
					ConnectionPanel cp = ConnectionPanel.this;
					NotebookTabPanel ntp = cp.addNewWorkbookTab();
					cp.setSelectedTab(ntp);
					return;
				}
				if (e.getKeyChar() == 'W' ||
					e.getKeyChar() == 'w' ||
					keyCode == KeyEvent.VK_W
					) {
					e.consume();
					ConnectionPanel cp = ConnectionPanel.this;
					cp.removeSelectedTab();
					return;
				}
			}
		}
	}

	public int getDividerLocation() {
		return split.getDividerLocation();
	}

	/**
	 * Index -1 means no tab exists, and then nothing is asked. After a confirmed removal the
	 * tabbed pane selects another tab if one remains; that tab's content is made visible and
	 * focused so typing can continue there.
	 */
	public void removeSelectedTab() {
		int selectedTab = getSelectedTab();
		if (selectedTab != -1) {
			int selectedOption = JOptionPane.showConfirmDialog(this, "Are you sure you want to close this tab?", "Close?",
				JOptionPane.YES_NO_OPTION);
			if (selectedOption == JOptionPane.YES_OPTION) { // close the tab
				// remove the tab
				tabs.remove(selectedTab);
				Component c = tabs.getSelectedComponent();
				if (c != null) {
					c.setVisible(true);
					c.requestFocusInWindow();
				}
			}
		}
	}

	public void setDividerLocation(int dividerLocation) {
		split.setDividerLocation(dividerLocation);
	}

	public TransactionPanel getTransactionPanel() {
		return this.transactionPanel;
	}

	public DBStructureTreeModel getDBStructureTreeModel() {
		return this.treeModel;
	}

	/**
	 * Each press inverts isActive and pushes it to the popup handler; the starting value comes
	 * from the constructor.
	 */
	class ShowPopups extends AbstractAction {
		boolean isActive = true;

		public ShowPopups(boolean isActive) {
			super("", GuiUtils.getScaledImageIcon("images/ToFront.gif", 16));
			this.isActive = isActive;
		}

		public void actionPerformed(ActionEvent e) {
			isActive = !isActive;
			treePopupHandler.setIsActive(isActive);
		}
	}

	class RefreshTreeAction extends AbstractAction {
		public RefreshTreeAction() {
			super("", GuiUtils.getScaledImageIcon("images/Refresh.gif", 14));
		}

		public void actionPerformed(ActionEvent e) {
			performRefresh();
		}

		/**
		 * With no selection the whole model is rebuilt, and a SQLException is reported through
		 * ExceptionHandler. Otherwise each selected node is handled on its own: a
		 * DatabaseObjectTreeNode refreshes itself against the model, and any other node beeps. For
		 * example, three selected nodes, one of them not a DatabaseObjectTreeNode, give two
		 * refreshes and one beep.
		 */
		public void performRefresh() {
			TreePath[] paths = tree.getSelectionPaths();
			int pathCount = paths == null ? 0 : paths.length;
			if (pathCount == 0) {
				try {
					treeModel.refreshEntireModel();
				} catch (SQLException ex) {
					ExceptionHandler.exceptionThrown(ConnectionPanel.this, ex);
				}
				return;
			}
			TreePath path = null;
			for (int i = 0; i < pathCount; i++) {
				path = paths[i];
				TreeNode node = (TreeNode) path.getLastPathComponent();
				if (node instanceof DatabaseObjectTreeNode) {
					((DatabaseObjectTreeNode) node).needsRefreshed(treeModel);
				}
				else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}

		public void refreshEntireTree() {}

	}

	/**
	 * Makes a selected structure tab follow the tree. Only a ViewableTreeNode is shown, and only
	 * when the selected tab is a DBStructureTabPanel2, whose content and title are then replaced.
	 * In any other case the tree selection changes no tab.
	 */
	class MyTreeSelectionListener implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath p = e.getPath();
			if (p == null) {
				return;
			}

			TreeNode n = (TreeNode) p.getLastPathComponent();

			if (n == null) {
				return;
			}

			if ((n instanceof ViewableTreeNode) == false) {
				return;
			}

			ConnectionPanelItem cpi = getSelectedConnectionPanelItem();
			if (cpi instanceof DBStructureTabPanel2) {
				((DBStructureTabPanel2) cpi).setContent((ViewableTreeNode) n);
				// The tab title takes the node's text, so it names whatever the structure tab now
				// shows.
				tabs.setTitleAt(tabs.getSelectedIndex(), n.toString());
			}

			((JComponent) e.getSource()).requestFocus();
		}
	}

	/**
	 * Builds the path from the node's own ancestor chain, selects it, which also triggers
	 * MyTreeSelectionListener, and scrolls the first selected row into view. getSelectionRows
	 * gives null when nothing ends up selected, and then no scrolling is done.
	 */
	public void setSelectedDatabaseObject(DatabaseObjectTreeNode dotn) {
		TreePath treePath = new TreePath(dotn.getPath());
		tree.setSelectionPath(treePath);
		int[] rows = tree.getSelectionRows();
		if (rows != null && rows.length > 0) {
			tree.scrollRowToVisible(rows[0]);
		}
	}

	class TreeMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A double-click on a viewable node opens a new structure tab rather than reusing the
			// selected one. Clicks on empty space, where no path exists, are ignored.
			if (e.getClickCount() == 2) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					return;
				}
				TreeNode node = (TreeNode) path.getLastPathComponent();

				if (node instanceof ViewableTreeNode) {
					MyTreeCellRenderer cellRenderer
						= (MyTreeCellRenderer) tree.getCellRenderer();
					Icon icon = cellRenderer.getIcon(tree, node);
					icon = GuiUtils.getScaledImageIcon("images/NewDBStructure.gif", 16);

					DBStructureTabPanel2 dbstp = new DBStructureTabPanel2();
					// The tab is added, and its panel linked to this ConnectionPanel, before
					// setContent is called on it.
					addTab(node.toString(), icon,
						dbstp);
					dbstp.setContent((ViewableTreeNode) node);
				}
			}

		}

		/**
		 * Only table rows react here, and the row is selected first. Alt with the left button
		 * flips that table's expanded state, and treeNodeHasChanged makes the tree redraw the row
		 * at its new height.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null) {
				return;
			}
			Object o = path.getLastPathComponent();

			if ((o instanceof TableTreeNode) == false) {
				return;
			}

			tree.setSelectionPath(path);

			int button = e.getButton();

			if (button == MouseEvent.BUTTON1) {
				if ((GuiUtils.isAltDown(e))) {
					TableTreeNode ttn = (TableTreeNode) o;
					ttn.flipExpanded();
					treeModel.treeNodeHasChanged(ttn);
				}
				return;
			}
		}

		/**
		 * The node under the pointer is selected first so every menu action applies to it. A plain
		 * left click stops there; a right or middle click, or any click with Control, goes on to
		 * build a menu. Each type test below is separate, and a node matching one shows that
		 * type's menu.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null) {
				return;
			}
			Object o = path.getLastPathComponent();

			tree.setSelectionPath(path);

			int button = e.getButton();

			if ((e.isControlDown() == false) && (button == MouseEvent.BUTTON1)) {
				// a plain left click needs no popup
				return;
			}

			if (o instanceof GroupingTreeNode) {
				// add a menu item to delete grouping
				JPopupMenu menu = new JPopupMenu();
				final GroupingTreeNode gtn = (GroupingTreeNode) o;
				menu.add(new AbstractAction("Delete Grouping") {
					public void actionPerformed(ActionEvent e) {
						// delete the grouping
						int index = connection.getDBTreeConnectionConfiguration().removeGrouping(gtn.getGrouping());
						// removeGrouping returns the index the grouping held, which is the child
						// index the model must report as removed from the groupings node.
						treeModel.nodesWereRemoved(treeModel.getGroupingsTreeNode(), new int[] {index}, new Object[] {gtn});
						try {
							// A failed save is only printed; the grouping stays removed in memory
							// and in the tree.
							connection.getDBTreeConnectionConfiguration().getDBTreeConfiguration().save();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				menu.show(tree, e.getX(), e.getY());
			}

			if (o instanceof GroupingsTreeNode) {
				// add a menu for adding a grouping
				final JPopupMenu menu = new JPopupMenu();
				final GroupingsTreeNode gtn = (GroupingsTreeNode) o;
				menu.add(new AbstractAction("Add Grouping...") {
					public void actionPerformed(ActionEvent e) {
						String groupingName = JOptionPane.showInputDialog(ConnectionPanel.this, "Grouping Name");
						// A cancelled dialog returns null and adds nothing, but the configuration
						// is still saved.
						if (groupingName != null) {
							gtn.getDBTreeConnectionConfiguration().addGrouping(new Grouping(groupingName));
							// add entry to the model
							treeModel.reload(gtn);
						}
						try {
							connection.getDBTreeConnectionConfiguration().getDBTreeConfiguration().save();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				menu.show(tree, e.getX(), e.getY());
			}

			if (o instanceof TablesTreeNode) {
				// expand or contract every table
				final TablesTreeNode tstn = (TablesTreeNode) o;
				final JPopupMenu menu = new JPopupMenu();
				menu.add(new AbstractAction("Expand All") {
					public void actionPerformed(ActionEvent e) {
						// Each child is cast to TableTreeNode, so every child of this node must be
						// a table node. Each child gets its own change event so every row is
						// redrawn.
						int count = tstn.getChildCount();
						for (int i = 0; i < count; i++) {
							final TableTreeNode ttn = (TableTreeNode) tstn.getChildAt(i);
							ttn.setIsExpanded(true);
							treeModel.treeNodeHasChanged(ttn);
						}
					}
				});

				menu.add(new AbstractAction("Contract All") {
					public void actionPerformed(ActionEvent e) {
						int count = tstn.getChildCount();
						for (int i = 0; i < count; i++) {
							final TableTreeNode ttn = (TableTreeNode) tstn.getChildAt(i);
							ttn.setIsExpanded(false);
							treeModel.treeNodeHasChanged(ttn);
						}
					}
				});
				menu.show(tree, e.getX(), e.getY());
			}
			if (o instanceof TableTreeNode) {
				final TableTreeNode ttn = (TableTreeNode) o;
				// Decides the item label, Expand or Collapse, when the menu is built. Clicking
				// still flips whatever state the node has at that moment.
				final boolean expandValue = (ttn.isExpanded() ==
					false);

				final JTree myTree = tree;
				JPopupMenu menu = new JPopupMenu();
				menu.add(new AbstractAction("Refresh") {
					public void actionPerformed(ActionEvent e) {
						ttn.needsRefreshed(treeModel);
					}
				});
				menu.addSeparator();
				menu.add(new AbstractAction(expandValue ? "Expand" : "Collapse") {
					public void actionPerformed(ActionEvent e) {
						ttn.flipExpanded();
						treeModel.treeNodeHasChanged(ttn);
					}
				});
				menu.addSeparator();

				menu.add(new AbstractAction("Drop Table") {
					public void actionPerformed(ActionEvent e) {
						try {
							// Drops only after confirmation, using the catalog, schema and table
							// names. The node leaves the tree only once dropTable returns; if it
							// fails, the error is reported and the tree stays unchanged.
							int choice = JOptionPane.showConfirmDialog(ConnectionPanel.this, "Are you sure you wish to drop the table:  " +
								ttn.getTableName(),
								"Drop Table?",
								JOptionPane.YES_NO_OPTION);
							if (choice != JOptionPane.YES_OPTION) {
								return;
							}
							connection.getConnectionFunctionalityProvider().dropTable(
								ttn.getCatalogName(),
								ttn.getSchemaName(),
								ttn.getTableName());
							treeModel.removeNodeFromParent(ttn);
						}
						catch (Exception ex) {
							ExceptionHandler.exceptionThrown(this, ex);
						}
					}
				});

				menu.addSeparator();
				menu.add(new AbstractAction("Copy Table Name") {
					public void actionPerformed(ActionEvent e) {
						StringSelection data = new StringSelection(
							ttn.getDatabaseObject().getDatabaseObjectName()
							);
						// The StringSelection serves as both the contents and their clipboard
						// owner.
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
					}
				});
				menu.add(new AbstractAction("Copy Complete Table Name") {
					public void actionPerformed(ActionEvent e) {
						StringSelection data = new StringSelection(
							ttn.getDatabaseObject().getCompleteDatabaseObjectName()
							);
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
					}
				});

				menu.addSeparator();
				// add the menu item to add it to a grouping
				final JMenu menuGroupings = new JMenu("Add to grouping");
				// The grouping submenu is rebuilt on every popup from the configuration, so it
				// lists the groupings that exist at that moment.
				final GroupingsTreeNode gtn = treeModel.getGroupingsTreeNode();
				final DBTreeConnectionConfiguration config =
					connection.getDBTreeConnectionConfiguration();

				// add a new grouping menu
				menuGroupings.add(new AbstractAction("New...") {
					public void actionPerformed(ActionEvent e) {
						String groupingName = JOptionPane.showInputDialog(ConnectionPanel.this, "Grouping Name");
						if (groupingName != null) {
							Grouping grouping = new Grouping(groupingName);
							gtn.getDBTreeConnectionConfiguration().addGrouping(grouping);
							// add entry to the model
							treeModel.reload(gtn);
							System.out.println(grouping.getGroupingName());
							grouping.addTable(ttn.getTableDatabaseObject());
							treeModel.getGroupingTreeNode(grouping).init();
							treeModel.reload(treeModel.getGroupingTreeNode(grouping));
						}
						try {
							connection.getDBTreeConnectionConfiguration().getDBTreeConfiguration().save();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				menuGroupings.addSeparator();

				// Adds one item per configured grouping. Each item holds its own final grouping,
				// so a click adds the table to that grouping alone.
				for (int i = 0, size = config.getGroupingCount(); i < size; i++) {
					final Grouping grouping = config.getGrouping(i);
					menuGroupings.add(new AbstractAction(
						grouping.getGroupingName()) {
						public void actionPerformed(ActionEvent e) {

							System.out.println(grouping.getGroupingName());
							grouping.addTable(ttn.getTableDatabaseObject());
							treeModel.getGroupingTreeNode(grouping).init();
							treeModel.reload(treeModel.getGroupingTreeNode(grouping));
							try {
								connection.getDBTreeConnectionConfiguration().getDBTreeConfiguration().save();
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
				menu.add(menuGroupings);
				final TreeNode parent = ttn.getParent();
				// Offered only when this table row sits inside a grouping rather than under the
				// plain tables list.
				if (parent instanceof GroupingTreeNode) {
					menu.add(new AbstractAction("Remove From Grouping") {
						public void actionPerformed(ActionEvent e) {
							Grouping grouping = ((GroupingTreeNode) parent).getGrouping();
							// The index returned by removeTable is used both to remove the child
							// node and to tell the model which child vanished, so the grouping and
							// its tree node must list the tables in the same order.
							int index = grouping.removeTable(ttn.getTableDatabaseObject());
							((GroupingTreeNode) parent).remove(index);
							treeModel.nodesWereRemoved(parent, new int[] {index}, new Object[] {ttn});

							try {
								connection.getDBTreeConnectionConfiguration().getDBTreeConfiguration().save();
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
				}

				menu.show(tree, e.getX(), e.getY());
			}
		}

	}

	class TreeMouseMotionListener extends MouseMotionAdapter {
		TreeNode hoverNode = null;
		long hoverTime = 0;
		Popup popup = null;
		TreeNode shown = null;

		public void mouseMoved(MouseEvent e) {
			try {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					hidePopup();
					return;
				}

				Object o = path.getLastPathComponent();
				if (o == null) {
					hidePopup();
					return;
				}

				if (o == shown) {
					// do nothing
					return;
				}
				this.hoverNode = (TreeNode) o;
				if ((hoverNode instanceof TableTreeNode)) {
					if (shown != hoverNode) {
						if (popup != null) {
							popup.hide();
						}
					}
					shown = hoverNode;
					TableTreeNode ttn = (TableTreeNode) hoverNode;
					if (ttn.isExpanded()) { // only do it when expanded
						int row = tree.getRowForPath(path);
						Rectangle rect = tree.getRowBounds(row);
						int maxX = rect.x + rect.width;
						if (maxX > tree.getParent().getSize().width) {
							boolean selected = false;
							boolean expanded = false;
							boolean leaf = ttn.isLeaf();
							boolean hasFocus = tree.hasFocus();
							Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, ttn,
								selected, expanded, leaf, row, hasFocus);

							Point p = new Point(rect.x, rect.y);
							SwingUtilities.convertPointToScreen(p, tree);

							this.popup = PopupFactory.getSharedInstance().getPopup(tree, renderer, p.x, p.y);
							this.popup.show();

						}
					}

				}
				else {
					hidePopup();
				}

			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void hidePopup() {
			if (popup != null) {
				this.popup.hide();
				this.shown = null;
			}
		}
	}

	private void addSeparator(JToolBar jtb) {
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		jtb.add(separator);
	}

	/**
	 * getSelectedConnectionPanelItem gives null when there are no tabs, and null is never
	 * Saveable, so the save button is disabled then.
	 */
	class MyChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			saveButton.setEnabled(getSelectedConnectionPanelItem() instanceof Saveable);
			Component c = tabs.getSelectedComponent();
			if (c != null) {
				c.requestFocusInWindow();
			}
		}
	}

	/**
	 * Finds the tab by identity; an item that is not a direct tab of this pane is ignored.
	 */
	public void setConnectionPanelItemTitle(ConnectionPanelItem item, String title) {
		int tabIndex = getConnectionPanelItemIndex(item);
		if (tabIndex != -1) {
			this.tabs.setTitleAt(tabIndex, title);
		}
	}

	public void setConnectionPanelItemToolTipText(ConnectionPanelItem item, String toolTipText) {
		int tabIndex = getConnectionPanelItemIndex(item);
		if (tabIndex != -1) {
			this.tabs.setToolTipTextAt(tabIndex, toolTipText);
		}
	}

	/**
	 * Compares the tab components themselves, so an item shown inside a JScrollPane tab is not
	 * found and -1 is returned.
	 */
	public int getConnectionPanelItemIndex(ConnectionPanelItem item) {
		for (int i = 0, size = tabs.getComponentCount(); i < size; i++) {
			if (tabs.getComponent(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Accepts an item that is the tab itself or the view of a JScrollPane tab. Returns null for
	 * any other component and when no tab exists.
	 */
	public ConnectionPanelItem getSelectedConnectionPanelItem() {
		Component c = tabs.getSelectedComponent();

		if (c instanceof ConnectionPanelItem) {
			return (ConnectionPanelItem) c;
		}

		if (c instanceof JScrollPane) {
			c = ((JScrollPane) c).getViewport().getView();
			if (c instanceof ConnectionPanelItem) {
				return (ConnectionPanelItem) c;
			}
		}

		return null;
	}

	public DBTreeConnection getDBTreeConnection() {
		return this.connection;
	}

	private void initializeToolbarButton(JButton btn) {
		initializeToolbarButton(btn, null);
	}

	/**
	 * A null tooltip leaves whatever tooltip the button already has from its action.
	 */
	private void initializeToolbarButton(AbstractButton btn, String tooltipText) {
		if (tooltipText != null) {
			btn.setToolTipText(tooltipText);
		}
	}

	/**
	 * After adding, a ConnectionPanelItem is linked back to this panel so it can rename itself or
	 * reach the connection.
	 */
	public void addTab(String name, Icon icon, JComponent item) {
		tabs.addTab(name, icon, item);
		if (item instanceof ConnectionPanelItem) {
			((ConnectionPanelItem) item).setConnectionPanel(this);
		}
	}

	/**
	 * The icon comes from the item itself. The new tab is always last, so its index is
	 * getTabCount() - 1.
	 */
	public void addTab(String name, JComponent item) {
		tabs.addTab(name, item);
		if (item instanceof ConnectionPanelItem) {
			ConnectionPanelItem cpItem = (ConnectionPanelItem) item;
			cpItem.setConnectionPanel(this);
			if (cpItem.getIcon() != null) {
				tabs.setIconAt(tabs.getTabCount() - 1, cpItem.getIcon());
			}
		}
	}

	/**
	 * Titles follow the counter, for example Workbook0 and then Workbook1. The new tab is not
	 * selected; callers such as the Ctrl+T handler select it themselves.
	 */
	public NotebookTabPanel addNewWorkbookTab() {
		NotebookTabPanel ntp = new NotebookTabPanel(connection);
		addTab(
			"Workbook" + incrementSyntheticTabCount(),
			NOTEBOOK_ICON,// generic notebook icon
			ntp);
		return ntp;
	}

	public void setSelectedTab(JComponent item) {
		this.tabs.setSelectedComponent(item);
	}

	public int getTabCount() {
		return tabs.getComponentCount();
	}

	public int incrementSyntheticTabCount() {
		// Post-increment returns the value before adding one, so the first call returns 0.
		return syntheticTabCount++;
	}

	public Component getTab(int i) {
		return tabs.getComponent(i);
	}

	public String getTabName(int i) {
		return this.tabs.getTitleAt(i);
	}

	public void renameSelectedTab(String name) {
		// Needs a selected tab: with no tabs getSelectedIndex is -1, which setTitleAt rejects with
		// an exception.
		tabs.setTitleAt(tabs.getSelectedIndex(), name);
	}

	public void closeSelectedTab() {
		// Closes without asking, unlike removeSelectedTab, and likewise needs a selected tab.
		tabs.remove(tabs.getSelectedIndex());
	}

	public int getSelectedTab() {
		return tabs.getSelectedIndex();
	}

	public boolean isATabSelected() {
		// True when a tab is selected, that is, whenever at least one tab exists.
		if (getSelectedTab() >= 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Toggles the tab strip between the top and right edges. The icon always shows where the next
	 * press will move the tabs: right while they are on top, up while they are on the right.
	 */
	class MoveTabsAction extends AbstractAction {
		public MoveTabsAction() {
			setIcon();
		}

		public void actionPerformed(ActionEvent e) {
			final int placement = tabs.getTabPlacement();
			if (placement == JTabbedPane.RIGHT) {
				tabs.setTabPlacement(JTabbedPane.TOP);
			}
			else if (placement == JTabbedPane.TOP) {
				tabs.setTabPlacement(JTabbedPane.RIGHT);
			}
			setIcon();
		}

		public void setIcon() {
			String iconName = null;

			final int placement = tabs.getTabPlacement();
			if (placement == JTabbedPane.RIGHT) {
				iconName = "images/MoveTabsUp.gif";
			}
			else if (placement == JTabbedPane.TOP) {
				iconName = "images/MoveTabsRight.gif";
			}

			putValue(
				SMALL_ICON,
				GuiUtils.getScaledImageIcon(iconName, 14));
		}
	}

	/**
	 * Enabled only while a NotebookTabPanel tab is selected; deriveEnabled keeps this in step on
	 * every tab change. That guarantee is what makes the cast in actionPerformed hold.
	 */
	class RunAsScriptAction extends AbstractAction implements ChangeListener {
		public RunAsScriptAction() {
			this.putValue(
				SMALL_ICON,
				GuiUtils.getScaledImageIcon("images/Start.gif", 14));
			putValue(SHORT_DESCRIPTION, "Execute all Workbook items."); // set the tooltip
		}

		public void actionPerformed(ActionEvent e) {
			NotebookTabPanel ntp = (NotebookTabPanel) getSelectedConnectionPanelItem();
			final NotebookPanel np = ntp.getNotebookPanel();
			// run as all sql statements in separate thread
			Thread t = new Thread(new Runnable() {
				public void run() {
					np.runAsScript();
					np.requestFocusInWindow();
				}
			});
			t.setDaemon(true);
			t.start();
		}

		public void deriveEnabled() {
			final ConnectionPanelItem i = getSelectedConnectionPanelItem();
			this.setEnabled(i instanceof NotebookTabPanel);
		}

		public void stateChanged(ChangeEvent e) {
			final Object source = e.getSource();
			// Acts only on events from this panel's own tabbed pane.
			if (source == tabs) {
				// enable only while a NotebookTabPanel is selected
				deriveEnabled();
			}
		}
	}
}
