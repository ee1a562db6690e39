package dbtree.gui.notebook;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class NotebookLayout implements LayoutManager {
    
    int verticalSpacing = 0;

    public void removeLayoutComponent(Component c) {
    }

    public void addLayoutComponent(String name, Component c)  {
    }

    public void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        Dimension containerSize = container.getSize();
        int componentCount = container.getComponentCount();
        int x = insets.left;
        int y = insets.top;
        int width = containerSize.width - insets.left - insets.right;

        for (int i=0; i<componentCount; ++i) {
            Component component = container.getComponent(i);
            Dimension size = component.getPreferredSize();
            size.width = width;
            component.setLocation(x, y);
            component.setSize(size);
            y += size.height + verticalSpacing;
        }
    }
    
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container container) {
        Insets insets = container.getInsets();
        Dimension d = new Dimension(0, 0);

        int componentCount = container.getComponentCount();
        for (int i=0; i< componentCount; ++i) {
            Dimension size = container.getComponent(i).getPreferredSize();
            d.height += size.height + verticalSpacing;
        }

        d.height += insets.top + insets.bottom;
         d.width  = container.getParent().getSize().width;
        return d;
    }
    
}
