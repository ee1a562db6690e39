/*
 * Modal dialog that asks for a user name and password before a connection is made. Enter in the
 * password field or the Okay button accept, while Cancel, Escape anywhere in the dialog or closing
 * the window set the cancel flag; every path only hides the dialog. Because the dialog is modal,
 * show returns once it is hidden, and the caller then reads choseCancel, getUser and getPassword.
 * Focus is steered to the password field, so a user filled in by setUser needs only the password
 * typed.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EstablishConnectionDialog extends JDialog implements ActionListener
{
	JTextField txtUser = new JTextField(20);
	JPasswordField txtPassword = new JPasswordField(20);
	JButton btnOkay = new JButton("Okay"), btnCancel = new JButton("Cancel");
	/**
	 * Set by both process methods on every close, so it reflects the latest way the dialog was
	 * left.
	 */
	boolean choseCancel = false;
	
	
	public EstablishConnectionDialog(JFrame frame)
	{
		super(frame, "Establish Connection", true);
		init();
	}


	public void focusPasswordBox()
	{
		txtPassword.requestFocus();
	}
	
	
	
	private void init()
	{
		JPanel pnlMain = new JPanel(new BorderLayout());
		GridBagLayout gbl = new GridBagLayout();
		JPanel pnlCenter = new JPanel(gbl);
		
		GridBagConstraints left = new GridBagConstraints();
		// The fixed gridx puts every label in one column, and the field constraint's REMAINDER
		// width ends each row so the next label starts a new one.
		left.gridx = 10;
		left.anchor = GridBagConstraints.EAST;
		left.insets = new Insets(2, 5, 2, 2);
		GridBagConstraints right = new GridBagConstraints();
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.weightx = 1;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.insets = new Insets(0, 0, 0, 5);
		pnlCenter.add(newLabel("User"), left);
		pnlCenter.add(txtUser, right);
		pnlCenter.add(newLabel("Password"), left);
		pnlCenter.add(txtPassword, right);
		
		txtPassword.addActionListener(this);
		txtUser.addActionListener(this);
		
		pnlMain.add(pnlCenter, BorderLayout.NORTH);
		
		JPanel pnlSouth = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnOkay.addActionListener(this);
		btnCancel.addActionListener(this);		

		
		pnlSouth.add(btnOkay);
		pnlSouth.add(btnCancel);
		
		pnlMain.add(pnlSouth, BorderLayout.SOUTH);
		
		setContentPane(pnlMain);
		
		// Created after setContentPane so its recursive walk reaches every field and button;
		// components added later would not get the Escape listener.
		new EscapeHandler(EstablishConnectionDialog.this);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				processCancelClick();
			}
		});
		addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent e)
			{
				txtPassword.requestFocus(); // once shown: show() returns only when the dialog is hidden
			}
		});
		txtPassword.requestFocus();
	}
	
	
	
	private static JLabel newLabel( String text )
	{
	   JLabel label = new JLabel( text );
	   label.setForeground( Color.black );
	   return label;
	}
	
	


	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		// Enter in the password field counts as Okay, while Enter in the user field only moves
		// focus on to the password.
		if ((source == btnOkay) || (source == txtPassword))
		{
			processOkayClick();
		}
		else if (source == btnCancel)
		{
			processCancelClick();
		}
		else if (source == txtUser)
		{
			txtPassword.requestFocus();
		}
	}

	
	
	private class EscapeHandler extends KeyAdapter
	{
		public EscapeHandler(Container c)
		{
			listen(c);
		}
		/**
		 * Attaches this listener to the container and every descendant, since key events reach the
		 * focused component rather than the dialog.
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
				processCancelClick();				
			}
		}
	}
	
	
	private void processCancelClick()
	{
		choseCancel = true;
		setVisible(false);
	}
	



	private void processOkayClick()
	{
		choseCancel = false;
		setVisible(false);
	}
	
	
	
		
	/**
	 * Packs and centres the dialog over its parent each time, before the modal show blocks.
	 */
	public void show()
	{
		pack();
		GuiUtils.centerComponentAtComponent(EstablishConnectionDialog.this, EstablishConnectionDialog.this.getParent());
		super.show();
		txtPassword.requestFocus();
	}
	
	public void setUser(String user)
	{
		txtUser.setText(user);
	}
	
	public boolean choseCancel()
	{
		return choseCancel;
	}
	
	public String getUser()
	{
		return txtUser.getText();
	}
	
	
	public String getPassword()
	{
		return txtPassword.getText();
	}
}
