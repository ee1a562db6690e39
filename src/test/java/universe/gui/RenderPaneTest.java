package universe.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Starts the RenderPane program, finds the JFrame whose content pane is a RenderPane, and checks
 * its size. It then paints the pane into an image to check its colour.
 */
public class RenderPaneTest {

	/** The side program opens a 500x500 window painted by its RenderPane. */
	@Test(timeout = 30000)
	public void mainShowsTheRenderPane() throws Exception {
		RenderPane.main(new String[0]);
		JFrame frame = null;
		// Searches every frame the JVM has made, since main does not return the frame it opens.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && ((JFrame) f).getContentPane() instanceof RenderPane) {
				frame = (JFrame) f;
			}
		}
		assertTrue(frame.isVisible());
		assertEquals(500, frame.getWidth());
		RenderPane pane = (RenderPane) frame.getContentPane();
		// Painting a 100x100 pane into an off-screen image lets the pixel colour be read directly.
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		pane.setSize(100, 100);
		pane.paint(image.getGraphics());
		// The centre pixel, at (50, 50), has to be black.
		assertEquals(Color.black.getRGB(), image.getRGB(50, 50));
		frame.dispose();
	}
}
