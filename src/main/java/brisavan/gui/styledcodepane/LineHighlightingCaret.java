/*
 * Caret that, on each paint, fills a translucent band 10 pixels tall across the component's width
 * at the magic caret position and then paints the usual caret; while that position is null only
 * the caret is drawn.
 */
package brisavan.gui.styledcodepane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class LineHighlightingCaret extends DefaultCaret implements ChangeListener {

	public LineHighlightingCaret(){
		addChangeListener(this);
	}
	
	/**
	 * Set by each change event, which this caret receives from itself; while set, paint first asks
	 * for the band's area to be repainted.
	 */
	boolean hasChanged=true;

	public void stateChanged(ChangeEvent e){
		System.out.println("here");
		hasChanged=true;
	}
	
	public void paint(Graphics g) {
			JTextComponent text = getComponent();
			int width = text.getSize().width;
			Point p = getMagicCaretPosition();
			if (p != null) {
				Rectangle bounds = new Rectangle(0, p.y, width, 10);
				if (hasChanged) {
					damage(bounds);
				}
				// painted after the text: a see-through band, as light grey as before on a white page
				g.setColor(new Color(0, 0, 0, 25));
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				hasChanged=false;
			}
			super.paint(g);
		}
	
}
