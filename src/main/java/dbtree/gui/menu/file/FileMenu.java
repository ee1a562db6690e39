/*
 * File menu that asks every SaveAction among its direct menu items to update its enabled state
 * each time the menu opens. This way Save reflects whichever tab is selected at that moment.
 */
package dbtree.gui.menu.file;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class FileMenu extends JMenu
{
    public FileMenu()
    {
        super( "File" );
        addMenuListener( new MyMenuListener() );
    }
    class MyMenuListener implements MenuListener
    {
        public void menuCanceled( MenuEvent e )
        {
        }
        public void menuSelected( MenuEvent e )
        {
            // Only direct children are scanned, so items inside submenus are not visited.
            int count = getMenuComponentCount();
            for( int index = 0; index < count; index++ )
            {
                Component c = getMenuComponent( index );
                if( c instanceof JMenuItem )
                {
                	JMenuItem item = (JMenuItem)c;
                	if( item.getAction() instanceof SaveAction )
                	{
                		((SaveAction)item.getAction()).update();
                	}
                }
            }
        }
        public void menuDeselected( MenuEvent e )
        {
        }
    }

}
