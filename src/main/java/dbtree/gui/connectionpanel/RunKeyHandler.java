package dbtree.gui.connectionpanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Controls the meta-key binding of an editor tab: Ctrl-Enter starts its run.
 */
class RunKeyHandler extends KeyAdapter
{
   boolean controlDown = false;
   Runnable start;

   RunKeyHandler(Runnable start)
   {
      this.start = start;
   }

   public void keyPressed(KeyEvent e)
   {
      controlDown = e.isControlDown(); // Ctrl may have been let go in another window
      if (controlDown && e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         e.consume();
         start.run();
      }
   }
   public void keyReleased(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_CONTROL)
         controlDown = false;
   }
}
