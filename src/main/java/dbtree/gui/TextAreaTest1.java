/*
 * Standalone main that opens a 100 by 100 pixel frame holding one JTextPane inside a default
 * FlowLayout panel.
 */
package dbtree.gui;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class TextAreaTest1
  {
      public static void main(String[] args)
        {
            JFrame f = new JFrame();
            JPanel p = new JPanel();

            JTextPane jta = new JTextPane( );
            p.add(jta);
            f.setContentPane(p);

            f.setSize(100,100);
            f.show();
        }

  }
