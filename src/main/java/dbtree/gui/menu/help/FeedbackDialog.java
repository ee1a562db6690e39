package dbtree.gui.menu.help;

import brisavan.gui.layout.TextEntryLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
* A dialog that will allow users to send feedback to the author.
*/
public class FeedbackDialog extends JDialog {
	// GUI Components
	private JTextField txtFrom = new JTextField();
	private JComboBox cmbCategory = new JComboBox();
	/**
	 * Ten rows by forty columns sets the preferred size that pack() uses for the text area.
	 */
	private JTextArea txtFeedback = new JTextArea(10, 40);
	private JButton btnSend = new JButton("Send Feedback");
	private JButton btnCancel = new JButton("Cancel");

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*
	* @param parent The parent (frame) of this dialog
	*/
	public FeedbackDialog(Frame parent) {
		// Not modal and untitled; the parent only owns the dialog for placement and lifetime.
		super(parent);

		// Content Pane
		JPanel cp = new JPanel(new BorderLayout());
		// Border insets in top, left, bottom, right order.
		cp.setBorder(new EmptyBorder(5,10,5,10));

		// Top
		JPanel top = new JPanel(new TextEntryLayout());
			top.add(new JLabel("From"));
			top.add(txtFrom);
			top.add(new JLabel("Category"));
			top.add(cmbCategory);
		cp.add(top, BorderLayout.NORTH);

		// Feedback Text Area
		JScrollPane jsp = new JScrollPane(txtFeedback);
		cp.add(jsp, BorderLayout.CENTER);

		// Buttons
		ActionListener mine = new MyActionListener();
		// The buttons share one listener, which tells them apart by source.
		JPanel btm = new JPanel(new FlowLayout());
			btm.add(btnSend);
			btm.add(btnCancel);
			btnSend.addActionListener(mine);
			btnCancel.addActionListener(mine);
		cp.add(btm, BorderLayout.SOUTH);

		// Done
		setContentPane(cp);
	}

	// -----------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------
	/**
	* This is the class that handles actions for this dialog
	*
	*/
	private class MyActionListener implements ActionListener {
		/**
		 * Dispatch compares the source by identity against the two button fields; events from any
		 * other source are ignored.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Cancel hides instead of disposing, so FeedbackAction can show the same instance
			// again.
			if(source == btnSend) { send(); }
			else if(source == btnCancel) { hide(); }
		}
	}

	/**
	* Send the user's feedback (not yet implemented)
	*/
	private void send() {
	}

	// -----------------------------------------------------------------------
	// Main Method
	// -----------------------------------------------------------------------
	/**
	* The main method for this class
	*
	* @param args The application arguments
	*/
	public static void main(String[] args) {
		// Standalone harness: a plain AWT frame stands in as the parent.
		Frame f = new Frame();
		f.setSize(100,100);
		f.show();

		FeedbackDialog d = new FeedbackDialog(f);
		// pack() before show() gives the dialog its preferred size; the constructor sets none.
		d.pack();
		d.show();
	}
}
