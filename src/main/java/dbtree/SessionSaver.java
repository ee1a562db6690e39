/*
 * Captures the open frames, their connection panels and tabs as an XML tree and writes it to a
 * file in the layout Driver reads back at start. A tab with its own save file is written to that
 * file and referenced by path; other persistable tabs are stored inline with their class name and
 * XML. getXml reads the GUI through static DBTreeFrame accessors, so it reflects whatever is open
 * at the call.
 */
package dbtree;

import brisavan.xml.XmlElement;

import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class SessionSaver {
    
    /**
     * PrintStream swallows IOExceptions, so checkError after close is how a failed write shows;
     * callers rely on the thrown exception, for example the autosave thread then skips copying its
     * .tmp file.
     */
    public void saveSession(File file) throws IOException{
        PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
        out.print(getXml().toString(true));
        out.flush();
        out.close();
        if (out.checkError())
            throw new IOException("Could not write the session to " + file);
    }

    public XmlElement getXml() {
        XmlElement root = new XmlElement("DBTreeSession");
        int size = DBTreeFrame.getDBTreeFrameCount();
        for (int i=0; i<size; i++){
            DBTreeFrame frame = DBTreeFrame.getDBTreeFrame(i);
            XmlElement eframe = root.addChild("frame");
            ConnectionPanel selectedConnectionPanel = frame.getSelectedConnectionPanel();
            for (int j=0, cpsize=frame.getConnectionPanelCount(); j<cpsize; j++){
                ConnectionPanel cp = frame.getConnectionPanel(j);
                XmlElement ecp = eframe.addChild("connection");
                setSelected(ecp, cp, selectedConnectionPanel);
                ecp.setAttribute("dividerLocation",String.valueOf(cp.getDividerLocation()));
                // The id is what Driver restores by; it takes the user from the configuration, not
                // from this element.
                ecp.addChild("connection-id", cp.getDBTreeConnection().getConnectionInfo().getDbTreeConnectionConfiguration().getConnectionId());
                ecp.addChild("user", cp.getDBTreeConnection().getConnectionInfo().getUser());
                ConnectionPanelItem selectedConnectionPanelItem = cp.getSelectedConnectionPanelItem();
                for (int k=0,tcount=cp.getTabCount(); k<tcount; k++){
                    final Component comp = cp.getTab(k);
                    if (comp instanceof ConnectionPanelItem){
                        ConnectionPanelItem item = (ConnectionPanelItem)comp;
                        // A Saveable whose own file write fails falls back to inline storage if it
                        // is session-persistable, and is dropped otherwise; components that are
                        // not ConnectionPanelItems are skipped.
                        boolean isFile = false;
                        if (item instanceof Saveable){
                            Saveable saveable = (Saveable)item;
                            if (saveable.getSaveFile() != null && saveSaveable(saveable)){ 
                                isFile = true;
                                XmlElement eItem = ecp.addChild("DBTreeTab");
                                setSelected(eItem, item==selectedConnectionPanelItem);
                                eItem.addChild("SaveableFile", saveable.getSaveFile().getAbsolutePath());
                            }
                        }
                        if (!isFile && item.isSessionPersistable()){
                            XmlElement eItem = ecp.addChild("DBTreeTab");
                            setSelected(eItem, item, selectedConnectionPanelItem);
                            eItem.addChild("TabName", cp.getTabName(k));
                            eItem.addChild("TabClass", item.getClass().getName());
                            XmlElement value = eItem.addChild("TabXml");
                            value.addChild(item.getSaveXML());
                        }
                    }
                }
            }
        }
        return root;
    }
    
    /**
     * Writes the same TabClass and TabXml layout as an inline tab under a DBTreeTab root, so
     * Driver.createTab reads both the same way. Returns false on any exception or a failed write.
     */
    private boolean saveSaveable(Saveable saveable){
        try{
            XmlElement root = new XmlElement("DBTreeTab");
            root.addChild("TabClass", saveable.getClass().getName());
            XmlElement value = root.addChild("TabXml");
            value.addChild(saveable.getSaveXML());
            PrintStream out = new PrintStream(new FileOutputStream(saveable.getSaveFile()));
            out.print(root.toString(true));
            out.close();
            return !out.checkError();
        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Compares by identity, so only the very same panel or item counts as selected.
     */
    private void setSelected(XmlElement e, Object first, Object second){
        setSelected(e, first == second);
    }

    /**
     * The attribute is written only when true; Driver reads its absence as false.
     */
    private void setSelected(XmlElement e, boolean selected){
        if (selected)
            e.setAttribute("selected", String.valueOf(selected));
    }

}
