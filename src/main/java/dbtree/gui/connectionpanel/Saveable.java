package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import java.io.File;

/**
 * Used for objects that can be saved as XML and loaded from
 * XML.
 */
public interface Saveable
   extends ConnectionPanelItem
{
   /**
    * The element returned here must be something initFromXML can read back.
    */
   XmlElement getSaveXML();
   void initFromXML(XmlElement root);
   
   void setSaveFile(File file);
   File getSaveFile();
}
