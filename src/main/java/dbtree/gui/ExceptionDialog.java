/*
 * Modal dialog that shows a message and an exception, either its message alone or its full stack
 * trace. The static getExceptionDialogFor methods hand out one reusable dialog per owning Frame or
 * Dialog, creating it on first request or after the earlier one has been collected; a Component is
 * first resolved to its nearest enclosing Frame or Dialog. Callers set the message and exception
 * on that shared instance and then call show, which may widen the text pane, packs and centres the
 * dialog. Dismiss, Enter on that button or Escape hide it.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ExceptionDialog extends JDialog
{
	private static final Map<Object, WeakReference<ExceptionDialog>> ownerToDialog = new WeakHashMap<Object, WeakReference<ExceptionDialog>>(); // a dialog holds its owner, so only weakly
	private static final boolean MODAL = true;

	
	/**
	 * Walks up the parent chain and uses the first Frame or Dialog found, so a component inside a
	 * dialog gets that dialog's instance rather than its frame's. A null component, or one with no
	 * such ancestor, throws IllegalArgumentException.
	 */
	public static synchronized ExceptionDialog getExceptionDialogFor(Component c)
	{
		while (c != null)
		{
			if (c instanceof Frame)
			{
				return getExceptionDialogFor((Frame) c);
			}
			else if (c instanceof Dialog)
			{
				return getExceptionDialogFor((Dialog) c);
			}
			
			c = c.getParent();
		}
		throw new IllegalArgumentException("The component supplied is not contained in a Frame or Dialog.  It must be.");
	}

	
	public static synchronized ExceptionDialog getExceptionDialogFor(Frame owner)
	{
		// A missing entry and a reference whose dialog has been collected both give null, and a
		// new dialog then replaces the entry.
		WeakReference<ExceptionDialog> ref = ownerToDialog.get(owner);
		ExceptionDialog dialog = ref == null ? null : ref.get();
		
		if (dialog == null)
		{
			dialog = new ExceptionDialog(owner);
			ownerToDialog.put(owner, new WeakReference<ExceptionDialog>(dialog));
		}
		
		return dialog;
	}

	
	/**
	 * Same lookup as the Frame overload, keyed on the owning dialog.
	 */
	public static synchronized ExceptionDialog getExceptionDialogFor(Dialog owner)
	{
		WeakReference<ExceptionDialog> ref = ownerToDialog.get(owner);
		ExceptionDialog dialog = ref == null ? null : ref.get();
		
		if (dialog == null)
		{
			dialog = new ExceptionDialog(owner);
			ownerToDialog.put(owner, new WeakReference<ExceptionDialog>(dialog));
		}
		
		return dialog;
	}
	
	
	
	
	private JLabel lblMessage = new JLabel();
	private JScrollPane jspTxtException;
	/**
	 * The scroll pane's preferred size, not these 2 rows by 50 columns, sets the initial visible
	 * area.
	 */
	private JTextArea txtException = new JTextArea(2, 50);
	private JButton btnDismiss = new JButton("Dismiss");
	

	public ExceptionDialog(Frame owner)
	{
		super(owner, "Exception", MODAL);
		init();
	}
	

	public ExceptionDialog(Dialog owner)
	{
		super(owner, "Exception", MODAL);
		init();
	}
	
	
	private void init()
	{
		JPanel pnlMain = new JPanel(new BorderLayout());
		pnlMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		pnlMain.add(lblMessage, BorderLayout.NORTH);
		
		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(new TitledBorder("Exception info"));
		jspTxtException = new JScrollPane(txtException);
		jspTxtException.setPreferredSize(new Dimension(500, 100));
		jspTxtException.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jspTxtException.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		center.add(jspTxtException, BorderLayout.CENTER);
		txtException.setEditable(false);
		pnlMain.add(center, BorderLayout.CENTER);
		
		
		JPanel bottom = new JPanel(new FlowLayout());
		bottom.add(btnDismiss);
		
		btnDismiss.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						hide();
					}					
				});
		
		pnlMain.add(bottom, BorderLayout.SOUTH);

		setContentPane(pnlMain);
		
		
		// Packed once here so the text area already has a laid-out size when show compares widths;
		// the key handlers are added after all components, so EscapeHandler's walk reaches each
		// one.
		pack();
		
		btnDismiss.addKeyListener(new EnterHandler());
		new EscapeHandler(this);
	}
	
	
	
	public void setMessage(String message)
	{
		lblMessage.setText(message);
	}
	
	
	public void setException(Exception e)
	{
		setException(e, false);
	}
	
	

	/**
	 * With includeStack the whole trace, causes included, is printed into a string; otherwise only
	 * getMessage is shown, and a null message leaves the area empty. The caret goes to 0 so the
	 * view starts at the top.
	 */
	public void setException(Exception e, boolean includeStack)
	{
		if (includeStack)
		{
			StringWriter stringWriter = new StringWriter();
			
			e.printStackTrace(new PrintWriter(stringWriter));

			txtException.setText(stringWriter.getBuffer().toString());
		}
		else
		{
			txtException.setText(e.getMessage());
		}
		txtException.setCaretPosition(0);
	}
	
	
	/**
	 * Widens the scroll pane to the text area's laid-out width, capped 10 pixels below the screen
	 * width, and keeps its height. Example: area 800 wide, pane 500, screen 1024 gives 800; an
	 * area 1200 wide gives 1014. Focus is requested before the modal show blocks.
	 */
	public void show()
	{
		Dimension txtD = txtException.getSize();
		Dimension spD = jspTxtException.getPreferredSize();
		if (spD.width < txtD.width)
		{
			int width = txtD.width;
			int sWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			if (width > sWidth)
			{
				width = sWidth - 10;
			}
			spD.width = width;
			jspTxtException.setPreferredSize(spD);
		}
		
		pack();
		GuiUtils.centerComponentAtComponent(this, getOwner());
		btnDismiss.requestFocus();
		super.show();
	}
	
	
	/**
	 * Only the Dismiss button gets this listener, so Enter hides the dialog only while that button
	 * has focus.
	 */
	private class EnterHandler extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			int code = e.getKeyCode();
			if (code == KeyEvent.VK_ENTER)
			{
				ExceptionDialog.this.hide();
			}
		}
	}
	
	private class EscapeHandler extends KeyAdapter
	{
		public EscapeHandler(Container c)
		{
			listen(c);
		}
		/**
		 * Attaches the listener to every descendant, because key events go to the focused
		 * component.
		 */
		private void listen(Container p)
		{
			p.addKeyListener(this);
			int count = p.getComponentCount();
			for (int index = 0; index < count; index++)
			{
				Component component = p.getComponent(index);
				if (component instanceof Container)
				{
					listen((Container) component);
				}
				else
				{
					component.addKeyListener(this);
				}
			}
		}
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				ExceptionDialog.this.hide();				
			}
		}
	}
}
