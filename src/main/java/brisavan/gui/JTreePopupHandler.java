/*
 * Shows a copy of a tree row in a popup when the mouse moves over a row that reaches past the
 * right or bottom edge of the enclosing viewport. The motion handler paints the row through the
 * tree's renderer into an image, shows that image in a label laid over the row, and gives the
 * label a handler that hides the popup when the mouse leaves and selects the row on a click.
 */
package brisavan.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.CellRendererPane;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTreePopupHandler
{
  MyMouseHandler mouseHandler = new MyMouseHandler();
  CellRendererPane rendererPane = null;
  JTree tree = null;

  public JTreePopupHandler(JTree tree)
  {
    this.tree = tree;
    tree.addMouseMotionListener(mouseHandler);
    rendererPane = new CellRendererPane();
    tree.add(rendererPane);
  }

  private class MyMouseHandler extends MouseMotionAdapter
  {
    public void mouseMoved(MouseEvent e)
    {
      int row = tree.getRowForLocation(e.getX(), e.getY());
      // -1 means the pointer is over no row, so there is nothing to show.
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
      // Only the right and bottom edges are tested; for example a row at x=10 with width 200 ends
      // at 210, past a view at x=0 with width 150 that ends at 150, so it gets a popup.
      boolean shouldShowPopup = (bounds.x + bounds.width) > (d.x + d.width)  || (bounds.y + bounds.height) > (d.y + d.height);

      if(!shouldShowPopup)
      {
        return;
      }


      TreeCellRenderer renderer = tree.getCellRenderer();

      TreePath path = tree.getPathForRow(row);
      TreeNode node = (TreeNode)path.getLastPathComponent();
      boolean isSelected = tree.isPathSelected(path);
      boolean isExpanded = tree.isExpanded(path);
      boolean isLeaf = node.isLeaf();
      boolean hasFocus = tree.hasFocus();

      Component c = renderer.getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, row, false);
      Image image = tree.createImage(bounds.width, bounds.height);

      Graphics g = image.getGraphics();
      // Painting into an image keeps the renderer component, which the tree reuses for every row,
      // out of the popup itself.
      rendererPane.paintComponent(g, c, tree, 0, 0, bounds.width, bounds.height, true);
      g.dispose();

      JLabel lbl = new JLabel(new ImageIcon(image));
      lbl.setBorder(new EmptyBorder(0,0,0,0));
      lbl.setBackground(tree.getBackground());


      Point p = new Point(bounds.x, bounds.y);

      // PopupFactory takes screen coordinates, so the row's top-left corner is converted from tree
      // space and the popup lands exactly over the row.
      SwingUtilities.convertPointToScreen(p, tree);

      Popup popup = PopupFactory.getSharedInstance().getPopup(tree, lbl, p.x, p.y);

      MyPopupMouseHandler mpmh = new MyPopupMouseHandler(path, popup);
      lbl.addMouseListener(mpmh);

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
      // The listener is removed first so a later exit cannot reach this handler once its popup is
      // gone.
      popup.hide();
      popup = null;
    }

    public void mouseClicked(MouseEvent e)
    {
      tree.setSelectionPath(pathToNode);
    }

  }


}
