/*
 * Text pane that restyles its whole document through the code formatter after each setText, each
 * model replacement and each released key other than an arrow key. While focused it paints a
 * translucent grey band over the caret's line. Caret moves and focus changes only repaint, so the
 * band follows the caret.
 */
package brisavan.gui.styledcodepane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class StyledCodePane extends JTextPane implements CaretListener, FocusListener {
	
	StyledCodeModel styledCodeModel;
	CodeFormatter codeFormatter = new FasterCodeFormatter();
	
	static final int KEY_CODES_TO_IGNORE[];
	static{
		int[] keyCodes = new int[]{KeyEvent.VK_UP,KeyEvent.VK_DOWN,KeyEvent.VK_LEFT,KeyEvent.VK_RIGHT};
		
		// Sorted because the key handler looks codes up with Arrays.binarySearch, which needs
		// sorted input and returns a negative index when a code is absent.
		Arrays.sort(keyCodes);
		KEY_CODES_TO_IGNORE = keyCodes;
	}
	
	
	/**
	 * Nothing is formatted here; the model is first applied at the next setText,
	 * setStyledCodeModel or non-arrow key release.
	 */
	public StyledCodePane(StyledCodeModel styledCodeModel) {
		this.styledCodeModel = styledCodeModel;
		addKeyListener(new MyKeyHandler());
		this.addCaretListener(this);
		this.addFocusListener(this);
	}

	public void setStyledCodeModel(StyledCodeModel styledCodeModel) {
		this.styledCodeModel = styledCodeModel;
		formatCode();
	}

	private class MyKeyHandler extends KeyAdapter {

		public void keyReleased(KeyEvent e) {
			int i=Arrays.binarySearch(KEY_CODES_TO_IGNORE,e.getKeyCode());
			if(i>=0){
					return;	
			}
			formatCode();
		}
	}

	Color highlightColor = new Color(200,200,200,75);
	Color unHighlightColor = new Color(200,200,200,0);
	
	public void caretUpdate(CaretEvent e) {
		repaint();
	}

	public void focusGained(FocusEvent e) {
		repaint();
	}

	public void focusLost(FocusEvent e) {
		repaint();
	}

	public void formatCode() {
		codeFormatter.formatCode(this);
	}

	public void setText(String text) {
		super.setText(text);
		formatCode();
	}


	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (hasFocus()) {
			try {
				// The band starts at the top of the caret's rectangle and is one line of the
				// pane's base font tall.
				Rectangle r = getUI().modelToView(this, getCaretPosition());
				FontMetrics metrics = getFontMetrics(getFont());
				Dimension size = getSize();

				g.setColor(unHighlightColor);
				g.fillRect(0, 0, size.width, size.height);

				String selectedText = getSelectedText();
				// While any text is selected, no band is drawn.
				if (selectedText == null || selectedText.length() == 0) {
					g.setColor(highlightColor);
					g.fillRect(0, r.y, size.width, metrics.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public StyledCodeModel getStyledCodeModel() {
		return styledCodeModel;
	}

}
