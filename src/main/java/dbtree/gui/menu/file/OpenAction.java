/*
 * Restores a saved tab from an XML file. The user picks a file, and the stored class name is
 * loaded and checked. An instance is then built against the selected connection panel's
 * connection, fed the stored XML, and added as the selected tab. The format is the one SaveAction
 * writes: a root with a TabClass child naming the class and a TabXml child whose first child holds
 * the tab's own XML. The last chosen directory is remembered in preferences, and the action is
 * enabled only while a connection has focus.
 */
package dbtree.gui.menu.file;

import brisavan.gui.GuiUtils;
import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.DBTreePreferences;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionModelAdapter;
import dbtree.model.DBTreeConnectionModelEvent;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Constructor;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class OpenAction extends AbstractAction
{
    DBTreeFrame dbTreeFrame = null;
    JFileChooser chooser = null;
    public OpenAction( DBTreeFrame frame, int size )
    {
        super( "Open...", GuiUtils.getScaledImageIcon( "images/Open.gif", size ) );
        dbTreeFrame = frame;
        dbTreeFrame.getDBTreeConnectionModel().addDBTreeConnectionModelListener( new MyDBTreeConnectionModelListener() );
        // Stays disabled until the model listener reports that a connection has gained focus.
        setEnabled( false );
    }
    public void actionPerformed( ActionEvent e )
    {
        ConnectionPanel connectionPanel = dbTreeFrame.getSelectedConnectionPanel();
        JFileChooser chooser = getChooser();
        int result = chooser.showOpenDialog( dbTreeFrame );
        if( result == JFileChooser.APPROVE_OPTION )
        {
            File saveFile = chooser.getSelectedFile();
            // The directory is remembered even if the file then fails to load.
            savePreferenceDirectory( saveFile );
            try
            {
                XmlElement root = XmlUtil.buildXmlElement( saveFile );
                XmlElement tabClassE = root.getChild( "TabClass" );
                XmlElement codeE = root.getChild( "TabXml" ).getChild( 0 );
                // Loading with initialize set to false keeps static initialisers from running
                // before the type check below.
                Class tabClass = Class.forName( tabClassE.getValue(), false, OpenAction.class.getClassLoader() );
                // Only classes that are both ConnectionPanelItem and Saveable are accepted, so the
                // casts below match the checked types.
                if( !ConnectionPanelItem.class.isAssignableFrom( tabClass ) || !Saveable.class.isAssignableFrom( tabClass ) )
                {
                    throw new IllegalArgumentException( "Not a saveable tab class: " + tabClassE.getValue() );
                }
                Constructor constructor = null;
                try
                {
                    // A constructor taking the connection is preferred; if there is none, the
                    // public no-argument constructor is used.
                    constructor = tabClass.getConstructor( DBTreeConnection.class );
                }
                catch( NoSuchMethodException nsme )
                {
                    // fall back to the no-argument constructor below
                }
                ConnectionPanelItem cpi = null;
                if( constructor == null )
                {
                    constructor = tabClass.getConstructor( null );
                }
                else
                {
                    cpi = (ConnectionPanelItem)constructor.newInstance( connectionPanel.getDBTreeConnection() );
                }
                if( constructor == null )
                {
                    JOptionPane.showMessageDialog( dbTreeFrame, "Couldn't open file!" );
                }
                else if( cpi == null )
                {
                    cpi = (ConnectionPanelItem)constructor.newInstance( null );
                }
                // The panel and the file are set on the tab before initFromXML restores its state.
                Saveable saveable = (Saveable)cpi;
                saveable.setConnectionPanel( connectionPanel );
                saveable.setSaveFile( saveFile );
                saveable.initFromXML( codeE );
                // The tab title comes from IOUtils.getMostAbstractFileName and the tooltip carries
                // the full path, matching what SaveAction sets after a first save.
                connectionPanel.addTab( IOUtils.getMostAbstractFileName( saveFile ), (JComponent)cpi );
                connectionPanel.setSelectedTab( (JComponent)cpi );
                saveable.getConnectionPanel().setConnectionPanelItemToolTipText( saveable, saveFile.toString() );
            }
            catch( Exception ex )
            {
                // Every failure, from parsing the XML to constructing the tab, ends in this
                // message plus a printed stack trace.
                JOptionPane.showMessageDialog( dbTreeFrame, "The following error occured while trying to open: " + ex.getMessage() );
                ex.printStackTrace();
            }
        }       
    }
    private class MyDBTreeConnectionModelListener extends DBTreeConnectionModelAdapter
    {
       public void dbTreeConnectionLostFocus( DBTreeConnectionModelEvent e )
       {
           setEnabled( false );
       }
       public void dbTreeConnectionGainedFocus( DBTreeConnectionModelEvent e )
       {
           setEnabled( true );
       }                               
    }

    /**
     * The chooser is created once and cached. Its starting directory is read from the selected
     * connection's preferences only at creation; after that the chooser keeps its own last
     * directory.
     */
    private JFileChooser getChooser()
    {
        if( chooser == null )
        {
            chooser = new JFileChooser();
            ConnectionPanel cp = dbTreeFrame.getSelectedConnectionPanel();
            if( cp == null )
            {
                return null;
            }
            String dir = DBTreePreferences.get( cp.getDBTreeConnection().getDBTreeConnectionConfiguration(), "current-dir", null );
            if( dir != null )
            {
                chooser.setCurrentDirectory( new File( dir ) );
            }
        }
        return chooser;
    }
    /**
     * A path that is an existing file is replaced by its parent. The result is stored both under
     * the selected connection's configuration and as a global preference.
     */
    private void savePreferenceDirectory( File file )
    {
        if( file.isFile() )
        {
            file = file.getParentFile();
        }
        DBTreePreferences.put( dbTreeFrame.getSelectedConnectionPanel().getDBTreeConnection().getDBTreeConnectionConfiguration(), "current-dir", file.getAbsolutePath() );
        DBTreePreferences.put( "current-dir", file.getAbsolutePath() );
    }
}
