/*
 * Undecorated loading window with a message and a progress bar that runs from 0 to 3 until
 * setTotalTabCount changes the maximum; setProgress moves the bar.
 */
package dbtree.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

public class WelcomeWindow extends JWindow
  {
      private JProgressBar progress = new JProgressBar(0, 3);

      public WelcomeWindow()
        {
            init();
        }

      public void showInNewThread()
        {
          // Shown from a new daemon thread, which does not keep the JVM alive.
          Thread t = new Thread(new Runnable() { public void run() {
                toFront();
                centerOnScreen(WelcomeWindow.this);
                setVisible(true);
                }});

          t.setDaemon(true);
          t.start();
        }

      private static void centerOnScreen(Window w)
        {
          Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

          // Centres using the current size; on a 1920 by 1080 screen a 300 by 80 window goes to
          // (810, 500).
          w.setLocation(d.width/2 - w.getWidth()/2, d.height/2 - w.getHeight()/2);
        }

      private void init()
        {
          JPanel p = new JPanel(new BorderLayout());
          p.setBorder(new EmptyBorder(10,10,10,10));

          JPanel lp = new JPanel();
          lp.add(new JLabel("Loading DBTree Version 0.8.7 beta"));
          p.add(lp, BorderLayout.NORTH);

          p.add(progress, BorderLayout.CENTER);
          setContentPane(p);

          // pack gives the window its size before it is centred.
          pack();
        }

      public void setTotalTabCount(int totalTabCount)
        {
          progress.setMaximum(totalTabCount);
        }

      public void setProgress(int i)
        {
          progress.setValue(i);
        }
  }
