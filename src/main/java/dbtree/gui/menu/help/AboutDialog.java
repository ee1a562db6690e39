package dbtree.gui.menu.help;

import brisavan.gui.layout.TextEntryLayout;
import brisavan.gui.util.EscapeHandler;

import dbtree.gui.DBTreeFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
* Dialog window showing information about this app.
*
* @see dbtree.gui.DBTreeFrame
* @see javax.swing.JDialog
* @see java.awt.event.ActionListener
*/
class AboutDialog extends JDialog implements ActionListener {
	// Various gui variables
	JButton btnDismiss = new JButton("Dismiss");

	// -----------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------
	/**
	* Constructor
	*
	* @param f The parent frame
	*/
	public AboutDialog(DBTreeFrame f) {
		super(f, "About DBTree");
		// Modal, so show() in AboutAction blocks until the dialog is hidden.
		setModal(true);
		setResizable(false);

		JPanel s = new JPanel(new BorderLayout());
		JPanel p = new JPanel(new TextEntryLayout(2, 10));
		p.setBorder(new EmptyBorder(2,10,2,10));

		// Entries are added as caption/value pairs, caption first.
		p.add(new JLabel("DBTree"));
		p.add(textLabel("Version 0.8.7 beta"));

		p.add(new JLabel("By"));
		p.add(textLabel("Jordan Miller"));

		p.add(new JLabel("Email"));
		p.add(textLabel("jordan.miller@mail.example"));

		p.add(new JLabel("Web"));
		p.add(textLabel("http://dbtree-home.example/dbtree"));

		s.add(p, BorderLayout.CENTER);

		p = new JPanel();
		p.add(btnDismiss);
		s.add(p, BorderLayout.SOUTH);

		setContentPane(s);

		btnDismiss.addActionListener(this);
		new EscapeHandler(this);
	}

	// -----------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------
	/**
	* Create a new label.
	*/
	private JLabel textLabel(String s) {
		JLabel lbl = new JLabel(s);
		// Values are plain, which sets them apart from the caption labels that keep the default
		// label font.
		lbl.setFont(lbl.getFont().deriveFont(Font.PLAIN));
		return lbl;
	}

	// -----------------------------------------------------------------------
	// ActionListener Methods
	// -----------------------------------------------------------------------
	/**
	* Handle an event from this dialog
	*
	* @param e The event to handle
	*/
	public void actionPerformed(ActionEvent e) {
		// Hides rather than disposes, because AboutAction keeps this instance and shows it again.
		hide();
	}
}
