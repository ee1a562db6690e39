package brisavan.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Static helpers for walking Swing and AWT component trees, placing windows, reading modifier
 * keys, loading icons and setting table renderers.
 */
public class GuiUtils
{
  /**
   * Returns the number of the given container's component list that the component c is on.
   * @param parent Container
   * @param child Component to locate
   * @return Index index of component, -1 if container doesn't hold the componnet
   */
  public static int getComponentIndex(Container parent, Component child)
  {
    // Children are matched by identity, not equals(), and only direct children are checked.
    int componentCount = parent.getComponentCount();
    for(int i = 0; i < componentCount; i++)
    {
      if(parent.getComponent(i) == child)
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Depth-first, each child listed before its own descendants, and c itself left out. A panel
   * holding A (a container holding B) and C gives [A, B, C].
   */
  public static Component[] getComponentTree(Container c)
  {
    List components = new ArrayList();
    getComponentTree(c, components);
    return (Component[])components.toArray(new Component[components.size()]);
  }

  private static void getComponentTree(Container parent, List components)
  {
    int componentCount = parent.getComponentCount();
    for(int i = 0; i < componentCount; i++)
    {
      Component child = parent.getComponent(i);
      components.add(child);
      // Every Swing JComponent is a Container, so this descends into ordinary widgets as well as
      // panels.
      if(child instanceof Container)
      {
        getComponentTree((Container)child, components);
      }
    }
  }

  /**
   * Returns wheter or not a component is visible by looking at all of its parents.
   * @param c Component to test
   * @return true if the component and all of its parents are visible
   */
  public static boolean isVisible(Component c)
  {
    // Walks up to the top-level window, and any hidden ancestor makes the result false. A null
    // component gives true.
    while(c != null)
    {
      if(!c.isVisible())
      {
        return false;
      }
      c = c.getParent();
    }
    return true;
  }

  public static void exploreComponent(Component c)
  {
    exploreComponent(c, 0);
  }

  public static void exploreComponent(Component c, int tab)
  {
    // tab sets the indent depth and grows by one per level. A negative tab makes the array
    // allocation throw.
    char tabs[] = new char[tab];
    Arrays.fill(tabs, '\t');
    System.out.println(new String(tabs) + c + ": " + c.getBounds());
    if(c instanceof Container)
    {
      Container p = (Container)c;
      int cc = p.getComponentCount();
      for(int i = 0; i < cc; i++)
      {
        exploreComponent(p.getComponent(i), tab+1);
      }
    }
  }

  /**
   * Returns the first component in a container tree of a certain class.
   * This method searches all components in the parent's component tree,
   * including any child containers, for a component that
   * <code>clazz.isInstance(component)</code> will return true for.
   * If no components in the tree are an instance of <code>clazz</code>, null will be returned.
   *
   * <p>This method will return the first component it finds which is an
   * <code>instanceof</code> <code>clazz</code>, and may return a subclass of <code>clazz</code>.
   * If you need to find only components of class <code>clazz</code> and no subclasses, use
   * <code>getNextInstanceOf(parent, new Class[]{clazz}), and check to make sure the found component
   * is of class <code>clazz</code>.</code>
   *
   *
   * <p>This method only returns components that are visible along with all of their parents.
   * @param parent Component to search through
   * @param clazz Class to find
   * @return Component first component found to be instance of class
   */
  public static Component getNextInstanceOf(Container parent, Class clazz)
  {
    return getNextInstanceOf(parent, clazz, true);
  }
  public static Component getNextInstanceOf(Container parent, Class clazz, boolean checkVisibility)
  {
    return getNextInstanceOf(parent, new Class[]{clazz}, checkVisibility);
  }


  public static Component getNextInstanceOf(Container parent, Class[] classes)
  {
    return getNextInstanceOf(parent, classes, true);
  }

  /**
   * Depth-first: a matching child is returned before its subtree is searched. A hidden match is
   * skipped, but its subtree is still searched. An empty classes array always gives null.
   */
  public static Component getNextInstanceOf(Container parent, Class[] classes, boolean checkVisibility)
  {
    int componentCount = parent.getComponentCount();
    for(int i = 0; i < componentCount; i++)
    {
      Component c = parent.getComponent(i);
      for(int j = 0; j < classes.length; j++)
      {
        if(classes[j].isInstance(c) && (!checkVisibility || (checkVisibility && GuiUtils.isVisible(c))))
        {
          return c;
        }
        if(c instanceof Container)
        {
          Component d = getNextInstanceOf((Container)c, classes, checkVisibility);
          if(d != null)
          {
            return d;
          }
        }
      }
    }
    return null;
  }

  /**
   * Starts at the parent, so the component itself is never returned even if it matches. Gives null
   * once the top of the tree is passed.
   */
  public static Container getParentInstanceOf(Component component, Class clazz)
  {
    Container p = component.getParent();
    if(p == null)
    {
      return null;
    }
    if(clazz.isInstance(p))
    {
      return p;
    }
    return getParentInstanceOf(p, clazz);
  }
  /**
   * Returns true if a component is contained anywhere in a Container tree.
   * This method will descend into child Containers to find a component.
   *
   * @param parent Container to search through
   * @param component Component to find
   */
  public static boolean containerContains(Container parent, Component component)
  {
    // Identity match; parent itself is not compared with component.
    int componentCount = parent.getComponentCount();
    for(int i = 0; i < componentCount; i++)
    {
      Component c = parent.getComponent(i);

      if(c == component)
      {
        return true;
      }

      if(c instanceof Container)
      {
        if(containerContains((Container)c, component))
        {
          return true;
        }
      }
    }
    return false;
  }

  public static Component getGlassPane(Component c)
  {
    // Gives null when c is not inside a JRootPane.
    JRootPane rootPane = (JRootPane)getParentInstanceOf(c, JRootPane.class);
    return rootPane == null ? null : rootPane.getGlassPane();
  }

  public static void centerComponentAtComponent(Component inner, Component outer)
  {
    // Centre to centre, in outer's parent's coordinates. Outer at (100,50) sized 400x300 and inner
    // sized 200x100 puts inner at (200,150).
    inner.setLocation((outer.getX() + outer.getWidth()/2) - inner.getWidth()/2,
                             (outer.getY() + outer.getHeight()/2) - inner.getHeight()/2);
  }

  public static void centerOnScreen(Frame f)
  {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // A 1920x1080 screen and an 800x600 frame give (560,240). A frame larger than the screen gets
    // negative coordinates.
    f.setLocation(d.width/2 - f.getWidth()/2, d.height/2 - f.getHeight()/2);
  }

  public static boolean isModifierActive(InputEvent e, int modifier)
  {
    // Every bit of modifier must be set, and other pressed keys do not matter. The extended
    // _DOWN_MASK constants are needed because getModifiersEx() is read.
    if((e.getModifiersEx()&modifier) == modifier)
    {
      return true;
    }
    return false;
  }

  /**
   * Returns true if the apple key is pressed for this event.
   * @param e InputEvent
   * @return boolean
   */
  public static boolean isAppleDown(InputEvent e)
  {
    return e.isMetaDown();
  }


  public static boolean isControlDown(InputEvent e)
  {
    return isModifierActive(e, InputEvent.CTRL_DOWN_MASK);
  }

  public static boolean isShiftDown(InputEvent e)
  {
    return isModifierActive(e, InputEvent.SHIFT_DOWN_MASK);
  }

  public static boolean isAltDown(InputEvent e)
  {
    return isModifierActive(e, InputEvent.ALT_DOWN_MASK);
  }

  public static ImageIcon getImageIcon(String file)
  {
    // Looked up through the system class loader, so the name is relative to the classpath root,
    // without a leading slash.
    URL url = ClassLoader.getSystemResource(file);
    return new ImageIcon(url);
  }

  public static ImageIcon getScaledImageIcon(String file, int size)
  {
    return getScaledImageIcon(getImageIcon(file).getImage(), size);
  }

  public static Image getScaledImage(Image i, int size)
  {
    // Always square: a 64x32 image at size 16 becomes 16x16, so the aspect ratio is not kept.
    return i.getScaledInstance(size, size, Image.SCALE_SMOOTH);
  }

  public static ImageIcon getScaledImageIcon(Image i, int size)
  {
    return new ImageIcon(getScaledImage(i, size));
  }

  /**
   * One renderer is shared by the columns present now. Columns added to the model later keep their
   * own renderer.
   */
  public static void setTableCellRenderer(JTable tbl, TableCellRenderer renderer)
  {
    TableColumnModel mdl = tbl.getColumnModel();
    int cc = mdl.getColumnCount();
    for(int i = 0; i < cc; i++)
    {
      mdl.getColumn(i).setCellRenderer(renderer);
    }
  }
}
