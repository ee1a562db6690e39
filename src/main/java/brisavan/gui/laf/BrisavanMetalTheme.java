package brisavan.gui.laf;

import java.awt.Color;

import javax.swing.plaf.metal.DefaultMetalTheme;

public class BrisavanMetalTheme extends DefaultMetalTheme {

	// The colour of the borders drawn around panels.
	public static final Color darkGray = new Color(102, 102, 102);

	/**
	 * Only the name differs; all colours and fonts come from DefaultMetalTheme.
	 */
	public String getName() {
		return "Brisavan";
	}

}
