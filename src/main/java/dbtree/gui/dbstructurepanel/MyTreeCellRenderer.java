/*
 * Renders the nodes of the database structure tree. A collapsed table node is drawn as a plain
 * label with its row count appended. An expanded table node is drawn as an embedded table view
 * inside a focus container, with a count label at its east edge. Every other node, and any table
 * node whose view is missing or whose rendering throws, falls back to label drawing here with an
 * icon chosen by node type.
 */
package dbtree.gui.dbstructurepanel;

import brisavan.gui.GuiUtils;

import dbtree.gui.TableView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
    private FocusContainer newFocusContainer() {
        FocusContainer fc = new FocusContainer();
        fc.setBorder(new EmptyBorder(2, 2, 2, 2));
        fc.setBackground(Color.white);
        return fc;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        // Base text for the label; a collapsed table node named EMP with 14 rows becomes "EMP
        // (14)".
        String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof TableTreeNode) {
            try {
                TableTreeNode ttn = (TableTreeNode) value;
                if (!ttn.isExpanded()) {
                    int rowCount = ttn.getRowCount();
                    // A count of -1 or below appends nothing.
                    if (rowCount > -1) {
                        stringValue = stringValue + " (" + rowCount + ")";
                    }
                } else {
                    TableView tableView = ttn.getTableView(true);
                    // A fresh container is built on every call, so no expanded row shares its
                    // component with another.
                    FocusContainer tableViewC = newFocusContainer();
                    // When no table view is returned, control falls through to the plain label
                    // path below.
                    if (tableView != null) {
                        tableViewC.removeAll();
                        tableViewC.add(tableView, BorderLayout.CENTER);
                        int rowCount = ttn.getRowCount();
                        if (rowCount != -1) {
                            JLabel lblCount = new JLabel(" (" + rowCount + ")");
                            lblCount.setFont(lblCount.getFont().deriveFont(Font.PLAIN));
                            tableViewC.add(lblCount, BorderLayout.EAST);
                        }
                        // The selection colour comes from this renderer, so an embedded view
                        // highlights like a plain row.
                        tableViewC.setSelectionColor(super.getBackgroundSelectionColor());
                        tableViewC.setIsSelected(sel);
                        tableViewC.setHasFocus(hasFocus);
                        return tableViewC;
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and the node is then rendered as a plain label.
                e.printStackTrace();
            }
        }
        // The base renderer's own setup is never called, so its protected focus and selection
        // fields, text, colours and icon are all set here before painting.
        this.hasFocus = hasFocus;
        selected = sel;
        setText(stringValue);
        setComponentOrientation(tree.getComponentOrientation());
        if (sel) {
            setForeground(getTextSelectionColor());
        } else {
            setForeground(getTextNonSelectionColor());
        }
        setEnabled(tree.isEnabled());
        // A disabled tree gets the icon as the disabled icon, so it is not drawn in the enabled
        // style.
        if (!tree.isEnabled()) {
            setDisabledIcon(getIcon(tree, value));
        } else {
            setIcon(getIcon(tree, value));
        }
        return this;
    }

    /**
     * Both icons are loaded once for each renderer instance, and the table icon is scaled to 16.
     */
    ImageIcon tablesIcon = GuiUtils.getImageIcon("images/Tables.gif");
    ImageIcon tableIcon = GuiUtils.getScaledImageIcon("images/Table.gif", 16);

    /**
     * Returns null for any other node type, so those rows are drawn without an icon.
     */
    public Icon getIcon(JTree tree, Object value) {
        if (value instanceof TablesTreeNode) {
            return tablesIcon;
        }
        if (value instanceof TableTreeNode) {
            return tableIcon;
        }
        return null;
    }
}
