/*
 * Stands in for a hidden text editor in a notebook row: while holding, it is only 3 pixels tall,
 * and a black line is drawn when it has focus. Typing a character from VALID_CHARACTERS, or
 * pasting with Shift+Insert or V with the Control or Apple modifier, puts that text into the
 * editor, shows it and moves focus there. Modifier+T and modifier+W add or remove a workbook tab
 * on the enclosing ConnectionPanel, and the Up and Down arrows move focus to a text entry in a
 * neighbouring NotebookPanel row. One InteractionHandler instance receives key, focus and mouse
 * events and reads and writes the outer isHolding and inHolding fields.
 */
package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

public class PlaceHolderComponent extends JComponent
{

    /**
     * Characters accepted as a first keystroke, including tab, space and newline; any other typed
     * character, such as Backspace, leaves the placeholder in holding state.
     */
    private static String VALID_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM`1234567890-=~!@#$%^&*()_+[]\\{}|;':\"\t ,./<>?\n";
    
    /**
     * Component types that Up/Down navigation looks for in neighbouring rows, so focus can land
     * either in an entry pane or in another placeholder.
     */
    static final Class[] TEXT_ENTRY_CLASSES = { 
        StyledEntryPane.class,
        PlaceHolderComponent.class  
    };
        
	JTextComponent inHolding = null;
	/**
	 * True until showEditor runs; it decides both the painting and the collapsed preferred height,
	 * and nothing here sets it back to true.
	 */
	boolean isHolding = true;
	
	public PlaceHolderComponent(JTextComponent inHolding)
	{
		
		this.inHolding = inHolding;
		InteractionHandler interactionHandler = new InteractionHandler();
		addKeyListener(interactionHandler);
		addFocusListener(interactionHandler);
		addMouseListener(interactionHandler);
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		setLayout(new BorderLayout());
		add(inHolding);
		// The editor is in the layout from the start but hidden, so revealing it later needs only
		// setVisible and revalidate.
		inHolding.setVisible(false);
	}
	
    public void paintComponent(Graphics g)
    {
    	// The line at y=1 marks a focused placeholder; without focus, or once editing, the default
    	// painting is used instead.
    	if (isHolding && hasFocus()) {
            Dimension d = getSize();
            g.setColor(Color.black);
            g.drawLine(0, 1, d.width, 1);
        } else {
            super.paintComponent(g);
        }
    }
    
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (isHolding) {
            // Only the height is forced, so the row collapses to a thin strip while the width
            // still comes from the layout.
            d.height = 3;
        }
        return d;
    }	
	
    class InteractionHandler implements KeyListener, FocusListener, MouseListener
    {

        public void keyTyped(KeyEvent e)
        {
            // the character comes with the key's typed event, so it lands here and only here
            if (VALID_CHARACTERS.indexOf(e.getKeyChar()) == -1) {
                return;
            }

            // The typed character replaces any text the editor held, so typing 's' leaves it
            // holding exactly "s" with focus in it, and later keys go to the editor.
            StringBuffer b = new StringBuffer();
            b.append(e.getKeyChar());
            inHolding.setText(b.toString());
            showEditor();
        }

        public void keyPressed(KeyEvent e)
        {
            final int keyCode = e.getKeyCode();

            // Tab shortcuts are checked first and return early, so neither arrow navigation nor
            // paste handling sees them; both key char and key code are tested so either form
            // matches.
            if (GuiUtils.isAppleDown(e) || GuiUtils.isControlDown(e)) {
                if (e.getKeyChar() == 'T' || e.getKeyChar() == 't' || keyCode == KeyEvent.VK_T) { // T
                    e.consume();
                    // The ConnectionPanel is found by walking up the parents; the new tab is then
                    // made the selected one.
                    ConnectionPanel cp = (ConnectionPanel)GuiUtils.getParentInstanceOf(PlaceHolderComponent.this, ConnectionPanel.class);
                    NotebookTabPanel ntp = cp.addNewWorkbookTab();
                    cp.setSelectedTab(ntp);
                    return;
                } else if (e.getKeyChar() == 'W' || e.getKeyChar() == 'w' || keyCode == KeyEvent.VK_W) { // W
                    e.consume();
                    ConnectionPanel cp = (ConnectionPanel)GuiUtils.getParentInstanceOf(PlaceHolderComponent.this, ConnectionPanel.class);
                    cp.removeSelectedTab();
                    return;
                }            
            }
            
            // Runs for every other pressed key but returns at once unless the key is Up or Down.
            handleInterEntryPaneMovement(e);

            // Because && binds tighter than ||, this matches Shift+Insert, or V with Control or
            // the Apple modifier.
            if (keyCode == KeyEvent.VK_INSERT && GuiUtils.isShiftDown(e)
                    || keyCode == KeyEvent.VK_V && (GuiUtils.isControlDown(e) ||GuiUtils.isAppleDown(e))) {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable t = clipboard.getContents(this);

                // If reading the clipboard throws, value stays empty and the editor is still
                // shown, with empty text.
                String value = "";
                try {
                    value = t.getTransferData(DataFlavor.stringFlavor).toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("value: " + value);
                inHolding.setText(value);
                showEditor();
            }
        }

        /**
         * Clears the flag so painting and size revert, shows and lays out the editor, drops this
         * handler's key and focus listeners so later keys reach only the editor, then focuses the
         * editor; the mouse listener stays attached.
         */
        private void showEditor()
        {
            isHolding = false;
            inHolding.setVisible(true);
            revalidate();
            removeKeyListener(this);
            removeFocusListener(this);
            inHolding.requestFocus();

        }

        public void handleInterEntryPaneMovement(KeyEvent e)
        {
            int keyCode = e.getKeyCode();
            char keyChar = e.getKeyChar();

            if (keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_UP) {
                return;
            }

            Component source = PlaceHolderComponent.this;
            Container parent = GuiUtils.getParentInstanceOf(source, NotebookPanel.class);
            if (parent == null) {
                return;
            }

            int componentCount = parent.getComponentCount();
            // Index of the NotebookPanel child that contains this placeholder; it stays -1 if none
            // does, so Down then scans from index 0 and Up does nothing.
            int myIndex = -1;

            for (int index = 0; index < componentCount; index++) {
                if (GuiUtils.containerContains((Container)parent.getComponent(index), source)) {
                    myIndex = index;
                    break;
                }
            }

            // Alt+Up targets the row just before this placeholder's parent; when there is no
            // previous row it falls through to plain Up handling below.
            if (GuiUtils.isAltDown(e) && keyCode == KeyEvent.VK_UP) {
                Container container = PlaceHolderComponent.this.getParent();
                NotebookPanel np = (NotebookPanel)container.getParent();
                Component previous = null;
                for( Component component : np.getComponents()) {
                    if (component == container) {
                        break;
                    }
                    previous = component;
                }
                if (previous != null) {
                    NotebookLineItem group = (NotebookLineItem)previous;
                    int cc = group.getComponentCount();
                    // With two or more children, focus goes to the first JTable under the second
                    // child, or else to the entry pane under the first; with fewer, to the row's
                    // first entry pane.
                    if (cc >= 2) {
                        JTable jt = (JTable)GuiUtils.getNextInstanceOf((Container)group.getComponent(1), JTable.class);
                        if (jt != null) {
                            // A selection is seeded only when none exists and the table is
                            // non-empty; with 10 rows this selects row 9, column 0 and scrolls to
                            // the bottom.
                            if( jt.getSelectedRow() == -1 && jt.getSelectedColumn() == -1 && jt.getRowCount() != 0 && jt.getColumnCount() != 0 ) {
                                jt.setRowSelectionInterval(jt.getRowCount() - 1, jt.getRowCount() - 1);
                                jt.setColumnSelectionInterval(0, 0);
                                // The rectangle covers the table's last pixel row, so scrolling
                                // reveals the bottom rows.
                                jt.scrollRectToVisible(new Rectangle(0, jt.getHeight() - 1, 0, 1));                                
                            }
                            jt.requestFocusInWindow();
                        } else {
                            Component c = GuiUtils.getNextInstanceOf((Container)group.getComponent(0), StyledEntryPane.class);
                            c.requestFocusInWindow();
                        }
                        e.consume();
                        return;
                    } else {
                        Component c = GuiUtils.getNextInstanceOf(group, StyledEntryPane.class);
                        c.requestFocusInWindow();
                        return;
                    }
                }
                
            }
            
            if (keyCode == KeyEvent.VK_DOWN) {
            // Scans the following rows in order and focuses the first entry found; an entry pane
            // gets its caret at the start of its text.
            if (myIndex < componentCount - 1) {

                Component c = null;
                for (int index = myIndex + 1; index < componentCount; index++) {
                    
                    c = GuiUtils.getNextInstanceOf((Container)parent.getComponent(index), TEXT_ENTRY_CLASSES);
                    if (c != null) {
                        c.requestFocusInWindow();
                        if( c instanceof StyledEntryPane ) {
                            ((StyledEntryPane)c).setCaretPosition(0);
                        }
                        break;
                    }
                }
            }
        } else if (keyCode == KeyEvent.VK_UP) {
            if (myIndex > 0) {
                Component c = null;
                // Scans backwards from the previous row, decrementing at the end of each pass; an
                // entry pane gets its caret at the end of its document.
                for (int index = myIndex - 1; index >= 0;) {
                    c = GuiUtils.getNextInstanceOf((Container)parent.getComponent(index), TEXT_ENTRY_CLASSES);
                    if (c != null) {
                        c.requestFocusInWindow();
                        if( c instanceof StyledEntryPane ) {
                            ((StyledEntryPane)c).setCaretPosition(((StyledEntryPane)c).getDocument().getLength());
                        }
                        break;
                    }
                    index--;
                }
            }
        }
        }
        
        public void keyReleased(KeyEvent e)
        {
        }

        public void focusGained(FocusEvent e)
        {
            // Repainting on gain and loss makes the focus line appear and disappear.
            repaint();
        }

        public void focusLost(FocusEvent e)
        {
            repaint();
        }

        public void mouseClicked(MouseEvent e)
        {
            // A click takes focus, which draws the focus line and lets typed keys reach the
            // handler.
            requestFocus();
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }
    }
	

}
