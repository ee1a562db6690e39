package brisavan.gui.styledcodepane;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class FasterCodeFormatterTest {

	static Color colorAt(StyledCodePane pane, int offset) {
		StyledDocument doc = (StyledDocument) pane.getDocument();
		return StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes());
	}

	@Test
	public void stylesKeywordsAndBoundedSections() {
		DefaultStyledCodeModel model = new DefaultStyledCodeModel(new StyleContext());
		model.setStyle(new KeyPhrase("select"), Color.blue, Font.BOLD);
		// The true argument makes the phrase case sensitive.
		model.setStyle(new KeyPhrase("FROM", true), Color.green);
		model.setStyle(new BoundedTextSection("'", "'"), Color.red);
		// an equal entity is the same entry of the model
		model.setStyle(new KeyPhrase("select"), Color.magenta);

		StyledCodePane pane = new StyledCodePane(model);
		// Offsets: S at 0, the space at 6, the quoted section from 7 to 11, "from" at 13 and
		// "selection" at 18.
		pane.setText("SELECT 'a b' from selection");

		// "select" matches "SELECT" in any case, in the color of its last setStyle.
		assertEquals(Color.magenta, colorAt(pane, 0));
		assertEquals(Color.red, colorAt(pane, 7));
		// Both quote characters belong to the section, the closing one included.
		assertEquals(Color.red, colorAt(pane, 11));
		// The space has no style, so it gives the plain color to compare with.
		Color plain = colorAt(pane, 6);
		assertEquals(plain, colorAt(pane, 13)); // case sensitive FROM does not match from
		assertEquals(plain, colorAt(pane, 18)); // select inside selection is no keyword
	}

	/** A character whose upper case is longer (sharp s is SS) does not shift the keywords after it. */
	@Test
	public void stylesKeywordsAfterACharacterThatGrowsInUpperCase() {
		DefaultStyledCodeModel model = new DefaultStyledCodeModel(new StyleContext());
		model.setStyle(new KeyPhrase("select"), Color.blue);
		StyledCodePane pane = new StyledCodePane(model);
		// In upper case this text becomes "'SS' SELECT", which would move "select" from 4 to 5 if
		// offsets came from that form.
		pane.setText("'\u00df' select");
		assertEquals(Color.blue, colorAt(pane, 4));
		assertEquals(Color.blue, colorAt(pane, 9));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnEmptyKeyPhrase() {
		// An empty phrase is refused when it is built.
		new KeyPhrase("");
	}
}
