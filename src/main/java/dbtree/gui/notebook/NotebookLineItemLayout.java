package dbtree.gui.notebook;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class NotebookLineItemLayout implements LayoutManager {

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
        int csHeight = containerSize.height - insets.top - insets.bottom;
        int width = containerSize.width - insets.left - insets.right;
        int totalHeight = 0;

        for (int i=0; i<componentCount; ++i) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension size = component.getPreferredSize();
                totalHeight += size.height;
                if (totalHeight > csHeight || (i==componentCount-1)) {
                    int adjustedHeight = csHeight - (totalHeight - size.height);
                    adjustedHeight = (adjustedHeight >= 0) ? adjustedHeight : 0;
                    size.height = adjustedHeight;
                }
                size.width = width;
                component.setLocation(x, y);
                component.setSize(size);
                y += size.height + verticalSpacing;
            }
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
            if (container.getComponent(i).isVisible()) {
                Dimension size = container.getComponent(i).getPreferredSize();
                d.height += size.height + verticalSpacing;
                if (size.width > d.width) d.width = size.width;
            }
        }
        d.height += insets.top + insets.bottom;
        d.width  += insets.left + insets.right;
        return d;
    }

}
