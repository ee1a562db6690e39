package brisavan.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a two column form. The components, in the order they were added,
 * are (label, field) pairs, one pair per row. The label column is as wide as
 * the widest label and every label is stretched to that width; the field column
 * takes the rest of the width. A row is as high as the taller of its pair.
 */
public class TextEntryLayout implements LayoutManager {

	int vgap;
	int hgap;

	public TextEntryLayout() {
		// Rows 2 pixels apart, fields 5 pixels to the right of the labels.
		this(2, 5);
	}

	/**
	 * @param vgap the gap between the rows
	 * @param hgap the gap between the label column and the field column
	 */
	public TextEntryLayout(int vgap, int hgap) {
		this.vgap = vgap;
		this.hgap = hgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Minimum size adds up each component's minimum size, but layoutContainer always places by
		// preferred sizes.
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int labelWidth = 0;
			int fieldWidth = 0;
			int height = 0;
			int count = parent.getComponentCount();
			for (int i = 0; i < count; i += 2) {
				Dimension label = size(parent.getComponent(i), preferred);
				// A trailing label with no field counts as paired with an empty field.
				Dimension field = (i + 1 < count) ? size(parent.getComponent(i + 1), preferred) : new Dimension();
				labelWidth = Math.max(labelWidth, label.width);
				fieldWidth = Math.max(fieldWidth, field.width);
				// The gap goes only between rows, never above the first.
				if (i > 0) {
					height += vgap;
				}
				height += Math.max(label.height, field.height);
			}
			Insets insets = parent.getInsets();
			// The hgap is counted even when no field is present.
			return new Dimension(insets.left + labelWidth + hgap + fieldWidth + insets.right,
				insets.top + height + insets.bottom);
		}
	}

	private Dimension size(Component c, boolean preferred) {
		return preferred ? c.getPreferredSize() : c.getMinimumSize();
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int count = parent.getComponentCount();
			int labelWidth = 0;
			for (int i = 0; i < count; i += 2) {
				// Only even indexes, the labels, set the label column width, and always by
				// preferred size, even in a container smaller than preferred.
				labelWidth = Math.max(labelWidth, parent.getComponent(i).getPreferredSize().width);
			}
			int fieldX = insets.left + labelWidth + hgap;
			// Fields fill to the right inset; the width is clamped at 0 when the container is
			// narrower than the labels.
			int fieldWidth = Math.max(0, parent.getWidth() - insets.right - fieldX);
			int y = insets.top;
			for (int i = 0; i < count; i += 2) {
				Component label = parent.getComponent(i);
				// A trailing label without a field still gets its own row.
				Component field = (i + 1 < count) ? parent.getComponent(i + 1) : null;
				int rowHeight = label.getPreferredSize().height;
				if (field != null) {
					rowHeight = Math.max(rowHeight, field.getPreferredSize().height);
					field.setBounds(fieldX, y, fieldWidth, rowHeight);
				}
				// Every label is stretched to the common label width and to the row height.
				label.setBounds(insets.left, y, labelWidth, rowHeight);
				y += rowHeight + vgap;
			}
		}
	}

}
