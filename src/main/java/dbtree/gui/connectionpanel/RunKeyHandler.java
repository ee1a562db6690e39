package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Controls the meta-key binding of an editor tab: Ctrl-Enter starts its run.
 */
class RunKeyHandler extends KeyAdapter
{
   /**
    * This is called on the event thread, so it must return quickly. Both editor tabs hand the work
    * to a new thread.
    */
   Runnable start;

   RunKeyHandler(Runnable start)
   {
      this.start = start;
   }

   public void keyPressed(KeyEvent e)
   {
      // the key's own modifiers: Ctrl may have been let go in another window
      if (GuiUtils.isControlDown(e) && e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         // Consuming the event stops the editor's own Enter binding, so no line break is inserted.
         e.consume();
         start.run();
      }
   }
}
