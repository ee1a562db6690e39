/*
 * Holds the rules a code pane is styled by: key phrases and bounded text sections in two lists
 * kept in the order they were added, plus a map from each entity to its Style. Every setStyle
 * overload ends in the two-argument form. That form registers an unknown entity, stamps the shared
 * tab set and a 4-point first-line indent onto the style, and records it, replacing any earlier
 * style.
 */
package brisavan.gui.styledcodepane;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class DefaultStyledCodeModel implements StyledCodeModel {

	StyleContext styleContext = null;
	Map entityToStyleMapping = new HashMap();
	List keyPhrases = new ArrayList();
	List boundedTextSections = new ArrayList();
	TabSet tabSet = null;

	public DefaultStyledCodeModel(StyleContext styleContext) {
		this.styleContext = styleContext;
		// All stops sit at position 0.0, and the one TabSet built here is shared by every style
		// passed through setStyle.
		javax.swing.text.TabStop[] stops = new javax.swing.text.TabStop[100];
		for (int i = 0; i < stops.length; i++) {
			stops[i] = new TabStop(0.0f);
		}
		tabSet = new TabSet(stops);
	}

	public boolean containsStyledCodeModelEntity(StyledCodeModelEntity entity) {
		if (keyPhrases.contains(entity) || boundedTextSections.contains(entity)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An entity of any other type goes in neither list, so a formatter never iterates it, though
	 * setStyle still maps its style.
	 */
	public void addStyledCodeModelEntity(StyledCodeModelEntity entity) {
		if (entity instanceof KeyPhrase) {
			keyPhrases.add(entity);
		} else if (entity instanceof BoundedTextSection) {
			boundedTextSections.add(entity);
		}
	}

	public void setStyle(StyledCodeModelEntity entity, Style style) {
		if (!containsStyledCodeModelEntity(entity)) {
			addStyledCodeModelEntity(entity);
		}
		// I'm defaulting all the tabs to the same for each tab stop and placing the
		// first line indent at a set 4 points.
		StyleConstants.setTabSet(style, tabSet);
		StyleConstants.setFirstLineIndent(style, 4.0f);
		entityToStyleMapping.put(entity, style);
	}

	public Style getDefaultStyle() {
		return styleContext.getStyle(StyleContext.DEFAULT_STYLE);
	}

	public void setStyle(StyledCodeModelEntity entity, Color foregroundColor) {
		setStyle(entity, foregroundColor, Font.PLAIN);
	}

	public void setStyle(StyledCodeModelEntity entity, Style base, Color foregroundColor) {
		setStyle(entity, base, foregroundColor, Font.PLAIN);
	}


	public void setStyle(StyledCodeModelEntity entity, Color foregroundColor, int fontStyle) {
		setStyle(entity, getDefaultStyle(), foregroundColor, fontStyle);
	}

	public void setStyle(StyledCodeModelEntity entity, Style base, Color foregroundColor, int fontStyle) {
		// A new unnamed style whose parent is base, so any attribute not set below is inherited
		// from base.
		Style style = styleContext.addStyle(null, base);
		StyleConstants.setForeground(style, foregroundColor);
		// Only exactly Font.BOLD or Font.ITALIC adds an attribute; Font.PLAIN or a combined value
		// such as BOLD|ITALIC keeps both as inherited from base.
		if (fontStyle == Font.BOLD) {
			StyleConstants.setBold(style, true);
		} else if (fontStyle == Font.ITALIC) {
			StyleConstants.setItalic(style, true);
		}
		setStyle(entity, style);
	}

	public Iterator getKeyPhraseIterator() {
		return keyPhrases.iterator();
	}

	public Iterator getBoundedTextSectionIterator() {
		return boundedTextSections.iterator();
	}

	public Style getStyle(StyledCodeModelEntity entity) {
		return (Style) entityToStyleMapping.get(entity);
	}

}
