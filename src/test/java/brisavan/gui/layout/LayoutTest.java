/*
 * Lays out panels of fixed preferred size and checks the preferred sizes and child bounds produced
 * by TextEntryLayout and TableLayout against sums worked out by hand.
 */
package brisavan.gui.layout;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

public class LayoutTest {

	/**
	 * Preferred size is exactly width by height, so every sum below uses known numbers.
	 */
	static JComponent box(int width, int height) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(width, height));
		return p;
	}

	@Test
	public void textEntryLayoutLinesUpLabelsAndFields() {
		// The sums below show that 2 is the gap between rows and 10 the gap between the label
		// column and the field column.
		JPanel form = new JPanel(new TextEntryLayout(2, 10));
		form.setBorder(new EmptyBorder(3, 4, 3, 4));
		JComponent shortLabel = box(30, 12), field1 = box(50, 20);
		JComponent longLabel = box(80, 15), field2 = box(60, 10);
		form.add(shortLabel);
		form.add(field1);
		form.add(longLabel);
		form.add(field2);

		// Width is insets 4+4, widest label 80, gap 10 and widest field 60, giving 158. Height is
		// insets 3+3, rows max(12,20)=20 and max(15,10)=15, and gap 2, giving 43.
		assertEquals(new Dimension(4 + 80 + 10 + 60 + 4, 3 + 20 + 2 + 15 + 3), form.getPreferredSize());
		form.setSize(300, 100);
		form.doLayout();
		assertEquals(new Rectangle(4, 3, 80, 20), shortLabel.getBounds());
		// The field column starts at 4+80+10=94 and stretches to the right inset, 300-4-94=202
		// wide. Each cell takes its row's height, so the short label becomes 80 by 20.
		assertEquals(new Rectangle(94, 3, 202, 20), field1.getBounds());
		assertEquals(new Rectangle(4, 25, 80, 15), longLabel.getBounds());
		assertEquals(new Rectangle(94, 25, 202, 15), field2.getBounds());
	}

	@Test
	public void tableLayoutAlignsEachComponentInItsCell() {
		// The 2 is the column count, 5 the column gap and 3 the row gap. Column widths are
		// max(40,20,8)=40 and max(10,30)=30; row heights are 10, 30 and 8.
		JPanel grid = new JPanel(new TableLayout(2, 5, 3));
		TableConstraints centered = new TableConstraints(TableConstraints.CENTER, TableConstraints.MIDDLE);
		JComponent a = box(40, 10), b = box(10, 10), c = box(20, 30), d = box(30, 6), e = box(8, 8);
		grid.add(a, centered);
		grid.add(b, centered);
		grid.add(c, centered);
		grid.add(d, new TableConstraints(TableConstraints.RIGHT, TableConstraints.BOTTOM));
		grid.add(e);

		assertEquals(new Dimension(40 + 5 + 30, 10 + 3 + 30 + 3 + 8), grid.getPreferredSize());
		grid.setSize(grid.getPreferredSize());
		grid.doLayout();
		assertEquals(new Rectangle(0, 0, 40, 10), a.getBounds());
		// b is centred in column 1, which starts at 40+5=45 and is 30 wide: 45+(30-10)/2=55.
		assertEquals(new Rectangle(45 + 10, 0, 10, 10), b.getBounds());
		// c is centred in the 40-wide column at (40-20)/2=10, in row 1 at 10+3=13.
		assertEquals(new Rectangle(10, 13, 20, 30), c.getBounds());
		// d is right-aligned, 45+30-30=45, and sits at the bottom, 13+30-6=37.
		assertEquals(new Rectangle(45, 13 + 24, 30, 6), d.getBounds());
		// e, added without constraints, keeps its preferred size at the left top of row 2, which
		// starts at 13+30+3=46.
		assertEquals(new Rectangle(0, 46, 8, 8), e.getBounds());
	}
}
