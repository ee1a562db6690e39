/*
 * Hosts a notebook of SQL entries as a vertical column of NotebookLineItem rows. Placeholder rows
 * wrap an entry pane in a PlaceHolderComponent. Query rows hold a StyledEntryPane and, once run, a
 * second child that shows the result. Text typed into a fresh or placeholder entry turns it into a
 * query row and re-pads the column so placeholders sit at every even index and at the end. Ctrl or
 * Meta plus Enter runs a row's SQL on a new thread through the CommandSystem, with Swing changes
 * queued to the event thread, while runAsScript runs every query row in order on the calling
 * thread; all contexts share this panel's connection and one VariableStore.
 */
package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.dbstructurepanel.TableTreeNode;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.gui.notebook.command.CommandSystemFactory;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class NotebookPanel extends JPanel implements NotebookLineItemContainer {

	/** auto-scroll switch; currently off
	 */
	private static final boolean AUTO_SCROLL_ENABLED = false;
	
	File saveFile = null;

	/**
	 * One store per notebook; the same instance is handed to every command context built by both
	 * run paths, so all queries run from this panel share it.
	 */
	private VariableStore variableStore = new VariableStore();

	// our DB connection
	DBTreeConnection connection = null;
	// optoinal font for doc
	Font textFont = null;

	//===========================================================
	public NotebookPanel(DBTreeConnection connection) {
		
		this.connection = connection;
		
		setFocusable(true);

		// getEntryPane also registers childFocusListener, so this first pane takes part in focus
		// restoring.
		StyledEntryPane initialEntryPane = getEntryPane(connection);
		setBorder(new EmptyBorder(1,3,1,3));
		textFont = new Font("Courier", Font.PLAIN, 12);
		setLayout(new NotebookLayout());
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);

		NotebookLineItem textEntryItem = new NotebookLineItem();
		// Hidden thingies mark this row as a fresh entry; MyKeyListener.keyReleased only converts
		// rows in that state.
		textEntryItem.setAreThingiesVisible(false);
		textEntryItem.add(initialEntryPane);
		// myKeyListener is what turns this pane into a query row once it holds text.
		initialEntryPane.addKeyListener(myKeyListener);
		add(textEntryItem);

		initialEntryPane.setText(StyledEntryPane.INFO_TEXT);
		// The pane starts with the info text selected, so the first keystroke replaces it.
		initialEntryPane.selectAll();
		initialEntryPane.getCaret();
		initialEntryPane.requestFocusInWindow();

		// futz with focus so everything works ok
		addFocusListener(new MyFocusListener());
	}

	//===========================================================
	// scrolling behaviour
	//===========================================================
	public Dimension getPreferredScrollableViewportSize() {
		return null;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 0;
	}
	//----------------------------------------------------------
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	//----------------------------------------------------------
	// unit scrolling is not supported
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 0;
	}
	//===========================================================


	//===========================================================
	private class MyFocusListener extends FocusAdapter {
		/**
		 * Forwards the panel's own focus to a child: the last child that held focus, or else the
		 * first entry pane GuiUtils finds, highlighting the info text if the target is an entry
		 * pane. Nothing happens while the panel has no children.
		 */
		public void focusGained(FocusEvent e) {
			if (getComponentCount() > 0) {
				// if we used to have one, focus on it
				if (lastFocusedComponent != null) {
					lastFocusedComponent.requestFocusInWindow();
					if (lastFocusedComponent instanceof StyledEntryPane) {
						((StyledEntryPane)lastFocusedComponent).highlightInfoText();
					}
				} else {
					StyledEntryPane sep = (StyledEntryPane) GuiUtils.getNextInstanceOf(NotebookPanel.this, StyledEntryPane.class);
					if (sep != null) {
						sep.requestFocusInWindow();
						sep.highlightInfoText();
					}
				}
			}
		}
	}

	/**
	 * Shared by every entry pane and placeholder this panel creates; it records the source of each
	 * focus gain in lastFocusedComponent.
	 */
	private FocusListener childFocusListener = new ChildrenFocusListener();
	/**
	 * Read by MyFocusListener; null until some tracked child first gains focus.
	 */
	private java.awt.Component lastFocusedComponent = null;

	private class ChildrenFocusListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			lastFocusedComponent = (java.awt.Component) e.getSource();
		}
	}

	//===========================================================
	// run all queries in the notebook sequentially
	//===========================================================
	public void runAsScript() {
		// Runs every top-level query row one after another on the caller's thread, each runSQL
		// blocking until its command returns. Rows whose first child is neither an entry pane nor
		// a nested row, such as placeholders, are skipped.
		int size = getComponentCount();
		for (int i=0; i<size; i++) {
			java.awt.Component c = getComponent(i);

			if (c instanceof NotebookLineItem) {

				NotebookLineItem nbli = (NotebookLineItem) c;

				java.awt.Component first = null;
				if (nbli.getComponentCount() > 0) first = nbli.getComponent(0);
				if (first != null) {
					if (first instanceof StyledEntryPane) {
						// A bare entry pane is moved into its own non-selectable, non-resizable
						// inner row, giving the nested shape of a query row; when the pane was the
						// only child, the appended inner row takes index 0 and the result can go
						// in as child 1.
						nbli.remove(first);
						NotebookLineItem ti = new NotebookLineItem();
						ti.setIsSelectable(false);
						ti.setIsResizable(false);
						ti.add(first);
						nbli.add(ti);
					} else if (first instanceof NotebookLineItem) {
						first = ((NotebookLineItem)first).getComponent(0);
						if (first == null) continue;
					}

					if (first instanceof StyledEntryPane) {
						StyledEntryPane sep = (StyledEntryPane) first;
						sep.setCaretPosition(0);
						String sql = sep.getSQL();
						runSQL(nbli, sep, sql);
					}
				}
			}
		}
	}
	//===========================================================


	//===========================================================
	private void runSQL(NotebookLineItem group, StyledEntryPane sqlPanel, String sql) {
		// Synchronous counterpart of MySQLKeyHandler.runSQL: the runner panel fills the result
		// slot while the command runs, then the command's component replaces it; any Throwable is
		// shown instead as red read-only text naming the innermost cause. Unlike the handler it
		// passes null as the previous result to newContext and does not trim the SQL.
		CommandSystem cs = CommandSystemFactory.getInstance();
		RunnerPanel runnerPanel = new RunnerPanel();

		// Italic marks the pane as running; the finally block restores the plain font even when
		// the command fails.
		sqlPanel.setFont(new Font("Courier New", Font.ITALIC, 12));

		try {
			CommandSystem.Command command = cs.getCommand(sql);
			CommandSystem.Context context = cs.newContext(connection, null, variableStore);
			setBottomComponent(group, runnerPanel);
			runnerPanel.startTimer();

			JComponent c = command.run(context, sql, runnerPanel);
			setBottomComponent(group, c);
		} catch (Throwable e) {
			// there was an error
			Toolkit.getDefaultToolkit().beep();
			JTextArea error = new JTextArea();
			error.setWrapStyleWord(true);
			error.setLineWrap(true);

			// try to get individual exception stack for message (could be a chain)
			Throwable root = e;
			// Follows getCause until it returns null; for an exception wrapping a cause that has
			// none, root ends at that cause, so the message shown is the cause's.
			for (Throwable next = e; next != null; next = root.getCause()) {
				root = next;
			}

			error.setText(root.getClass().getName() + ": " + root.getMessage());
			error.setEditable(false);
			error.setForeground(Color.red);
			setBottomComponent(group, error);

			// print stack for error
			e.printStackTrace();
		} finally {
			runnerPanel.stopTimer();
			sqlPanel.setFont(new Font("Courier New", Font.PLAIN, 12));
		}
	}
	//========================================================

	//========================================================
	private void setBottomComponent(NotebookLineItem group, JComponent c) {

		// The result slot is child 1 of the group; when it is missing, a resizable, selectable row
		// is appended to fill it. Old content is cleared, so the slot holds only the new
		// component, centered.
		JComponent resultsPanel = getBottomComponent(group);
		
		if (resultsPanel == null) {
			NotebookLineItem item2 = new NotebookLineItem();
			item2.setIsResizable(true);
			item2.setIsSelectable(true);
			resultsPanel = item2;
			group.add(resultsPanel);
		}

		resultsPanel.setLayout(new BorderLayout());
		boolean hadResults = resultsPanel.getComponentCount() > 0;
		if (hadResults) {
			resultsPanel.removeAll();
		}
		resultsPanel.add(c, BorderLayout.CENTER);
		c.setBackground(Color.white);
		revalidate();
	}
	//========================================================
	
	//========================================================
	public JComponent getBottomComponent(NotebookLineItem group) {
		// Returns null when the group has fewer than two children, which setBottomComponent reads
		// as no result slot yet.
		JComponent resultsPanel = null;
		int componentCount = group.getComponentCount();
		if (componentCount >= 2) {
			resultsPanel = (JComponent) group.getComponent(1);
		}
		return resultsPanel;
	}
	//========================================================
	

	
	//===========================================================
	public void addPlaceHolderComponent() {
		// Appends a placeholder row whose entry pane and PlaceHolderComponent both get
		// myKeyListener and the focus tracker, so text typed into the pane converts the row. The
		// row's thingies stay hidden, marking it as fresh.
		StyledEntryPane text = new StyledEntryPane(connection);
		PlaceHolderComponent placeHolder = new PlaceHolderComponent(text);
		placeHolder.addFocusListener(childFocusListener);
		
		NotebookLineItem textEntryItem = new NotebookLineItem();
		textEntryItem.setAreThingiesVisible(false);
		textEntryItem.add(placeHolder);
		placeHolder.addKeyListener(myKeyListener);
		text.addKeyListener(myKeyListener);
		text.addFocusListener(childFocusListener);
		add(textEntryItem);
	}
	//===========================================================

	//===========================================================
	// add a new item to the notebook
	//===========================================================
	public void addStyledEntryPane(StyledEntryPane sep) {
		// Builds a query row as selectable outer row, inner row, pane, the nesting MySQLKeyHandler
		// and getSaveXML expect; the pane's own MySQLKeyHandler runs it on Ctrl or Meta plus
		// Enter, and it gets no myKeyListener.
		NotebookLineItem superNLI = new NotebookLineItem();
		superNLI.setIsSelectable(true);
		NotebookLineItem nli = new NotebookLineItem();
		superNLI.add(nli);

		// add a key listener to the new area so we can watch to run queries
		sep.addKeyListener(new MySQLKeyHandler(sep));
		sep.addFocusListener(childFocusListener);
		nli.add(sep);

		add(superNLI);
	}
	public void addStyledEntryPane(String text) {
		StyledEntryPane sep = new StyledEntryPane(connection);
		sep.setText(text);
		addStyledEntryPane(sep);
	}
	//===========================================================

	//===========================================================
	public void removeNotebookLineItem(NotebookLineItem nli) {

		// The index is taken before removal, so afterwards it points at the row that slid up into
		// the freed slot.
		int index = GuiUtils.getComponentIndex(this, nli);
		remove(nli);

		// now see if we left a stray empty query in here ...
		StyledEntryPane sep = (StyledEntryPane) GuiUtils.getNextInstanceOf(this, StyledEntryPane.class, false);

		// If the entry pane returned by GuiUtils.getNextInstanceOf has no text, the row now at
		// index is removed as well and index steps back one row.
		if (sep.getText().length() == 0) {
			remove(index--);
		}

		// get what's left focus
		((Container)getComponent(index)).getComponent(0).requestFocus();

		revalidate();
		repaint();
	}
	//===========================================================

	//===========================================================
	public StyledEntryPane getEntryPane(DBTreeConnection connection) {
		// Every pane built here reports its focus gains to childFocusListener.
		StyledEntryPane sep = new StyledEntryPane(connection);
		sep.addFocusListener(childFocusListener);
		return sep;
	}

	// change states from text entry to text done
	private java.awt.Component textAreaPhase2(StyledEntryPane jta) {
		// Turns a row built by textAreaPhase1 (outer row, pane) into the nested shape (outer row,
		// inner row, pane), so the pane's grandparent is the row that later receives the result
		// slot.
		NotebookLineItem superItem = (NotebookLineItem) jta.getParent();
		superItem.remove(jta);
		NotebookLineItem item = new NotebookLineItem();
		item.add(jta);
		superItem.add(item);
		jta.requestFocus();
		return superItem;
	}

	// return a new text area to use for future SQL
	private java.awt.Component textAreaPhase1(StyledEntryPane jta) {
		// Wraps the pane in a selectable row with its own MySQLKeyHandler; the pane is a direct
		// child here, one level shallower than rows from addStyledEntryPane, which is why the
		// handler checks the grandparent before running.
		NotebookLineItem superItem = new NotebookLineItem();
		superItem.setIsSelectable(true);

		// add a key listener to the new area so we can watch to run queries
		MySQLKeyHandler handler = new MySQLKeyHandler(jta);

		jta.addKeyListener(handler);
		superItem.add(jta);

		return superItem;
	}
	//===========================================================

	//===========================================================
	MyKeyListener myKeyListener = new MyKeyListener();
	public class MyKeyListener extends KeyAdapter {

		public void keyPressed(KeyEvent e) {

			if (!(e.getSource() instanceof StyledEntryPane)) return;

			boolean controlDown = GuiUtils.isControlDown(e);
			if (controlDown) {
				e.getKeyCode();
			}
		}

		/**
		 * Acts only on rows whose thingies are still hidden, that is, fresh entries; the flag is
		 * set from whether the pane now has text, and the first time it does the row is converted.
		 * An empty pane leaves the row fresh.
		 */
		public void keyReleased(KeyEvent e) {

			java.awt.Component entryPane = (java.awt.Component) e.getSource();

			NotebookLineItem textEntryItem = (NotebookLineItem) GuiUtils.getParentInstanceOf(entryPane, NotebookLineItem.class);

			// once text is typed into a fresh entry pane, turn it into a query item
			if (entryPane instanceof StyledEntryPane && !textEntryItem.areThingiesVisible()) {
				textEntryItem.setAreThingiesVisible(((StyledEntryPane)entryPane).getText().length()>0);
				if (textEntryItem.areThingiesVisible()) {
					handleMovement((StyledEntryPane)entryPane);
				}
			}
		}

		/**
		 * Replaces the fresh row at its index with a query row, then walks even indices inserting
		 * a placeholder wherever one is missing, and appends one if the last row is not a
		 * placeholder. Example: the constructor's single fresh row becomes a query at index 0;
		 * index 0 is not a placeholder, so one is inserted, giving placeholder, query; the last
		 * row is a query, so another placeholder is appended, giving three rows.
		 */
		public void handleMovement(StyledEntryPane initialEntryPane) {
			NotebookLineItem textEntryItem = (NotebookLineItem) GuiUtils.getParentInstanceOf(initialEntryPane, NotebookLineItem.class);
			textEntryItem.setIsSelectable(false);
			// If the row is not found, index stays -1, which Container.add treats as appending at
			// the end.
			int index = -1;
			for (int i=0; i<getComponentCount(); i++) {
				if (getComponent(i) == textEntryItem) {
					index = i;
					break;
				}
			}
			remove(textEntryItem);
			// The pane stops being watched for conversion; from now on only its MySQLKeyHandler
			// reacts to its keys.
			initialEntryPane.removeKeyListener(this);
			add(textAreaPhase1(initialEntryPane), index);
			initialEntryPane.requestFocus();

			// make every other item a placeholder if it isn't one already
			for (int i=0; i<getComponentCount(); i+=2) {
				if (!( ((Container) getComponent(i)).getComponent(0) instanceof PlaceHolderComponent)) {
					add(newEntryPane(), i);
				}
			}

			// make sure the last item is a placeholder
			int cc = getComponentCount();
			if (!( ((Container) getComponent(cc-1)).getComponent(0) instanceof PlaceHolderComponent)) {
				JComponent c = newEntryPane();
				add(c);
			}
			revalidate();
		}

		/**
		 * Builds a placeholder row like addPlaceHolderComponent, registering this listener
		 * directly on the placeholder and its pane.
		 */
		private NotebookLineItem newEntryPane() {
			StyledEntryPane initialEntryPane = getEntryPane(connection);
			NotebookLineItem textEntryItem = new NotebookLineItem();

			textEntryItem.setAreThingiesVisible(false);
			PlaceHolderComponent placeHolder = new PlaceHolderComponent(initialEntryPane);
			placeHolder.addFocusListener(childFocusListener);
			textEntryItem.add(placeHolder);
			placeHolder.addKeyListener(this);
			initialEntryPane.addKeyListener(this);

			return textEntryItem;
		}
	}
	//===========================================================

	//===========================================================
	public class MySQLKeyHandler extends KeyAdapter {
		/**
		 * Modifier state is tracked by hand from the press and release events of the Control and
		 * Meta keys.
		 */
		boolean controlDown = false;
		boolean appleDown = false;
		StyledEntryPane sqlPanel = null;

		public MySQLKeyHandler(StyledEntryPane sqlPanel) {
			this.sqlPanel = sqlPanel;
		}

		/**
		 * Ctrl or Meta plus Enter runs the pane's query on a new thread, so the event thread is
		 * not held while the command runs.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
				controlDown = true;
			} else if (e.getKeyCode() == KeyEvent.VK_META) {
				appleDown = true;
			} else if ((controlDown || appleDown) && e.getKeyCode() == KeyEvent.VK_ENTER) {
				// A pane still directly inside its outer row (from textAreaPhase1) has the panel
				// as grandparent; textAreaPhase2 inserts the inner row first so the grandparent
				// becomes the outer row.
				java.awt.Component grouping = ((java.awt.Component) e.getSource()).getParent().getParent();
				if ( ! (grouping instanceof NotebookLineItem) ) {
					textAreaPhase2((StyledEntryPane)e.getSource());
				}
				NotebookLineItem group = (NotebookLineItem)((java.awt.Component) e.getSource()).getParent().getParent();
				Thread t = new Thread( new Runnable() {
					public void run() {
						runSQL(group);
					}
				} );
				t.start();
			}
		}

		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
				controlDown = false;
			} else if (e.getKeyCode() == KeyEvent.VK_META) {
				appleDown = false;
			}
		}

		private void runSQL(NotebookLineItem group) {
			// Runs on the worker thread; the font changes and result slot updates are queued with
			// invokeLater. The context gets the group's current result component, or dummyPanel
			// when there is none yet. Otherwise it mirrors NotebookPanel.runSQL: runner panel
			// during the run, then the result, or red text with the innermost cause on any
			// Throwable.
			String sql = sqlPanel.getSQL().trim();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					sqlPanel.setFont(new Font("Courier New", Font.ITALIC, 12));
				}
			});
			CommandSystem cs = CommandSystemFactory.getInstance();
			RunnerPanel tp = new RunnerPanel();

			try {
				CommandSystem.Command command = cs.getCommand(sql);
				CommandSystem.Context context = cs.newContext(connection, getBottomComponent(group), variableStore);
				setBottomComponent(group, tp, false);
				tp.startTimer();

				JComponent c = command.run(context, sql, tp);
				setBottomComponent(group, c, true);
			} catch (Throwable e) {
				// there was an error
				Toolkit.getDefaultToolkit().beep();
				JTextArea error = new JTextArea();
				error.setWrapStyleWord(true);
				error.setLineWrap(true);

				// try to get individual exception stack for message (could be a chain)
				Throwable root = e;
				for (Throwable next = e; next != null; next = root.getCause()) {
					root = next;
				}
				
				error.setText(root.getClass().getName() + ": " + root.getMessage());
				error.setEditable(false);
				error.setForeground(Color.red);
				setBottomComponent(group, error, true);

				// print stack for error
				e.printStackTrace();
			} finally {
				tp.stopTimer();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						sqlPanel.setFont(new Font("Courier New", Font.PLAIN, 12));
					}
				});
			}
		}

		/**
		 * Sentinel for a missing result slot; it is compared by identity and never added to a
		 * group.
		 */
		NotebookLineItem dummyPanel = new NotebookLineItem();
		public JComponent getBottomComponent(NotebookLineItem group) {
			JComponent resultsPanel = dummyPanel;
			int componentCount = group.getComponentCount();
			if (componentCount >= 2) {
				resultsPanel = (JComponent) group.getComponent(1);
			}
			return resultsPanel;
		}

		/**
		 * Returns the first child of the result slot, or null when there is no slot (the sentinel
		 * is also a NotebookLineItem but has no children) or the slot is empty.
		 */
		public JComponent getBottomComponentComponent(NotebookLineItem group) {
			JComponent c = getBottomComponent(group);
			if (c instanceof NotebookLineItem) {
				if (c.getComponentCount() > 0) {
					return (JComponent) ((NotebookLineItem)c).getComponent(0);
				}
				return null;
			}
			return null;
		}

		/**
		 * Hands the update to the event thread, since its caller runs on the worker started in
		 * keyPressed.
		 */
		public void setBottomComponent(final NotebookLineItem group, final JComponent c, boolean scroll) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_setBottomComponent(group, c, false);
				}
			});
		}

		private void _setBottomComponent(NotebookLineItem group, JComponent c, boolean scroll) {

			JComponent resultsPanel = getBottomComponent(group);
			// The slot is created the first time a result arrives for this group.
			if (resultsPanel == dummyPanel) {
				NotebookLineItem item2 = new NotebookLineItem();
				item2.setIsResizable(true);
				item2.setIsSelectable(true);
				resultsPanel = item2;
				group.add(resultsPanel);
			}

			// The layout is only replaced when needed, so an existing BorderLayout slot keeps its
			// layout object.
			if ( ! (resultsPanel.getLayout() instanceof BorderLayout)) {
				resultsPanel.setLayout(new BorderLayout());
			}
			boolean hadResults = resultsPanel.getComponentCount() > 0;
			if (hadResults) {
				resultsPanel.removeAll();
			}
			resultsPanel.add(c, BorderLayout.CENTER);

			c.setBackground(Color.white);

			// scroll before we revalidate & repaint, so we can do a relative scroll
			if (scroll) {
				NotebookPanel.this.validate();
				Rectangle bounds = group.getBounds();
				Rectangle visibleBounds = group.getVisibleRect();
				System.out.println(c);
				System.out.println(bounds);
				System.out.println(visibleBounds);
				System.out.println();
				// if our height changed, scroll?
				if (bounds.getHeight() != visibleBounds.getHeight()) {
					group.scrollRectToVisible(new Rectangle(0, 0, bounds.width, bounds.height));
				}
			} else {
				// This revalidate is NotebookPanel's, so the whole notebook lays out again with
				// the new content.
				revalidate();
			}
		}
	}
	//===========================================================

	//===========================================================
	public class MyTreeSelectionListener implements TreeSelectionListener {
		JPanel content = null;
		public MyTreeSelectionListener(JPanel content) {
			this.content = content;
		}
		/**
		 * Empties the content panel on every selection and fills it only for table nodes; if
		 * building the table view throws, the panel stays empty. revalidate resolves to the
		 * enclosing NotebookPanel, not to content.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			Object o = e.getPath().getLastPathComponent();
			content.removeAll();
			if (o instanceof TableTreeNode) {
				TableTreeNode n = (TableTreeNode) o;
				try {
					content.add( n.getTableView() );
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			revalidate();
		}
	}
	//===========================================================

	public boolean needsDBStructureBrowser() {
		return false;
	}
}
