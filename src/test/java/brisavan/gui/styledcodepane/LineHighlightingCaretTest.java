/*
 * Tests LineHighlightingCaret on a real JTextArea. Highlighting the caret's line must not make
 * each paint schedule another one. The band painted over the line must also leave every dark text
 * pixel dark.
 */
package brisavan.gui.styledcodepane;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LineHighlightingCaretTest {

	/** Once the caret has a line to highlight, painting it does not ask for yet another paint. */
	@Test(timeout = 30000)
	public void paintingTheLineDoesNotRepaintForever() throws Exception {
		// An array, so the anonymous caret on the event thread can count into it.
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
				// A blink rate of 0 stops blinking, so later paints can only come from repaints
				// the caret itself asks for.
				caret.setBlinkRate(0);
				frame.add(text);
				frame.setSize(200, 200);
				frame.setVisible(true);
				// Once this position is set the caret has a line to highlight.
				caret.setMagicCaretPosition(new Point(0, 20)); // as a move up or down sets it
				text.repaint();
			});
			// The first second lets the initial paints settle; fewer than 5 paints in the
			// following second means no repaint loop, and the 30 second timeout ends a run that
			// hangs.
			Thread.sleep(1000);
			final int[] before = new int[1];
			SwingUtilities.invokeAndWait(() -> before[0] = paints[0]);
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> assertTrue(paints[0] - before[0] + " paints", paints[0] - before[0] < 5));
		} finally {
			// Disposed on the event thread even when the assertion fails.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/** The band the caret paints on its line, after the text is painted, leaves that text readable. */
	@Test
	public void theLineBandDoesNotHideTheText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Wide letters give many dark pixels in the top ten rows.
			JTextArea text = new JTextArea("WWWWWWWW");
			LineHighlightingCaret caret = new LineHighlightingCaret();
			text.setCaret(caret);
			text.setSize(200, 40);
			BufferedImage plain = paint(text);
			caret.setMagicCaretPosition(new Point(0, 0));
			BufferedImage banded = paint(text);
			int dark = 0;
			for (int y = 0; y < 10; y++) {
				for (int x = 0; x < 200; x++) {
					// The low byte is the blue channel; under 128 counts as dark. Each pixel that
					// is dark without the band must stay dark with it.
					if ((plain.getRGB(x, y) & 0xff) < 128) {
						dark++;
						assertTrue("text hidden at " + x + "," + y, (banded.getRGB(x, y) & 0xff) < 128);
					}
				}
			}
			// Keeps the loop from passing when no text pixel was dark at all.
			assertTrue(dark > 0);
		});
	}

	static BufferedImage paint(JTextArea text) {
		BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		text.paint(g);
		g.dispose();
		return image;
	}
}
