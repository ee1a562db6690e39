/*
 * Shows a status strip while a statement runs: a stop button that, after confirmation, calls
 * cancel on the JDBC Statement given through setStatement, and a label refreshed every 200 ms with
 * the time elapsed since startTimer. The label keeps its last text after stopTimer.
 */
package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;

import dbtree.util.StringUtils;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class RunnerPanel extends JPanel
{

    private static ImageIcon KILL_IMAGE = GuiUtils.getScaledImageIcon("images/Stop.gif", 16);
    
    private long startTime;
    private JLabel lblTime = new JLabel();
    /**
     * The constructor replaces this text button with an icon button, and only that one gets the
     * listener and is added.
     */
    private JButton btnKill = new JButton("Kill");
    /**
     * A Swing timer fires on the event thread, so the label is updated there; it shows the elapsed
     * milliseconds as friendly time in brackets.
     */
    private Timer timer = new Timer(200, new ActionListener()
    {
        
        public void actionPerformed(ActionEvent e)
        {
            lblTime.setText("[" + StringUtils.getFriendlyTime(System.currentTimeMillis() - startTime, false) + "]");
        }
    });
    /**
     * Null until setStatement is called; the stop action calls cancel on it.
     */
    private Statement statement;
    
    public void setStatement(Statement statement)
    {
        this.statement = statement;
    }
    
    public RunnerPanel()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        setBorder(new EmptyBorder(0, 0, 0, 0));
        btnKill = new JButton(KILL_IMAGE);
        initButton(btnKill);
        
        btnKill.setToolTipText("Stop Statement");
        btnKill.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    int result = JOptionPane.showConfirmDialog(btnKill, "Are you sure you want to stop this statement?");
                    // JOptionPane's YES_OPTION and OK_OPTION share the value 0, so answering Yes
                    // in this yes/no/cancel dialog cancels the statement.
                    if (result == JOptionPane.OK_OPTION) {
                        statement.cancel();
                    }
                } catch (Exception ex) {
                    // Any failure, including a SQLException from cancel, is printed and shown to
                    // the user as a warning dialog.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(btnKill, "The statement could not be stopped: " + ex.getMessage(), "Stop Statement", JOptionPane.WARNING_MESSAGE);
                }
            }
            
        });
        add(btnKill);
        lblTime.setBorder(new EmptyBorder(0,0,0,0));
        add(lblTime);
    }

    public synchronized void startTimer()
    {
        // Resetting the start on each call makes a restarted timer count from zero.
        startTime = System.currentTimeMillis();
        timer.start();
    }

    public synchronized void stopTimer()
    {
        timer.stop();
    }


    /**
     * Removes opacity, border and margin so the icon sits flush in the strip, and shows a hand
     * cursor over it.
     */
    private void initButton(JButton button)
    {
        button.setOpaque(false);
        button.setBorder(null);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }    
    
}
