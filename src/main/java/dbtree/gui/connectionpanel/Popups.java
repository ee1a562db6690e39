package dbtree.gui.connectionpanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Popup;

/**
 * A group of popups shown and hidden together.  A popup that has been
 * hidden may not be shown again, so once hidden the group stays hidden.
 */
public class Popups
{
   List popups = new ArrayList();
   boolean shown = false;
   boolean hidden = false;

   public synchronized void addPopup(Popup popup)
   {
      // A popup added after show() is not shown by this group.
      popups.add(popup);
   }

   public synchronized void show()
   {
      // The group is shown at most once, and never after it has been hidden.
      if (shown || hidden)
         return;
      shown = true;
      Iterator iter = popups.iterator();
      while (iter.hasNext())
         ((Popup)iter.next()).show();
   }

   public synchronized void hide()
   {
      // Hidden popups cannot be shown again, so hide() is final for the group.
      if (hidden)
         return;
      hidden = true;
      Iterator iter = popups.iterator();
      while (iter.hasNext())
         ((Popup)iter.next()).hide();
   }
}
