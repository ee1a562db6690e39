package dbtree.gui.menu.help;

import brisavan.gui.GuiUtils;

import dbtree.gui.DBTreeFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* Action to show the about dialog.
*
* @see dbtree.gui.DBTreeFrame
* @see javax.swing.AbstractAction
*/
public class AboutAction extends AbstractAction {
	// The main frame for this action
	DBTreeFrame dbTreeFrame = null;

	// The about dialog.
	AboutDialog dialog = null;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*/
	public AboutAction(DBTreeFrame frame) {
		super("About...");

		dbTreeFrame = frame;
	}

	// -----------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------
	/**
	* Handle a menu event
	*
	* @param e The event to handle
	*/
	public void actionPerformed(ActionEvent e) {
		// show the dialog
		if(dialog == null) { dialog = new AboutDialog(dbTreeFrame); }
		// The dialog is built once and reused, but it is packed and re-centred on every call so it
		// opens over the frame wherever the frame now is.
		dialog.pack();
		GuiUtils.centerComponentAtComponent(dialog, dbTreeFrame);
		// The dialog is modal, so this call blocks until it is dismissed.
		dialog.show();
	}
}
