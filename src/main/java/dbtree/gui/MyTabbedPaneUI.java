/*
 * Metal tab look that draws a small close box with an X in the lower right of each tab and removes
 * a tab when that box is clicked. installUI registers the UI as a mouse listener on the pane.
 * mouseClicked hit-tests each tab's close box through getCloseRectangleBounds. removeTab then
 * notifies the listeners registered with the Dispatcher and removes the tab unless one vetoes. The
 * close box is both painted and hit-tested from the tab bounds the base class keeps in rects, so
 * it is drawn where clicks are checked. Tabs are made wider and their labels are left-aligned and
 * shifted right.
 */
package dbtree.gui;

import brisavan.dispatcher.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.text.View;

public class MyTabbedPaneUI extends MetalTabbedPaneUI implements MouseListener
  {
    /**
     * Translucent light blue (alpha 65 of 255), set as the current colour before the Metal tab
     * painter runs.
     */
    private static Color macHighlightColor = new Color(181, 213, 255, 65);

    Dispatcher             listeners       = new Dispatcher( MyTabbedPaneUIListener.class );
    /**
     * Listeners added below are reached through this proxy, which has the listener interface's
     * type so removeTab can call removingTab and tabRemoved on it directly.
     */
    MyTabbedPaneUIListener dispatcher      = (MyTabbedPaneUIListener)listeners.getListenerProxy();

    public void addMyTabbedPaneUIListener( MyTabbedPaneUIListener listener )
      {
        listeners.addListener( listener );
      }
    public void removeMYTabbedPaneUIListener( MyTabbedPaneUIListener listener )
      {
        listeners.removeListener( listener );
      }

    public void installUI( JComponent c )
      {
        super.installUI( c );
        c.addMouseListener( this );
      }

    public void uninstallUI( JComponent c )
      {
        c.removeMouseListener( this );
        super.uninstallUI( c );
      }

    protected int calculateTabWidth( int tabPlacement, int tabIndex, FontMetrics metrics )
      {
        int i = super.calculateTabWidth( tabPlacement, tabIndex, metrics );
        // Adds 5 pixels to the Metal width; a tab Metal sizes at 60 pixels becomes 65.
        i += 5;
        return i;
      }

    protected void layoutLabel( int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect,
        Rectangle iconRect, Rectangle textRect, boolean isSelected )
      {
        // Both rectangles start at the origin; layoutCompoundLabel then places them inside
        // tabRect, and the shifts below are added afterwards.
        iconRect.y = 0;
        iconRect.x = 0;

        textRect.y = 0;
        textRect.x = 0;

        View v = getTextViewForTab( tabIndex );
        // When the title is rendered as HTML, its View goes on the pane under the "html" key,
        // which layoutCompoundLabel reads to measure the text; it is cleared right after so it
        // applies to this tab only.
        if ( v != null )
          {
            tabPane.putClientProperty( "html", v );
          }

        // left-aligned label, text trailing the icon
        SwingUtilities.layoutCompoundLabel( tabPane, metrics, title, icon, SwingConstants.CENTER, SwingConstants.LEFT,
            SwingConstants.CENTER, SwingConstants.TRAILING, tabRect, iconRect, textRect, textIconGap );

        tabPane.putClientProperty( "html", null );

        // The shift comes after layout so icon and text move together; X is always 7, and Y comes
        // from the Metal default.
        int xNudge = getTabLabelShiftX( tabPlacement, tabIndex, isSelected );
        int yNudge = getTabLabelShiftY( tabPlacement, tabIndex, isSelected );

        iconRect.x += xNudge;
        iconRect.y += yNudge;
        textRect.x += xNudge;
        textRect.y += yNudge;
      }

    protected int getTabLabelShiftX( int tabPlacement, int tabIndex, boolean isSelected )
      {
        return 7;
      }

    private void _paintTab( Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect )
      {
      }

    protected void paintTab( Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect )
      {
        // Both placements paint alike: the Metal tab first, then the close box on top, black for
        // the selected tab and dark gray otherwise.
        if ( tabPlacement == LEFT )
          {
            g.setColor( macHighlightColor );
            super.paintTab( g, tabPlacement, rects, tabIndex, iconRect, textRect );

            int selectedTab = tabPane.getSelectedIndex();
            if ( selectedTab == tabIndex )
              {
                g.setColor( Color.black );
              }
            else
              {
                g.setColor( Color.darkGray );
              }
            // Outline plus an X inset by recess on each side; for a box at (65, 6) the strokes run
            // from (68, 9) to (72, 13) and from (68, 13) to (72, 9).
            Rectangle xr = getCloseRectangleBounds( tabIndex );
            int x2 = xr.x + 10;
            int y2 = xr.y + 10;
            g.drawRect( xr.x, xr.y, xr.width, xr.height );
            int recess = 3;
            g.drawLine( xr.x + recess, xr.y + recess, x2 - recess, y2 - recess );
            g.drawLine( xr.x + recess, y2 - recess, x2 - recess, xr.y + recess );
          }
        else
          {
            g.setColor( macHighlightColor );
            super.paintTab( g, tabPlacement, rects, tabIndex, iconRect, textRect );

            int selectedTab = tabPane.getSelectedIndex();
            if ( selectedTab == tabIndex )
              {
                g.setColor( Color.black );
              }
            else
              {
                g.setColor( Color.darkGray );
              }
            Rectangle xr = getCloseRectangleBounds( tabIndex );
            int x2 = xr.x + 10;
            int y2 = xr.y + 10;
            g.drawRect( xr.x, xr.y, xr.width, xr.height );
            int recess = 3;
            g.drawLine( xr.x + recess, xr.y + recess, x2 - recess, y2 - recess );
            g.drawLine( xr.x + recess, y2 - recess, x2 - recess, xr.y + recess );
          }
      }

    public void removeTab( JTabbedPane jtp, int tab )
      {
        // Taken before removal because after removeTabAt the index no longer points at it; both
        // listener calls get this same component.
        Component tabComponent = jtp.getComponentAt( tab );

        // A TabRemovalVetoException from removingTab leaves the tab in place; its message is
        // printed and tabRemoved is not called.
        try
          {
            dispatcher.removingTab( jtp, tab, tabComponent );
          }
        catch ( TabRemovalVetoException e )
          {
            System.out.println( "vetoed: " + e.getMessage() );
            return;
          }

        jtp.removeTabAt( tab );
        jtp.getComponentCount();
        jtp.revalidate();
        // Repainted synchronously so the tab is already gone on screen when tabRemoved runs.
        jtp.paintImmediately( 0, 0, jtp.getWidth(), jtp.getHeight() );
        dispatcher.tabRemoved( jtp, tab, tabComponent );
      }

    public void mouseDragged( MouseEvent e )
      {
      }

    public void mouseMoved( MouseEvent e )
      {
        // Prints the index of each tab whose close box holds the pointer.
        int tabCount = rects.length;
        for ( int tab = 0; tab < tabCount; tab++ )
          {
            Rectangle xr = getCloseRectangleBounds( tab );

            if ( xr.contains( e.getX(), e.getY() ) )
              {
                System.out.println( "Inside Rect [" + tab + "]" );
              }
          }
      }

    // bounds of the small close box drawn in the lower right corner of a tab
    private Rectangle getCloseRectangleBounds( int tabIndex )
      {
        // A 10 by 10 box whose left edge is 15 pixels and top 14 pixels in from the tab's right
        // and bottom edges; a tab at (0, 0) sized 80 by 20 gives a box at (65, 6). tabIndex must
        // be within rects.
        Rectangle r = rects[tabIndex];

        Rectangle xr = new Rectangle();
        xr.x = r.x + r.width - 15;
        xr.y = r.y + r.height - 14;
        xr.width = 10;
        xr.height = 10;

        return xr;
      }

    public void mouseClicked( MouseEvent e )
      {
        JTabbedPane jtp = (JTabbedPane)e.getSource();
        // Only the first tab whose close box holds the point is removed; the loop stops there
        // because removal shifts the indices of later tabs.
        for ( int tab = 0; tab < jtp.getTabCount(); tab++ )
          {
            Rectangle xr = getCloseRectangleBounds( tab );

            if ( xr.contains( e.getX(), e.getY() ) )
              {
                removeTab( jtp, tab );
                break;
              }
          }
      }

    public void mouseEntered( MouseEvent e )
      {

      }

    public void mouseExited( MouseEvent e )
      {
      }

    public void mousePressed( MouseEvent e )
      {

      }

    public void mouseReleased( MouseEvent e )
      {

      }
  }
