package brisavan.gui.styledcodepane;

import java.util.Iterator;

import javax.swing.text.Style;

/**
 * The key phrases and bounded text sections of a code language, and the style of each.
 */
public interface StyledCodeModel {

	public Style getDefaultStyle();

	// Iterates over the KeyPhrases.
	public Iterator getKeyPhraseIterator();

	// Iterates over the BoundedTextSections.
	public Iterator getBoundedTextSectionIterator();

	/**
	 * Gives the style for a key phrase or bounded text section from the iterators.
	 */
	public Style getStyle(StyledCodeModelEntity entity);

}
