/*
 * BorderLayout panel that paints a selection tint and a focus outline over its children after they
 * have painted.
 */
package dbtree.gui.dbstructurepanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class FocusContainer
extends JPanel {

    /**
     * Alpha 35 out of 255 keeps the tint translucent, so the children stay readable beneath it.
     */
    Color selectedColor = new Color(22, 67, 88, 35);

    Color focusColor = Color.darkGray;

    boolean isSelected = false;

    boolean hasFocus = false;

    public FocusContainer() {
        super(new BorderLayout());
    }

    public void setSelectionColor(Color color) {
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        // The children are painted first, so the tint and outline land on top of them.
        super.paint(g);
        if (isSelected) {
            g.setColor(selectedColor);
            g.fillRect(0,0, d.width-1, d.height-1);
        }
        if (hasFocus) {
            g.setColor(focusColor);
            g.drawRect(0,0, d.width-1, d.height-1);
        }
    }

    /**
     * Neither setter repaints; the new state shows only on the next paint.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
