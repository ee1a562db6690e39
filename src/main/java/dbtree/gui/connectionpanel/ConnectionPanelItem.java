/*
 * Each tab supplies its icon, whether the session keeps it, XML to save and restore it, and its
 * owning panel.
 */
package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import javax.swing.ImageIcon;

/**
 * A tab of a {@link ConnectionPanel}.
 */
public interface ConnectionPanelItem
{
   boolean isSessionPersistable();
   XmlElement getSaveXML();
   void initFromXML(XmlElement root);
   ImageIcon getIcon();

   ConnectionPanel getConnectionPanel();
   void setConnectionPanel(ConnectionPanel connectionPanel);
}
