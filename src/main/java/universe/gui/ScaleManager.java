/*
 * Maps a model coordinate to a fraction of the screen size: subtract the mid point, multiply by
 * zoom, then divide by scalar.
 */
package universe.gui;

/**
 * Transforms model coordinates to screen coordinates
 */
public class ScaleManager {
	public double scalar = 400, zoom = 1;
	public double midX = 0;
	public double midY = 0;

	public double transformX(double x) {
		// With the defaults, x = 200 gives 0.5.
		return zoom * (x - midX) / scalar;
	}

	public double transformY(double y) {
		return zoom * (y - midY) / scalar;
	}
}
