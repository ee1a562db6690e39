/*
 * Toggles the panel's DBTreeConnection between connected and disconnected. The toolbar icon and
 * tooltip always offer the opposite of the current state. The constructor reads the current state
 * and registers a listener, so connections established elsewhere also flip the flag.
 * actionPerformed first sends a connection without credentials to its connection box. Otherwise it
 * asks before closing connections on the calling thread, or establishes them on a worker thread.
 * updateUI moves itself onto the event dispatch thread, because worker threads also change the
 * state.
 */
package dbtree.gui.connectionpanel.actions;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.TransactionPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionListenerAdapter;
import dbtree.util.ThreadUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ConnectDisconnectAction
extends AbstractAction {

    private static ImageIcon CONNECT_ICON =
        GuiUtils.getScaledImageIcon("images/Connect.gif", ToolbarItem.ICON_SIZE);

    private static ImageIcon DISCONNECT_ICON =
        GuiUtils.getScaledImageIcon("images/Disconnect.gif", ToolbarItem.ICON_SIZE);

    private ConnectionPanel connectionPanel = null;

    /**
     * Written by worker threads and the listener, and read on the event thread, hence volatile.
     */
    private volatile boolean connected = false;

    public ConnectDisconnectAction(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
        connected = connectionPanel.getDBTreeConnection().isConnected();
        updateUI();
        // The listener reports only establishment; a disconnect is recorded solely by this
        // action's own close branch.
        connectionPanel.getDBTreeConnection().addDBTreeConnectionListener(new MyDBTreeConnectionListener());
    }

    private class MyDBTreeConnectionListener
    extends DBTreeConnectionListenerAdapter {
        public void connectionsHaveBeenEstablished() {
            connected = true;
            updateUI();
        }
    }

    public void actionPerformed(ActionEvent ae) {
        final DBTreeConnection connection = connectionPanel.getDBTreeConnection();
        if (!connection.haveAuthenticationCredentialsBeenEstablished()) {
            // Without credentials, the connection box runs off the event thread and the action
            // ends here. The connected flag is left alone; if connections come up later, the
            // listener sets it.
            ThreadUtils.startThread(true, new Runnable() {
                public void run() {
                    try {
                        connection.doConnectionBoxStuff();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }

        if (connected) {
            int answer = JOptionPane.showConfirmDialog(connectionPanel,
                "Are you sure that you would like to disconnect?", "Disconnect?", JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }

            // The flag is cleared only after closeConnections returns normally, so a failure
            // leaves the button offering Disconnect and shows a warning instead.
            try {
                connection.closeConnections();
                connected = false;
                updateUI();
            }
            catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(connectionPanel, e.getMessage(), "Error while closing connections...", JOptionPane.WARNING_MESSAGE);
            }
        }
        else {
            ThreadUtils.startThread(true, new Runnable() {
                public void run() {
                    try {
                        connection.establishConnections();
                        connected = true;
                        updateUI();
                    }
                    catch (final Exception e) {
                        e.printStackTrace();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(connectionPanel, e.getMessage(), "Error while establishing connections...", JOptionPane.WARNING_MESSAGE);
                            }
                        });
                    }
                }
            });
        }
    }

    private void updateUI() {
        if (!SwingUtilities.isEventDispatchThread()) { // the connection is made on a worker thread
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateUI();
                }
            });
            return;
        }
        // When connected the button shows the Disconnect icon and tooltip, and the reverse when
        // not.
        putValue(SMALL_ICON, connected ? DISCONNECT_ICON : CONNECT_ICON);
        putValue(SHORT_DESCRIPTION, connected ? "Disconnect" : "Connect");

        // Disable the TransactionPanel if not connected...
        TransactionPanel tp = connectionPanel.getTransactionPanel();
        // The panel may have no TransactionPanel. When connected, its state is loaded from the
        // connection's auto-commit setting. A failure there is only printed, and the panel stays
        // enabled.
        if (tp != null) {
            tp.setEnabled(connected);
            if (connected) {
                try {
                    tp.setState(connectionPanel.getDBTreeConnection().getAutoCommit());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
