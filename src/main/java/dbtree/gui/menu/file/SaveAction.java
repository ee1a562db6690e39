/*
 * Saves the selected tab to XML, asking for a file only on the tab's first save. The wrapper
 * written here is a DBTreeTab root, with TabClass naming the tab's class and TabXml holding its
 * own XML; OpenAction reads this back. FileMenu calls update each time the menu opens, so the
 * action is enabled only when the selected tab is Saveable.
 */
package dbtree.gui.menu.file;

import brisavan.gui.GuiUtils;
import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;

import dbtree.DBTreePreferences;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveAction extends AbstractAction
{
	DBTreeFrame dbTreeFrame = null;
	JFileChooser chooser = null;
	public SaveAction( DBTreeFrame frame, int size )
	{
		super( "Save", GuiUtils.getScaledImageIcon( "images/Save.gif", size ) );
		dbTreeFrame = frame;
	}
	public void update()
	{
		ConnectionPanelItem item = dbTreeFrame.getSelectedConnectionPanelItem();
		setEnabled( item instanceof Saveable );
	}
	public void actionPerformed( ActionEvent e )
	{
		// The cast relies on update having enabled the action only for a Saveable tab.
		Saveable saveable = (Saveable)dbTreeFrame.getSelectedConnectionPanelItem();
        File saveFile = saveable.getSaveFile();
        // Once a file is chosen it is stored on the tab, along with a new title and a tooltip
        // showing the full path, so later saves overwrite it without prompting.
        if( saveFile == null )
        {
            JFileChooser chooser = getChooser();
            int result = chooser.showSaveDialog( dbTreeFrame );
            if( result != JFileChooser.APPROVE_OPTION )
            {
                return;
            }
            saveFile = chooser.getSelectedFile();
            savePreferenceDirectory( saveFile );
            saveable.setSaveFile( saveFile );
            String title = IOUtils.getMostAbstractFileName( saveFile );
            saveable.getConnectionPanel().setConnectionPanelItemTitle( saveable, title );
            saveable.getConnectionPanel().setConnectionPanelItemToolTipText( saveable, saveFile.toString() );
        }
        try
        {
            XmlElement root = new XmlElement( "DBTreeTab" );
            root.addChild( "TabClass", saveable.getClass().getName() );
            XmlElement value = root.addChild( "TabXml" );
            value.addChild( saveable.getSaveXML() );
            // PrintStream swallows IOExceptions, so checkError after close is the only sign of a
            // failed write; it is turned into an IOException so that it reaches the message
            // dialog.
            PrintStream out = new PrintStream( new FileOutputStream( saveFile ) );
            out.print( root.toString( true ) );
            out.close();
            if( out.checkError() )
            {
                throw new IOException( "could not write " + saveFile );
            }
        }
        catch( Exception ex )
        {
            JOptionPane.showMessageDialog( dbTreeFrame, "The following error occured while trying to save: " + ex.getMessage() );
            ex.printStackTrace();
        }
	}

    /**
     * The chooser is cached and seeded with the connection's remembered directory only on first
     * use.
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
     * Here any path that is not an existing directory is replaced by its parent, which also covers
     * a save target that does not exist yet.
     */
    private void savePreferenceDirectory( File file )
    {
        if( !file.isDirectory() )
        {
            file = file.getParentFile();
        }
        DBTreePreferences.put( dbTreeFrame.getSelectedConnectionPanel().getDBTreeConnection().getDBTreeConnectionConfiguration(), "current-dir", file.getAbsolutePath() );
        DBTreePreferences.put( "current-dir", file.getAbsolutePath() );
    }
}
