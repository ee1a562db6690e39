package brisavan.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTreePopupHandler2: Shows popups for tree branches that extend outside the viewport.
 *
 * This handler uses a TreeCellRenderer to paint the tree node's popup version, rather than
 * generating the node's label and icon independently. This is ideal when there are custom components
 * registered for rendering in trees (i.e. JProgressBar in tree renderer, checkboxes, radio buttons)
 *
 */

public class JTreePopupHandler2
{
  MyMouseHandler mouseHandler = new MyMouseHandler();
  JTree tree = null;
  TreeCellRenderer renderer = null;
  boolean isActive = true;
  CellRendererPane rendererPane = new CellRendererPane();

  /**
   * The given renderer paints the popups instead of the tree's own, and it gets the tree's usual
   * arguments.
   */
  public JTreePopupHandler2(JTree tree, TreeCellRenderer renderer)
  {
    this.tree = tree;
    this.renderer = renderer;
    tree.add(rendererPane);
    tree.addMouseMotionListener(mouseHandler);
  }

  /**
   * Returns true if this popup handler is actively listening for changes.
   * @return boolean
   */
  public boolean isActive()
  {
    return isActive;
  }

  public void setIsActive(boolean isActive)
  {
    this.isActive = isActive;
  }


  private class MyMouseHandler extends MouseMotionAdapter
  {
    public void mouseMoved(MouseEvent e)
    {
      // Switching off stops new popups only; one already shown still hides and forwards clicks.
      if(!isActive)
      {
        return;
      }

      int row = tree.getRowForLocation(e.getX(), e.getY());
      if(row == -1)
      {
        return;
      }
      Rectangle bounds = tree.getRowBounds(row);
      JViewport jvp = (JViewport)GuiUtils.getParentInstanceOf(tree, JViewport.class);
      if(jvp == null)
      {
        return;
      }

      Rectangle d = jvp.getViewRect();
      // Same rule as the tree popup: only overflow past the right or bottom of the view counts.
      boolean shouldShowPopup = (bounds.x + bounds.width) > (d.x + d.width)  || (bounds.y + bounds.height) > (d.y + d.height);

      if(!shouldShowPopup)
      {
        return;
      }


      TreePath path = tree.getPathForRow(row);
      TreeNode node = (TreeNode)path.getLastPathComponent();
      boolean isSelected = tree.isPathSelected(path);
      boolean isExpanded = tree.isExpanded(path);
      boolean isLeaf = node.isLeaf();
      boolean hasFocus = tree.hasFocus();

      Component c = renderer.getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, row, false);

      // the popup shows a picture of the row: the tree takes its renderer's component back when it next paints
      BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      // TYPE_INT_RGB has no alpha, so pixels the renderer leaves unpainted would show black
      // without this fill.
      g.setColor(tree.getBackground());
      g.fillRect(0, 0, bounds.width, bounds.height);
      // The last argument validates the component before painting, so its layout fits the row
      // size.
      rendererPane.paintComponent(g, c, tree, 0, 0, bounds.width, bounds.height, true);
      g.dispose();
      // The popup holds the picture, so the mouse listener below goes on this label, not on the
      // renderer's component.
      c = new JLabel(new ImageIcon(image));

      Point p = new Point(bounds.x, bounds.y);

      SwingUtilities.convertPointToScreen(p, tree);

      Popup popup = PopupFactory.getSharedInstance().getPopup(tree, c, p.x, p.y);

      MyPopupMouseHandler mpmh = new MyPopupMouseHandler(path, popup);
      c.addMouseListener(mpmh);

      popup.show();
    }
  }

  private class MyPopupMouseHandler extends MouseAdapter
  {
    TreePath pathToNode = null;
    Popup popup = null;

    public MyPopupMouseHandler(TreePath pathToNode, Popup popup)
    {
      this.pathToNode = pathToNode;
      this.popup = popup;
    }

    public void mouseExited(MouseEvent e)
    {
      ((Component)e.getSource()).removeMouseListener(this);
      popup.hide();
      popup = null;
    }

    /**
     * Press and release are forwarded too, so tree listeners that act on them still fire over the
     * popup.
     */
    public void mousePressed(MouseEvent e)
    {
      passToTree(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      passToTree(e);
    }

    public void mouseClicked(MouseEvent e)
    {
      // Selection is set before forwarding, so tree listeners see the row already selected.
      tree.setSelectionPath(pathToNode);
      passToTree(e);
    }

    // the popup lies over the row, so the tree gets the clicks it would have had
    private void passToTree(MouseEvent e)
    {
      // The point is converted from the label's space to the tree's, landing on the same row the
      // popup covers.
      tree.dispatchEvent(SwingUtilities.convertMouseEvent((Component)e.getSource(), e, tree));
    }

  }


}
