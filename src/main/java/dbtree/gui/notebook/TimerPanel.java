/*
 * Shows as a label the time elapsed since startTimer, refreshed in brackets every 200 ms by a
 * Swing timer until stopTimer, which leaves the last text shown.
 */
package dbtree.gui.notebook;

import dbtree.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class TimerPanel extends JLabel
{
    private long startTime;
    private Timer timer = new Timer(200, new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            setText("[" + StringUtils.getFriendlyTime(System.currentTimeMillis() - startTime, false) + "]");
        }
    });

    public TimerPanel()
    {
        setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    public synchronized void startTimer()
    {
        // A new start time on each call makes the count restart from zero.
        startTime = System.currentTimeMillis();
        timer.start();
    }

    public synchronized void stopTimer()
    {
        timer.stop();
    }

}
