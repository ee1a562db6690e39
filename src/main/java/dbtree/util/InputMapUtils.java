package dbtree.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Utility methods for input maps. Specifically, adding meta-key bindings
 * so the Apple key works like the Ctrl key.
 *
 */
public class InputMapUtils {
	
	/**
	 * Binds the meta-key versions of copy, paste, cut and select all.
	 * Tables and text components use different names for select all.
	 */
	public static void setupAppleBindings(JComponent c) {
		// Decides which select-all action name the A binding must use.
		boolean table = c instanceof JTable;

		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.META_DOWN_MASK);
		// getInputMap() is the WHEN_FOCUSED map, so these keys act only while c has focus.
		// Existing Ctrl bindings stay in place.
		c.getInputMap().put(ks,"copy");
		
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.META_DOWN_MASK);
		c.getInputMap().put(ks,"paste");
		
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.META_DOWN_MASK);
		c.getInputMap().put(ks,"cut");
		
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.META_DOWN_MASK);
		if (table)
			c.getInputMap().put(ks,"selectAll");
		else
			c.getInputMap().put(ks,"select-all");
	} // End setupAppleBindings
	

	public static void list(JComponent c) {
		InputMap im = c.getInputMap();

		for (KeyStroke ks : im.allKeys()) {
			// allKeys() also includes keys inherited from parent maps.
			System.out.println(im.get(ks));
		} // End foreach
	} // End list
	
	
} // End InputMapUtils
