/*
 * Starts the application: shows a welcome window, creates the dbtree folder layout and moves older
 * files into it, loads the configuration, then either rebuilds the frames, connections and tabs
 * listed in the last session file or opens one new frame. One SessionSaver writes the session back
 * from three places: a shutdown hook, a termination listener and a daemon thread that saves every
 * minute. The static welcome window is shared by these steps; the restore path reports tab
 * progress to it, and it is hidden once frames are up.
 */
package dbtree;

import brisavan.exception.ExceptionHandler;
import brisavan.exception.GuiExceptionReporter;
import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.configuration.ConfigurationReader;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.dbscript.compiler.filebased.FastFileBasedCompiler;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.WelcomeWindow;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;
import dbtree.termination.TerminationManager;
import dbtree.termination.TerminationManagerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Driver {
    
    public static final String VERSION = "0.8.7 beta";
    
    /**
     * Controls both the termination listener and the minute-by-minute save thread.
     */
    private static boolean AUTO_SAVE = true;
    
    /**
     * Controls the save done by the shutdown hook.
     */
    private static boolean SAVE_ON_EXIT = true;
    
    private static WelcomeWindow welcomeWindow = null;
    
    /**
     * Directories come before the files in them, and mkdir makes one level, so dbtree must exist
     * before keywords. The old configuration is copied only when no new one exists, so a current
     * configuration is not overwritten.
     */
    private static void initializeFileStructureIfNeeded() throws IOException{
        makeDirectoryIfNeeded(FileConfig.getDBTreeDirectory());
        makeDirectoryIfNeeded(FileConfig.getKeywordsDirectory());
        makeFileIfNeeded(FileConfig.getSQLKeywordsFile());
        makeFileIfNeeded(FileConfig.getDDLKeywordsFile());
        makeFileIfNeeded(FileConfig.getCodeKeywordsFile());
        moveFileIfNeeded(FileConfig.getOldLastSessionFile(), FileConfig.getLastSessionFile());
        File configFile = FileConfig.getConfigurationFile();
        File oldConfigFile = FileConfig.getOldConfigurationFile();
        if (!configFile.exists() && oldConfigFile.exists())
            IOUtils.copyFile(oldConfigFile,configFile);
    }
    
    private static void makeDirectoryIfNeeded(File dir){
        if (!dir.exists())
            dir.mkdir();
    }
    
    private static void makeFileIfNeeded(File file){
        if (!file.exists())
            try{file.createNewFile();}catch (Exception e) {e.printStackTrace();}
    }
    
    /**
     * renameTo reports failure by returning false, which is ignored here, leaving the file where
     * it was.
     */
    private static void moveFileIfNeeded(File src, File dst){
        if (src.exists())
            try{src.renameTo(dst);}catch (Exception e) {e.printStackTrace();}
    }
    
    public static void main(String[] args) throws Exception{

        // Set before any window is built so every Swing component uses this look and feel.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

        welcomeWindow = new WelcomeWindow();
        // The welcome window stays up while the setup below runs.
        welcomeWindow.showInNewThread();
        
        initializeFileStructureIfNeeded();
        File configFile = FileConfig.getConfigurationFile();
        // Stays an empty default when no configuration file exists; initOther then tells the user
        // so.
        DBTreeConfiguration configuration = new DBTreeConfiguration();
        if (configFile.exists()){
            configuration = ConfigurationReader.readConfiguration(configFile);
        }
        // The compiler's static configuration is assigned before any frame is built.
        FastFileBasedCompiler.config = configuration;
        File lastSessionFile = FileConfig.getLastSessionFile();
        if (lastSessionFile.exists()){
            try{
                // If restoring throws, the trace is printed and a plain frame opens instead; a
                // file with no frame elements opens nothing, and the welcome window is hidden at
                // the end of main.
                List<DBTreeFrame> frames = initFromLastSessionFile(lastSessionFile,configuration);
                if (!frames.isEmpty()){
                    welcomeWindow.setVisible(false);
                    frames.get(0).toFront();
                    frames.get(0).requestFocus();
                }
            }catch (Exception e){
                e.printStackTrace();
                initOther(configuration, configFile);
            }
        }else{
            initOther(configuration, configFile);
            
        }
        
        // Shared by the shutdown hook, the termination listener and the autosave thread.
        final SessionSaver sessionSaver = new SessionSaver();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){
            public void run(){
                try{
                    if (SAVE_ON_EXIT) {
                        sessionSaver.saveSession(FileConfig.getLastSessionFile());
                    }
                }catch (Exception e) {e.printStackTrace();}
            }
        }));
        
        TerminationManager tm = TerminationManagerFactory.getInstance();
        if (AUTO_SAVE)
            tm.addTerminationListener(new TerminationManager.TerminationListener(){
                // Always returns null, offering no veto object.
                public TerminationManager.TerminationVeto terminationAcceptable(TerminationManager.TerminationEvent e) {return null;}
                public void terminate(TerminationManager.TerminationEvent e) {
                    try{
                        sessionSaver.saveSession(FileConfig.getLastSessionFile());
                    }catch (Exception ex) {ex.printStackTrace();}
                }
            });
        
        Thread t = new Thread(new Runnable(){
            public void run(){
                while (true){
                    // autosave every minute
                    try{Thread.sleep(1000*60);}catch (Exception e) {}
                    try{
                        // Each cycle copies the current session to a .bak file, writes the new
                        // session to a .tmp file and copies it over the session file; saveSession
                        // throws on a write error, which skips that copy so the main file is not
                        // replaced by a partial one.
                        String template = FileConfig.getLastSessionFileAsString();
                        try{IOUtils.copyFile(new File(template), new File(template+".bak"));}catch (Exception e) {}
                        File saveFile = new File(FileConfig.getLastSessionFileAsString()+".tmp");
                        sessionSaver.saveSession(saveFile);
                        IOUtils.copyFile(saveFile, new File(template));
                    }catch (Exception e) {e.printStackTrace();}
                }
            }
        });
        // A daemon thread, so this endless loop does not keep the JVM running.
        t.setDaemon(true);
        if (AUTO_SAVE)
            t.start();
        // Covers the paths that never hid it: initOther, or a restore that built no frames.
        if (welcomeWindow.isVisible())
            welcomeWindow.setVisible(false);
    }
    
    /**
     * Opens one frame and makes it the GUI target of exceptions reported through ExceptionHandler.
     */
    private static void initOther(DBTreeConfiguration configuration, File configFile){
        DBTreeFrame frame = new DBTreeFrame(configuration);
        ExceptionHandler.addExceptionHandlerListener(new GuiExceptionReporter(frame));
        frame.setVisible(true);
        
        // With a configuration file the user goes straight to the new connection dialog; without
        // one, a message points to the menu.
        if (configFile.exists()) 
            frame.showNewConnectionDialog();
        else
            JOptionPane.showMessageDialog(frame, "Your Configuration is empty.  To edit your configuration go to File/Edit Configuration.");
    }
    
    /**
     * Reads the layout SessionSaver.getXml writes: frame elements holding connection elements with
     * a connection-id child, optional selected and dividerLocation attributes, and DBTreeTab
     * children that either name a SaveableFile or carry TabName, TabClass and TabXml inline.
     */
    @SuppressWarnings("unchecked")
    private static List<DBTreeFrame> initFromLastSessionFile(File lastSessionFile, DBTreeConfiguration configuration) throws Exception {
        List<DBTreeFrame> frames = new ArrayList<DBTreeFrame>();
        XmlElement root = XmlUtil.buildXmlElement(lastSessionFile);
        // Tabs are counted first so the welcome window can show progress; tabOn rises once per tab
        // processed.
        int totalTabCount = getTotalTabCount(root);
        int tabOn = 0;
        welcomeWindow.setTotalTabCount(totalTabCount);
        int cframe = root.getChildCount("frame");
        for (int iframe=0; iframe<cframe; iframe++){
            XmlElement eframe = root.getChild("frame", iframe);
            DBTreeFrame frame = new DBTreeFrame(configuration);
            frames.add(frame);
            int cconnection = eframe.getChildCount("connection");
            for (int ic=0; ic<cconnection; ic++){
                XmlElement econnection = eframe.getChild("connection", ic);
                long connectionId = econnection.getChild("connection-id").getLongValue();
                DBTreeConnectionConfiguration cc = configuration.getConnectionById(connectionId);
                // A connection id missing from the configuration is skipped with all its tabs,
                // without an error.
                if (cc != null){
                    DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(cc);
                    ConnectionPanel connectionPanel = frame.addNewConnection(cc, connection, cc.getUser(), false, isSelected(econnection));
                    // A non-integer value makes parseInt throw, which ends the whole restore and
                    // sends main to initOther.
                    if (econnection.containsAttribute("dividerLocation"))
                        connectionPanel.setDividerLocation(Integer.parseInt(econnection.getAttribute("dividerLocation").getValue()));
                    int ctab = econnection.getChildCount("DBTreeTab");
                    for (int itab=0; itab<ctab; itab++){
                        XmlElement etab = econnection.getChild("DBTreeTab", itab);
                        boolean selected = isSelected(etab);
                        if (etab.containsChild("SaveableFile"))
                            createFileBasedTab(etab.getChild("SaveableFile").getValue(), frame, connectionPanel, selected);
                        else
                            createInlineTab(etab, frame, connectionPanel, selected);
                        welcomeWindow.setProgress(++tabOn);
                    }
                }
            }
            // Each frame is shown once all its tabs exist, and the welcome window is raised again
            // so progress stays visible while later frames load.
            frame.setVisible(true);
            welcomeWindow.toFront();
        }
        return frames;
    }
    
    private static boolean isSelected(XmlElement e){
        XmlElement.Attribute attribute = e.getAttribute("selected");
        // A missing attribute means false; Boolean.valueOf is true only for "true", in any case.
        return attribute == null ? false : Boolean.valueOf(attribute.getValue()).booleanValue();
    }
    
    /**
     * Walks the same frame, connection and DBTreeTab nesting as initFromLastSessionFile without
     * building anything.
     */
    private static int getTotalTabCount(XmlElement root){
        int count = 0;
        int cframe = root.getChildCount("frame");
        for (int iframe=0; iframe<cframe; iframe++){
            XmlElement eframe = root.getChild("frame", iframe);
            int cconnection = eframe.getChildCount("connection");
            for (int ic=0; ic<cconnection; ic++){
                XmlElement econnection = eframe.getChild("connection", ic);
                count += econnection.getChildCount("DBTreeTab");
            }
        }
        return count;
    }
    
    @SuppressWarnings("unchecked")
    private static void createFileBasedTab(String filename, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel, boolean selected){
        try{
            File saveFile = new File(filename);
            XmlElement root = XmlUtil.buildXmlElement(saveFile);
            String tabName = IOUtils.getMostAbstractFileName(saveFile);
            createTab(root, dbTreeFrame, connectionPanel, tabName, saveFile, selected);
        }catch (Exception ex){
            JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: "+ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    @SuppressWarnings("unchecked")
    private static void createInlineTab(XmlElement root, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel, boolean selected){
        try{
            // An inline tab carries its own name in TabName.
            String tabName = root.getChild("TabName").getValue();
            createTab(root, dbTreeFrame, connectionPanel, tabName, null, selected);
        }catch (Exception ex){
            JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: "+ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    @SuppressWarnings("unchecked")
    private static void createTab(XmlElement root, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel, String tabName, File saveFile, boolean selected){
        try{
            XmlElement tabClassE = root.getChild("TabClass");
            // The first child of TabXml is the tab's saved XML.
            XmlElement codeE = root.getChild("TabXml").getChild(0);
            Class tabClass = Class.forName(tabClassE.getValue());
            Constructor constructor = null;
            try{
                constructor = tabClass.getConstructor(new Class[]{DBTreeConnection.class});
            }catch (NoSuchMethodException ex){
                // fall back to the no-argument constructor below
            }
            ConnectionPanelItem cpi = null;
            if (constructor == null)
                constructor = tabClass.getConstructor(null);
            else
                cpi = (ConnectionPanelItem)constructor.newInstance(new Object[]{connectionPanel.getDBTreeConnection()});
            if (constructor == null)
                JOptionPane.showMessageDialog(dbTreeFrame, "Couldn't open file!");
            else if (cpi == null)
                cpi = (ConnectionPanelItem)constructor.newInstance(null);
            Saveable saveable = (Saveable)cpi;
            saveable.setConnectionPanel(connectionPanel);
            if (saveFile != null)
                saveable.setSaveFile(saveFile);
            saveable.initFromXML(codeE);
            connectionPanel.addTab(tabName, (JComponent)cpi);
            if (selected) connectionPanel.setSelectedTab((JComponent)cpi);
            // The tooltip is set through the panel the tab now holds.
            saveable.getConnectionPanel().setConnectionPanelItemToolTipText(saveable, tabName);
        }catch (Exception ex){
            JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: "+ex.getMessage());
            ex.printStackTrace();
        }
    }
    
}
