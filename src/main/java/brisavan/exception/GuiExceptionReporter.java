/*
 * Shows reported exceptions in a modal dialog: each event given to exceptionThrown is appended to
 * a list, selected, and the dialog is shown. Selecting an entry fires ListHandler, which calls
 * setException to fill the source, time and stack-trace fields from that event. Dismiss hides the
 * dialog but keeps the list, so later events accumulate beside earlier ones.
 */
package brisavan.exception;

import brisavan.gui.GuiUtils;
import brisavan.gui.layout.TextEntryLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GuiExceptionReporter extends JDialog implements ExceptionHandlerListener {

	/**
	 * Twelve-hour clock with an AM/PM marker; the four S letters pad milliseconds to four digits,
	 * so 7 ms shows as 0007.
	 */
	SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy @ hh:mm:ss.SSSS a");

	JLabel lblSource = getLabel("NA");
	JLabel lblTime = getLabel("NA");
	JTextArea txtException = new JTextArea(10, 35);
	JButton btnDismiss = new JButton("Dismiss");

	JList lstExceptions;
	/**
	 * Holds ExceptionHandlerEvent objects, which the JList renders through toString, so entries
	 * show throwable class names.
	 */
	DefaultListModel mdlExceptions = new DefaultListModel();

	public GuiExceptionReporter(Frame frame) {
		// Modal, so show() blocks its caller until the dialog is hidden.
		super(frame, "Exception Reporter", true);
		Container root = getContentPane();
		root.setLayout(new BorderLayout());

		// Create the list of exceptions
		JPanel pnlTop = new JPanel(new BorderLayout());
		pnlTop.setBorder(new TitledBorder("Exceptions"));
		lstExceptions = new JList(mdlExceptions);
		lstExceptions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstExceptions.addListSelectionListener(new ListHandler());
		JScrollPane jspList = new JScrollPane(lstExceptions);
		jspList.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jspList.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jspList.setPreferredSize(new Dimension(200, 100));
		pnlTop.add(jspList, BorderLayout.CENTER);
		root.add(pnlTop, BorderLayout.NORTH);

		// Create the Exception Reporter
		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.setBorder(new TitledBorder("Exception Report"));
		JPanel pnlcTop = new JPanel(new TextEntryLayout(5, 5));
		pnlcTop.setBorder(new EmptyBorder(5, 5, 5, 5));
		pnlcTop.add(getLabel("Object Source:"));
		pnlcTop.add(lblSource);
		pnlcTop.add(getLabel("Time of occurence:"));
		pnlcTop.add(lblTime);
		pnlCenter.add(pnlcTop, BorderLayout.NORTH);
		JPanel pnlcCenter = new JPanel(new BorderLayout());
		pnlcCenter.add(getLabel("Stack Trace"), BorderLayout.NORTH);
		txtException.setEditable(false);
		JScrollPane jspTxt = new JScrollPane(txtException);
		jspTxt.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		pnlcCenter.add(jspTxt, BorderLayout.CENTER);
		pnlCenter.add(pnlcCenter, BorderLayout.CENTER);
		root.add(pnlCenter, BorderLayout.CENTER);

		// Add the dismiss button
		JPanel pnlBottom = new JPanel();
		pnlBottom.add(btnDismiss);
		btnDismiss.addActionListener(new DismissHandler());
		root.add(pnlBottom, BorderLayout.SOUTH);
	}

	public void exceptionThrown(ExceptionHandlerEvent e) {
		mdlExceptions.addElement(e);
		// Selecting the new last entry fires ListHandler, which fills the detail fields before the
		// dialog appears.
		lstExceptions.setSelectedIndex(mdlExceptions.size() - 1);
		// Calls the overridden show below; since the dialog is modal, this returns only after
		// Dismiss.
		show();
	}

	public void show() {
		pack();
		// Packing first gives the dialog its final size, which centering needs.
		GuiUtils.centerComponentAtComponent(this, this.getOwner());
		super.show();
	}

	public void setException(int i) {
		ExceptionHandlerEvent event = (ExceptionHandlerEvent) mdlExceptions.elementAt(i);
		String source = event.getSource().toString().trim();
		lblSource.setToolTipText(source);
		// The label gets a shortened copy: a 60-character source becomes its first 47 characters
		// plus "...", 50 in all, while the tooltip keeps the full text.
		if (source.length() > 50) {
			source = source.substring(0, 47) + "...";
		}
		lblSource.setText(source);
		lblTime.setText(dateFormatter.format(new Date(event.getTimeOfOccurrence())));
		StringWriter stringWriter = new StringWriter();
		// The trace goes into the StringWriter's buffer, so the text area shows what a console
		// print would.
		event.getException().printStackTrace(new PrintWriter(stringWriter));
		txtException.setText(stringWriter.getBuffer().toString());
	}

	public static JLabel getLabel(String text) {
		JLabel lbl = new JLabel(text);
		lbl.setForeground(Color.black);
		return lbl;
	}

	/**
	 * The second event is reported only after the first dialog is dismissed, because the modal
	 * show blocks.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		GuiExceptionReporter reporter = new GuiExceptionReporter(frame);
		
		reporter.exceptionThrown(
			new ExceptionHandlerEvent(frame, new RuntimeException(";klasjdfl;kasjf ;laskjf asdlkf jas"))
			);
		reporter.exceptionThrown(
			new ExceptionHandlerEvent(frame, new RuntimeException("12 12 ;klasjdfl;kasjf ;laskjf asdlkf jas"))
			);
	}

	class ListHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Ignores intermediate adjusting events so the fields are filled once per settled
			// selection.
			if (!e.getValueIsAdjusting()) {
				setException(lstExceptions.getSelectedIndex());
			}
		}
	}

	class DismissHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Hides rather than disposes, so the list and its model survive for the next event.
			hide();
		}
	}
}
