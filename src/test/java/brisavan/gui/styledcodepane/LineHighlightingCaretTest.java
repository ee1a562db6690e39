package brisavan.gui.styledcodepane;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LineHighlightingCaretTest {

	/** Once the caret has a line to highlight, painting it does not ask for yet another paint. */
	@Test(timeout = 30000)
	public void paintingTheLineDoesNotRepaintForever() throws Exception {
		final int[] paints = new int[1];
		final JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				LineHighlightingCaret caret = new LineHighlightingCaret() {
					public void paint(Graphics g) {
						paints[0]++;
						super.paint(g);
					}
				};
				JTextArea text = new JTextArea("one\ntwo\nthree");
				text.setCaret(caret);
				caret.setBlinkRate(0);
				frame.add(text);
				frame.setSize(200, 200);
				frame.setVisible(true);
				caret.setMagicCaretPosition(new Point(0, 20)); // as a move up or down sets it
				text.repaint();
			});
			Thread.sleep(1000);
			final int[] before = new int[1];
			SwingUtilities.invokeAndWait(() -> before[0] = paints[0]);
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> assertTrue(paints[0] - before[0] + " paints", paints[0] - before[0] < 5));
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
