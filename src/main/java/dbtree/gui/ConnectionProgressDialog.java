package dbtree.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Shows how far a connect has got.  The caller connects on its own thread
 * while the dialog is up, and hides it when done; the dialog can then be
 * shown again for the next attempt.
 */
public class ConnectionProgressDialog extends JDialog
{
	/**
	 * The maximum of 3 matches the steps: 0 connecting, 1 and 2 the two connections, 3 done.
	 */
	JProgressBar progressBar = new JProgressBar(0, 3);
	JLabel lblStatus = new JLabel(" ");

	// whether the dialog should be up; both the showing and the hiding
	// happen on the event thread, which checks this first
	private volatile boolean wanted = false;


	public ConnectionProgressDialog(JFrame owner)
	{
		// Modal, so setVisible(true) blocks; showInNewThread therefore queues the show instead of
		// making it on the caller's thread.
		super(owner, "Connecting", true);
		init();
	}


	public ConnectionProgressDialog(JDialog owner)
	{
		super(owner, "Connecting", true);
		init();
	}


	private void init()
	{
		// The user cannot close it; only hide() takes it down.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel pnlMain = new JPanel(new BorderLayout(5, 5));
		pnlMain.setBorder(new EmptyBorder(10, 10, 10, 10));
		pnlMain.add(lblStatus, BorderLayout.NORTH);
		pnlMain.add(progressBar, BorderLayout.CENTER);
		setContentPane(pnlMain);
		pack();
		// At least 300 pixels wide, whatever the packed size.
		setSize(new Dimension(Math.max(getWidth(), 300), getHeight()));
	}


	/**
	 * Shows the dialog without blocking the caller, who goes on connecting.
	 */
	public void showInNewThread()
	{
		// Set before queueing, so a hide() that runs first turns the queued show into a no-op.
		wanted = true;
		setStatus("Connecting...", 0);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Skips the show if hide() came first or the dialog is already up.
				if (wanted && !isVisible())
				{
					setLocationRelativeTo(getOwner());
					setVisible(true);
				}
			}
		});
	}


	public void establishingConnection()
	{
		setStatus("Establishing connection...", 1);
	}


	public void establishingToolConnection()
	{
		setStatus("Establishing tool connection...", 2);
	}


	public void errored()
	{
		// Keeps the bar at the step where the failure happened.
		setStatus("The connection failed.", progressBar.getValue());
	}


	public void allDone()
	{
		setStatus("Connected.", 3);
	}


	public void show()
	{
		// AWT shows an owned dialog again with its owner; once hidden, it stays so
		if (wanted)
		{
			super.show();
		}
	}


	public void hide()
	{
		// Cleared first, so pending shows and reshows with the owner are suppressed.
		wanted = false;
		if (SwingUtilities.isEventDispatchThread())
		{
			super.hide();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// A showInNewThread made after this hide was queued wins.
					if (!wanted)
					{
						ConnectionProgressDialog.super.hide();
					}
				}
			});
		}
	}


	private void setStatus(final String status, final int value)
	{
		Runnable update = new Runnable()
		{
			public void run()
			{
				lblStatus.setText(status);
				progressBar.setValue(value);
			}
		};
		// Swing components are changed only on the event thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			update.run();
		}
		else
		{
			SwingUtilities.invokeLater(update);
		}
	}

}
