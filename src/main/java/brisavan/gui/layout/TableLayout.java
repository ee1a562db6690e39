/*
 * Arranges a container's components in a grid with a fixed number of columns, sized from the
 * components' preferred sizes. cellSizes finds every column width and row height in one pass. Both
 * preferredLayoutSize and layoutContainer call it while holding the tree lock, so the size
 * reported and the positions set agree. Alignment for each component comes from the constraints
 * map, which is filled when a component is added with a TableConstraints and emptied when it is
 * removed.
 */
package brisavan.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out components in a grid of a fixed number of columns, filled row by
 * row in the order the components were added. A column is as wide as its widest
 * component and a row as high as its tallest; each component keeps its
 * preferred size and is aligned in its cell by its TableConstraints.
 */
public class TableLayout implements LayoutManager2 {

	/**
	 * Used for any component without an entry in the map, which places it at the top left of its
	 * cell.
	 */
	static final TableConstraints DEFAULT_CONSTRAINTS = new TableConstraints(TableConstraints.LEFT, TableConstraints.TOP);

	int columns;
	int hgap;
	int vgap;
	/**
	 * Maps a component to its TableConstraints. Constraints of any other type are not stored, so
	 * those components get the default.
	 */
	Map constraints = new HashMap();

	public TableLayout(int columns, int hgap, int vgap) {
		this.columns = columns;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof TableConstraints) {
			// Adding the same component again replaces its constraints.
			this.constraints.put(comp, constraints);
		}
	}

	/**
	 * Adding by name stores nothing, so such components use the default.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	// column widths followed by row heights
	private int[][] cellSizes(Container parent) {
		int count = parent.getComponentCount();
		int[] widths = new int[columns];
		// The row count rounds up: 7 components in 3 columns give (7 + 2) / 3 = 3 rows. columns
		// must be positive, or these divisions fail.
		int[] heights = new int[(count + columns - 1) / columns];
		for (int i = 0; i < count; i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			widths[i % columns] = Math.max(widths[i % columns], d.width);
			heights[i / columns] = Math.max(heights[i / columns], d.height);
		}
		return new int[][] { widths, heights };
	}

	private static int sum(int[] values, int gap) {
		int sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		// Gaps fall only between cells. Widths 10, 20 and 30 with a gap of 5 give 60 + 2 * 5 = 70.
		// No cells gives 0 rather than a negative gap.
		return values.length == 0 ? 0 : sum + gap * (values.length - 1);
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			int[][] sizes = cellSizes(parent);
			Insets insets = parent.getInsets();
			return new Dimension(insets.left + sum(sizes[0], hgap) + insets.right,
				insets.top + sum(sizes[1], vgap) + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		// The minimum equals the preferred size because layoutContainer never shrinks a component.
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int[][] sizes = cellSizes(parent);
			int[] widths = sizes[0];
			int[] heights = sizes[1];
			Insets insets = parent.getInsets();
			int count = parent.getComponentCount();
			int x = insets.left;
			int y = insets.top;
			for (int i = 0; i < count; i++) {
				int column = i % columns;
				int row = i / columns;
				// Each row after the first resets x and moves y down by the previous row's height
				// plus vgap.
				if (column == 0 && row > 0) {
					x = insets.left;
					y += heights[row - 1] + vgap;
				}
				Component c = parent.getComponent(i);
				Dimension d = c.getPreferredSize();
				TableConstraints tc = (TableConstraints) constraints.get(c);
				if (tc == null) {
					tc = DEFAULT_CONSTRAINTS;
				}
				// The alignment constant 0, 1 or 2 times half the spare space gives no offset,
				// half of it or all of it. With CENTER, a 30-wide component in a 50-wide cell
				// shifts by (50 - 30) * 1 / 2 = 10.
				c.setBounds(x + (widths[column] - d.width) * tc.horizontal / 2,
					y + (heights[row] - d.height) * tc.vertical / 2, d.width, d.height);
				x += widths[column] + hgap;
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

}
