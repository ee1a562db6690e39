package dbtree.gui.menu.help;

import brisavan.gui.GuiUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* Action used to raise the feedback dialog.
*/
public class FeedbackAction extends AbstractAction {
	// The main application frame
	private Frame parent = null;

	// The dialog for this action
	private FeedbackDialog dialog = null;

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*
	* @param parent The frame that should parent this action
	*/
	public FeedbackAction(Frame parent) {
		super("Send Feedback...");
		this.parent = parent;
	}

	// -----------------------------------------------------------------------
	// ActionListener Methods
	// -----------------------------------------------------------------------
	/**
	* Invoked when the Action has been performed.
	*
	* @param e The event to perform
	*/
	public void actionPerformed(ActionEvent e) {
		// The dialog is built, packed and centred only once. Later calls reshow it as left, with
		// any typed text intact, since Cancel only hides it.
		if(dialog == null) {
			dialog = new FeedbackDialog(parent);
			dialog.pack();
			GuiUtils.centerComponentAtComponent(dialog, parent);
		}
		// The dialog is not modal, so this returns at once.
		dialog.show();
	}
}
