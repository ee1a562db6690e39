package brisavan.gui.layout;

/**
 * How a component is aligned in its TableLayout cell. One instance may be
 * shared by many components.
 */
public class TableConstraints {

	// horizontal alignments
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	// vertical alignments
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	/**
	 * TableLayout offsets a component by its spare space times this value over two, so 0, 1 and 2
	 * mean start, centre and end.
	 */
	final int horizontal;
	final int vertical;

	public TableConstraints(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

}
