/*
 * Gives a JDBC connection a toolbar with an auto-commit toggle plus commit and rollback buttons,
 * which are enabled only while auto-commit is off. The constructor copies the connection's current
 * auto-commit mode into the controls. actionPerformed sends each click straight to the connection.
 * Turning auto-commit on first asks whether to commit or roll back the open transaction, and
 * cancelling leaves the mode off.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class TransactionPanel
	extends JPanel
	implements ActionListener
{
	public JToggleButton chkAutoCommit = 
		new JToggleButton(
			GuiUtils.getScaledImageIcon("images/AutoCommit.gif", 14));
	public JButton btnCommit = 
		new JButton(GuiUtils.getScaledImageIcon("images/Commit.gif", 14));
	public JButton btnRollback = 
		new JButton(GuiUtils.getScaledImageIcon("images/Rollback.gif", 14));
	
	Connection connection = null;
	
	/**
	 * If getAutoCommit throws, construction fails with SQLException before any listener is
	 * attached.
	 */
	public TransactionPanel(Connection connection)
		throws SQLException
	{
		super(new FlowLayout());
		this.connection = connection;
		
		add(chkAutoCommit);
		add(configureButton(btnCommit));
		add(configureButton(btnRollback));
		setState(connection.getAutoCommit());

		chkAutoCommit.addActionListener(this);
		btnCommit.addActionListener(this);
		btnRollback.addActionListener(this);
	}
	
	public void setState(boolean isAutoCommit)
	{
		chkAutoCommit.setSelected(isAutoCommit);
		btnCommit.setEnabled(! isAutoCommit);
		btnRollback.setEnabled(! isAutoCommit);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		try
		{
			if (o == chkAutoCommit)
			{
				boolean isSelected = chkAutoCommit.isSelected();
				if (isSelected)
				{
					int answer = JOptionPane.showConfirmDialog(
						this, 
						"Would you like to commit current transaction?", 
						"Transaction Management", JOptionPane.YES_NO_CANCEL_OPTION);
					// OK_OPTION has the same value as YES_OPTION, so Yes commits and No rolls
					// back. Cancel or closing the dialog unticks the toggle and returns with the
					// mode unchanged.
					if (answer == JOptionPane.OK_OPTION)
						connection.commit();
					else if (answer == JOptionPane.NO_OPTION)
						connection.rollback();
					else
					{
						chkAutoCommit.setSelected(false);
						return;
					}
				}
				connection.setAutoCommit(isSelected);
				btnCommit.setEnabled(! isSelected);
				btnRollback.setEnabled(! isSelected);
				chkAutoCommit.setToolTipText(
					"Auto Commit " + (isSelected ? "On" : "Off"));
			}
			else if (o == btnCommit)
				connection.commit();
			else if (o == btnRollback)
				connection.rollback();
		}
		catch (Exception ex)
		{
			// When the toggle's change failed, setState flips every control back to its state
			// before the click.
			ex.printStackTrace();
			if (o == chkAutoCommit)
				setState(! chkAutoCommit.isSelected());
			JOptionPane.showMessageDialog(this, ex.getMessage(),
				"Transaction Management", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private JButton configureButton(JButton button)
	{
		return button;
	}
}
