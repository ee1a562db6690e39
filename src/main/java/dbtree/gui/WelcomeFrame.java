/*
 * Startup frame asking for a session location, with explanatory text, a session field with a
 * browse button, and Start and Exit buttons. One InteractionHandler serves both Start and Exit:
 * Start only prints a line through startDBTree and Exit ends the JVM. main sizes the frame to its
 * content, fixes that size and centres it before showing it.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class WelcomeFrame extends JFrame
  {
      private JTextArea txt = new JTextArea(3, 40);
      private JTextField txtSession = new JTextField(30);
      private JButton btnFile = new JButton("...");
      private JButton btnStart = new JButton("Start!");
      private JButton btnExit = new JButton("Exit :-(");

      public WelcomeFrame()
        {
          super("DBTree (ver 0.8.7 beta)");

          // Wraps at word boundaries so the long prompt set below fits the 40-column area.
          txt.setWrapStyleWord(true);
          txt.setLineWrap(true);

          JPanel p = new JPanel(new BorderLayout());
          p.setBorder(new EmptyBorder(5,15,10,15));
          setContentPane(p);


          JPanel top = new JPanel(new BorderLayout());
          JPanel pp = new JPanel();
            pp.add(new JLabel("Welcome and thanks for choosing DBTree!"));
          top.add(pp, BorderLayout.NORTH);
          top.add(txt, BorderLayout.CENTER);
          p.add(top, BorderLayout.NORTH);

          txt.setFont(txt.getFont().deriveFont(10.0f));
          txt.setText("Please select (or type) the session that you would like to resume, or to start a new session simply select (or type) the location where you would like the new session to reside.\n");

          JPanel pnlCenter = new JPanel(new FlowLayout());
          pnlCenter.add(new JLabel("Session"));
          pnlCenter.add(txtSession);
          pnlCenter.add(btnFile);

          p.add(pnlCenter, BorderLayout.CENTER);

          JPanel pnlButtons = new JPanel(new FlowLayout());
          pnlButtons.add(btnStart);
          pnlButtons.add(btnExit);

          p.add(pnlButtons, BorderLayout.SOUTH);

          InteractionHandler ih = new InteractionHandler();

          btnStart.addActionListener(ih);
          btnExit.addActionListener(ih);

          // Read-only and matched to the panel background so the text reads like a label.
          txt.setEditable(false);
          txt.setBackground(p.getBackground());

        }

      /**
       * Dispatches on the event source; events from other components do nothing.
       */
      private class InteractionHandler implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
              {
                  Object source = e.getSource();

                  if(source == btnStart)
                    {
                        startDBTree();
                    }
                  else if(source == btnExit)
                    {
                        System.exit(0);
                    }
              }
        }

      private void startDBTree()
        {
            System.out.println("Starting DBTree...");
        }

      public static void main(String[] args)
        {
            WelcomeFrame frame = new WelcomeFrame();
            // pack runs first so the frame's final size is known when it is centred.
            frame.pack();
            frame.setResizable(false);
            GuiUtils.centerOnScreen(frame);
            frame.show();
        }
  }
