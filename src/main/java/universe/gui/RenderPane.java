/*
 * Fills a Swing panel with its black background and draws one white line between two model points.
 * Each point is mapped to pixels by multiplying a ScaleManager fraction by the panel's current
 * width or height.
 */
package universe.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class RenderPane extends JPanel {
		
	ScaleManager scaler = new ScaleManager();
	
	public RenderPane(){
		setBackground(Color.black);
	}
	
	
	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());

		// paint over the whole thing
		g.fillRect(0, 0, d.width, d.height);
		
		g.setColor(Color.white);
		g.drawLine(transformX(-100d), transformY(100d),transformX(65d), transformY(-150d));
	}
	
	public int transformX(double x){
		// With the default scaler, x = -100 gives -0.25, so on a 500-pixel-wide panel the point
		// lands at -125, off the left edge.
		return (int)(getWidth()*scaler.transformX(x));
	}
	
	public int transformY(double y){
		return (int)(getHeight()*scaler.transformY(y));
	}
	
	public static void main(String[] args) {
		JFrame f = new JFrame();
		RenderPane renderPane = new RenderPane();
		f.setContentPane(renderPane);
		f.setSize(500, 500);
		f.show();
	}

}
