/*
 * Builds the modal configuration editor for the tree frame, where three tabs edit the row-count
 * display flag, the JDBC driver list and the connection list of the frame's DBTreeConfiguration.
 * The driver and connection tabs work on copies held in their own list models: show() reloads them
 * from the configuration, Dismiss writes them back through each tab and saves, and Cancel only
 * hides the dialog. Form fields edit the selected list entry and are written back into its bean by
 * populateBeanValues on selection changes, focus loss, tab switches and before saving. The
 * connections tab shares the drivers tab's list model, so connections pick their driver from the
 * same copied driver objects. Driver class names are found by loading every class on a driver's
 * classpath entries and keeping those that implement java.sql.Driver.
 */
package dbtree.gui.configuration;

import brisavan.gui.GuiUtils;
import brisavan.gui.laf.BrisavanMetalTheme;
import brisavan.gui.layout.TextEntryLayout;
import brisavan.gui.util.EscapeHandler;
import brisavan.io.DirectoryFileFilter;
import brisavan.io.ExtensionFileFilter;
import brisavan.io.IOUtils;
import brisavan.util.Reflection;
import brisavan.util.StringUtils;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.configuration.DBTreeDriver;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.ExceptionDialog;
import dbtree.model.DBTreeConnectionFactory;
import dbtree.util.DriverURLUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog owned by the tree frame. The tab panels are field initialisers that run before the
 * constructor body, in declaration order, so driversTab already exists when ConnectionsTab is
 * given its model.
 */
public class MainConfigurationDialog extends JDialog
{
    DBTreeFrame dbTreeFrame = null;
    /**
     * Live configuration of the frame. Tabs read from it in show() and write into it only when
     * Dismiss is pressed.
     */
    DBTreeConfiguration configuration = null;
    JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
    JButton btnDismiss = new JButton("Dismiss");
    JButton btnCancel = new JButton("Cancel");

    SettingsTab2 settingsTab = new SettingsTab2();
    DriversTab driversTab = new DriversTab();
    /**
     * Receives driversTab.model itself, so drivers added or removed on the Drivers tab appear
     * directly as choices in the connection driver combo box.
     */
    ConnectionsTab connectionsTab = new ConnectionsTab(driversTab.model);
    
    public MainConfigurationDialog(DBTreeFrame frame)
    {
        super(frame, "Configuration Editor");
        this.dbTreeFrame = frame;
        this.configuration = frame.getDBTreeConfiguration();

        JPanel p = new JPanel(new BorderLayout());

        tabs.addTab("Settings", settingsTab);
        tabs.addTab("Drivers", driversTab);
        tabs.addTab("Connections", connectionsTab);


        
        p.add(tabs, BorderLayout.CENTER);
        
        // Each tab switch writes the open driver and connection forms into their beans, so an edit
        // made on one tab is already in the shared objects when the other tab shows them.
        tabs.addChangeListener(new MyChangeListener());
        
        this.setContentPane(p);
        
        MyActionListener myActionListener = new MyActionListener();
        
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnDismiss);
        pnlButtons.add(btnCancel);
        btnDismiss.addActionListener(myActionListener);
        btnCancel.addActionListener(myActionListener);
        p.add(pnlButtons, BorderLayout.SOUTH);

        
        // Because the dialog is modal, show() blocks its caller until the dialog is hidden.
        this.setModal(true);
        
        new EscapeHandler(this);
    }

    public void show()
    {
        // Reloading on every show drops copies left over from an earlier Cancel, and packing
        // afterwards sizes the dialog to the freshly filled lists.
        updateDisplayValuesWithConfiguration();
        pack();
        super.show();
    }

    private void updateDisplayValuesWithConfiguration()
    {
        settingsTab.updateDisplayValuesWithConfiguration();
        // Drivers must be reloaded before connections, because ConnectionsTab matches each copied
        // connection's driver by ID against the driver copies already in the shared model.
        driversTab.updateDisplayValuesWithConfiguration();
        connectionsTab.updateDisplayValuesWithConfiguration();
    }

    private void updateConfigurationWithDisplayValues()
    {
        // Each tab first flushes its open form and then replaces its part of the configuration.
        // Connection copies already reference the same driver copies that the drivers tab puts
        // into the configuration.
        settingsTab.updateConfigurationWithDisplayValues();
        driversTab.updateConfigurationWithDisplayValues();
        connectionsTab.updateConfigurationWithDisplayValues();
    }

    private class MyChangeListener implements ChangeListener
    {
        /**
         * Flushes both editable tabs on any tab change, whichever tab is being left.
         */
        public void stateChanged(ChangeEvent e)
        {
            driversTab.populateBeanValues();
            connectionsTab.populateBeanValues();
        }
    }

    private class MyActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == btnDismiss)
            {
                // The in-memory configuration is updated before save() is attempted. A failed save
                // is only reported in a message box, and the dialog closes anyway with the changed
                // configuration still in memory.
                updateConfigurationWithDisplayValues();
                try
                {
                    configuration.save();
                }
                catch(IOException ex)
                {
                    JOptionPane.showMessageDialog(MainConfigurationDialog.this, "An error occured while trying to update the configuration: " + ex.getMessage());
                }
                MainConfigurationDialog.this.hide();
            }
            else if (source == btnCancel)
            {
                // Cancel leaves the configuration untouched. The tab models keep their edited
                // copies until the next show() replaces them.
                MainConfigurationDialog.this.hide();
            }
        }
    }

    /**
     * Panel used for the Settings tab, with one check box bound to the configuration's
     * show-row-counts flag.
     */
    private class SettingsTab2 extends JPanel
    {
        private JCheckBox chkShowRowCounts = new JCheckBox();
        
        public SettingsTab2()
        {
            TextEntryLayout layout = new TextEntryLayout(1, 5);
            setLayout(layout);
            
            add(new JLabel("Show Row Counts in Tree"));
            add(chkShowRowCounts);
        }

        public void updateDisplayValuesWithConfiguration()
        {
            chkShowRowCounts.setSelected(configuration.isShowRowCounts());
        }

        public void updateConfigurationWithDisplayValues()
        {
            configuration.setShowRowCounts(chkShowRowCounts.isSelected());
        }
    }    
    
    /**
     * Settings panel with a temp directory field and a tools jar field, each paired with a button
     * that fills it. The dialog installs SettingsTab2, not this class, as its Settings tab.
     */
    private class SettingsTab extends JPanel implements ActionListener
    {
        JTextField txtTempDirectory = new JTextField(20);
        JTextField txtToolsJar = new JTextField(20);
        
        JButton btnTempDirectory = new JButton("...");
        JButton btnToolsJar = new JButton("Find");
        
        public SettingsTab()
        {
            TextEntryLayout layout = new TextEntryLayout(1, 5);
            setLayout(layout);
            btnTempDirectory.setMargin(new Insets(1,1,1,1));
            btnToolsJar.setMargin(new Insets(1,1,1,1));
            
            add(new JLabel("Temp Directory"));
            JPanel p = new JPanel(new BorderLayout());
            p.setBorder(new EmptyBorder(0,0,0,0));
            p.add(BorderLayout.CENTER, txtTempDirectory);
            p.add(BorderLayout.EAST, btnTempDirectory);
            btnTempDirectory.addActionListener(SettingsTab.this);
            add(p);
            add(new JLabel("Tools Jar"));
            p = new JPanel(new BorderLayout());
            p.setBorder(new EmptyBorder(0,0,0,0));
            p.add(BorderLayout.CENTER, txtToolsJar);
            p.add(BorderLayout.EAST, btnToolsJar);
            btnToolsJar.addActionListener(SettingsTab.this);
            add(p);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == btnTempDirectory)
            {
                // An empty field leaves the chooser at its default start directory. A non-empty
                // one opens the chooser at that path.
                String currentDirectory = txtTempDirectory.getText().trim();
                JFileChooser chooser = new JFileChooser();
                if (currentDirectory.length() != 0)
                {
                    chooser.setCurrentDirectory(new File(currentDirectory));
                }
                chooser.setFileFilter(new DirectoryFileFilter());
                // Only directories can be picked, and the field receives the absolute path of the
                // chosen one.
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = chooser.showDialog(SettingsTab.this, "Okay");
                if (result == JFileChooser.APPROVE_OPTION)
                {
                    txtTempDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
            else if (source == btnToolsJar)
            {
                ToolsJarFinderDialog dialog = new ToolsJarFinderDialog(MainConfigurationDialog.this);
                dialog.pack();
                // The finder is sized as wide as the main frame and 200 pixels high, then centred
                // on this dialog. Its selected file is read right after show() returns, and a null
                // result leaves the field unchanged.
                dialog.setSize(new Dimension(dbTreeFrame.getSize().width, 200));
                GuiUtils.centerComponentAtComponent(dialog, MainConfigurationDialog.this);
                dialog.show();
                File selectedFile = dialog.getSelectedFile();
                if (selectedFile != null)
                {
                    txtToolsJar.setText(selectedFile.getAbsolutePath());
                }
            }
        }

        public void updateDisplayValuesWithConfiguration()
        {
            txtTempDirectory.setText(configuration.getTempDirectory());
            txtToolsJar.setText(configuration.getToolsJar());
        }

        public void updateConfigurationWithDisplayValues()
        {
            // Field text is stored as typed, without trimming.
            configuration.setTempDirectory(txtTempDirectory.getText());
            configuration.setToolsJar(txtToolsJar.getText());
        }
    }
    
    /**
     * Drivers tab. The list holds copied DBTreeDriver objects, and the form below edits the one
     * held in selectedDriver.
     */
    public class DriversTab extends JPanel implements ActionListener, ListSelectionListener, FocusListener, DocumentListener
    {
        /**
         * Driver whose values the form currently shows. While this is null, populateBeanValues
         * does nothing, so form edits are not written anywhere.
         */
        DBTreeDriver selectedDriver = null;
        
        /**
         * A single chooser is reused for every Add Classpath click, so it reopens in the directory
         * used last.
         */
        JFileChooser chooser = new JFileChooser();
        
        JLabel lblName = new JLabel("Driver Name");
        JLabel lblClasspath = new JLabel("Driver Classpath");
        JLabel lblDriverClass = new JLabel("Driver Class");

        JButton btnNew = new JButton("New Driver");
        JButton btnClone = new JButton("Clone Driver");
        JButton btnRemove = new JButton("Remove Selected Driver");
        JButton btnClasspath = new JButton("...");

        /**
         * Holds the driver copies in list order. The same instance backs the connection tab's
         * driver combo box.
         */
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        
        JList list = null;

        JTextField txtName = new JTextField(20);
        
        /**
         * Class names found on the form's classpath entries that implement java.sql.Driver. The
         * model is rebuilt by populateDriverClassList whenever the entries change or a driver is
         * loaded.
         */
        DefaultComboBoxModel driverModel = new DefaultComboBoxModel();
        JComboBox cmbDrivers = new JComboBox(driverModel);
        
        JList lstClasspaths = null;
        /**
         * Classpath entries of the selected driver as edited in the form. They are copied back
         * into the bean in list order by populateBeanValues.
         */
        DefaultComboBoxModel mdlClasspaths = new DefaultComboBoxModel();
        JButton btnAddClasspath = new JButton("Add Classpath...");
        JButton btnRemoveClasspath = new JButton("Remove Selected Classpath");

        public DriversTab()
        {
            super(new BorderLayout());
            
            list = new JList(model);
            list.addListSelectionListener(this);
            JScrollPane jsp = new JScrollPane(list);
            jsp.setBorder(new TitledBorder(new LineBorder(BrisavanMetalTheme.darkGray, 1), "Drivers"));
            
            add(jsp, BorderLayout.CENTER);
            btnAddClasspath.addActionListener(DriversTab.this);
            btnRemoveClasspath.addActionListener(DriversTab.this);
            JPanel pnlBottom = new JPanel(new BorderLayout());
            JPanel pnlButtons = new JPanel();
            pnlButtons.add(btnNew);
            pnlButtons.add(btnRemove);
            btnNew.addActionListener(DriversTab.this);
            btnClone.addActionListener(DriversTab.this);
            btnRemove.addActionListener(DriversTab.this);
            pnlBottom.add(pnlButtons, BorderLayout.NORTH);

            JPanel pnlBottom2 = new JPanel(new BorderLayout());
            JPanel pnlValues = new JPanel(new TextEntryLayout(1, 5));
            
            pnlValues.add(lblName);
            pnlValues.add(txtName);
            pnlValues.add(lblDriverClass);
            pnlValues.add(cmbDrivers);

            pnlBottom2.add(pnlValues, BorderLayout.NORTH);
            
            JPanel pnlClasspath = new JPanel(new BorderLayout());
            pnlClasspath.setBorder(new TitledBorder("Classpath"));
            lstClasspaths = new JList(mdlClasspaths);
            lstClasspaths.setVisibleRowCount(3);
            JScrollPane jsp2 = new JScrollPane(lstClasspaths);
            pnlClasspath.add(jsp2, BorderLayout.CENTER);
            JPanel pnlCpButtons = new JPanel();
            pnlCpButtons.add(btnAddClasspath);
            pnlCpButtons.add(btnRemoveClasspath);
            pnlClasspath.add(pnlCpButtons, BorderLayout.SOUTH);
            
            pnlBottom2.add(pnlClasspath, BorderLayout.CENTER);

            
            pnlBottom.add(pnlBottom2, BorderLayout.SOUTH);
            
            add(pnlBottom, BorderLayout.SOUTH);
            
            txtName.addFocusListener(DriversTab.this);
            // When the name field or the panel loses focus, the form is written into
            // selectedDriver and the parent is repainted, so the list shows a renamed driver.
            addFocusListener(DriversTab.this);
            
            // The form starts disabled and is enabled only once valueChanged sees a selected
            // driver.
            setComponentsEnabled(false);
        }
        
        public void updateDisplayValuesWithConfiguration()
        {
            model.removeAllElements();
            int driverCount = configuration.getDBTreeDriverCount();
            for (int i = 0; i < driverCount; i++)
            {
                // Copies are placed in the model, so changes stay inside the dialog until Dismiss
                // copies them back.
                model.addElement(configuration.getDBTreeDriver(i).copy());
            }
        }

        public void updateConfigurationWithDisplayValues()
        {
            // Without this flush, edits made in the form since the last selection change, focus
            // loss or tab switch would be lost.
            populateBeanValues(); // ensure changes are saved
            
            // Replaces the configuration's drivers with the model's copies in list order, so
            // removals and new drivers take effect here.
            configuration.removeAllDBTreeDrivers();
            int driverCount = model.getSize();
            for (int i = 0; i < driverCount; i++)
            {
                configuration.addDBTreeDriver((DBTreeDriver)model.getElementAt(i));
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // On the first adjusting event, the form is written into the previously selected
            // driver and selectedDriver is cleared, so later adjusting events write nothing. The
            // final event then loads the new selection, or disables the form when nothing is
            // selected. Programmatic selection fires no adjusting event, so callers that select in
            // code flush the form themselves first.
            if (e.getValueIsAdjusting())
            {
                if (selectedDriver != null)
                {
                    populateBeanValues();
                    selectedDriver = null;
                }
                return;
            }
            int i = list.getSelectedIndex();
            if (i == -1)
            {
                setComponentsEnabled(false);
                selectedDriver = null;
            }
            else
            {
                populateDisplayValues();
                setComponentsEnabled(true);
            }
        }
        
        private void populateDisplayValues()
        {
            // The selected driver becomes the target of later populateBeanValues calls before the
            // fields are overwritten.
            DBTreeDriver driver = (DBTreeDriver)list.getSelectedValue();
            selectedDriver = driver;
            txtName.setText(driver.getDriverName());
            mdlClasspaths.removeAllElements();
            int size = driver.getClasspathCount();
            for (int i = 0; i < size; i++)
            {
                mdlClasspaths.addElement(driver.getClasspath(i));
            }
            
            // The combo must be refilled from the new classpath before the stored class name is
            // selected in it. Otherwise the name would have no matching item.
            populateDriverClassList();

            // A non-editable combo ignores a class name it does not contain. After the rebuild it
            // then stays on the first scanned name, or on nothing, and that value is what
            // populateBeanValues later stores.
            cmbDrivers.setSelectedItem(driver.getDriverClass());
        }
        
        private void populateBeanValues()
        {
            if (selectedDriver == null)
            {
                return;
            }
            // The classpath list is cleared and rebuilt in list order. The driver class is
            // whatever the combo shows, and a null selection stores a null class.
            selectedDriver.setDriverName(txtName.getText());

            selectedDriver.removeAllClasspaths();            
        
            ListModel model = lstClasspaths.getModel();
            int size = model.getSize();
            for (int i = 0; i < size; i++)
            {
                selectedDriver.addClasspath((String)model.getElementAt(i));
            }
            
            selectedDriver.setDriverClass((String)cmbDrivers.getSelectedItem());
        }
        
        /**
         * Enables or disables the name and driver class editors together with their labels. The
         * lblClasspath and btnClasspath fields are toggled as well.
         */
        private void setComponentsEnabled(boolean b)
        {
            lblName.setEnabled(b);
            lblClasspath.setEnabled(b);
            lblDriverClass.setEnabled(b);
            txtName.setEnabled(b);
            btnClasspath.setEnabled(b);
            cmbDrivers.setEnabled(b);
        }

        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == btnNew)
            {
                // Saves the open form into the current driver before the selection moves, because
                // setSelectedValue sends valueChanged no adjusting event that would do it.
                populateBeanValues();
                DBTreeDriver driver = new DBTreeDriver();
                driver.setDriverName("New Driver");
                // The driver ID is the creation time in milliseconds. ConnectionsTab uses this ID
                // to match connection copies to driver copies.
                driver.setDriverID(System.currentTimeMillis());
                model.addElement(driver);
                // Selecting the new entry runs valueChanged, which loads it into the form and
                // enables the fields before the name is focused and selected for typing.
                list.setSelectedValue(driver, true);
                txtName.requestFocusInWindow();
                txtName.selectAll();
            }
            else if (source == btnClone)
            {
            }
            else if (source == btnRemove)
            {
                int selectedIndex = list.getSelectedIndex();
                if (selectedIndex != -1)
                {
                    // Connections that hold this driver object keep their reference; only the list
                    // entry is removed.
                    model.removeElementAt(selectedIndex);
                }
            }
            else if (source == btnAddClasspath)
            {
                // Entries may be class directories or jar files. After an entry is added, the
                // driver class choices are rescanned over all entries in the list.
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                int action = chooser.showDialog(DriversTab.this, "Okay");
                if (action == JFileChooser.APPROVE_OPTION)
                {
                    mdlClasspaths.addElement(chooser.getSelectedFile().getAbsolutePath());
                    populateDriverClassList();
                }
            }
            else if (source == btnRemoveClasspath)
            {
                int i = lstClasspaths.getSelectedIndex();
                if (i > -1)
                {
                    // Removing an entry also rescans, so classes found only in that entry drop out
                    // of the combo.
                    mdlClasspaths.removeElementAt(i);
                    populateDriverClassList();
                }
            }
            else if (source == txtName)
            {
                System.out.println("here");
            }
            else if (source == btnAddClasspath)
            {
                System.out.println("add.");
            }
            else if (source == btnRemoveClasspath)
            {
                System.out.println("remove.");
            }
        }
        
        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
            // Runs for the name field and for the panel itself, as registered in the constructor.
            populateBeanValues();

            getParent().repaint(); // ensure list updates
        }

        public void changedUpdate(DocumentEvent e)
        {
            populateBeanValues();
        }

        public void insertUpdate(DocumentEvent e)
        {
            populateBeanValues();
        }

        public void removeUpdate(DocumentEvent e)
        {
            populateBeanValues();
        }

        /**
         * Rescans every classpath entry in the form. Directories are walked for class files, any
         * other existing path is opened as a jar, and paths that do not exist are skipped. Names
         * from all entries go into one list, and the combo is filled only after the scan
         * completes. A class compiled for a newer JVM aborts the whole scan and leaves the combo
         * empty with an explanatory message, while other exceptions are printed.
         */
        private void populateDriverClassList()
        {
            try
            {
                driverModel.removeAllElements();

                ListModel classpaths = lstClasspaths.getModel();

                List classNames = new ArrayList();
                int size = classpaths.getSize();

                for (int i = 0; i < size; i++)
                {
                    String classpath = (String)classpaths.getElementAt(i);

                    File file = new File(classpath);
                    if (file.exists())
                    {
                        if (file.isDirectory())
                        {
                            populateDriverClassListFromDirectory(classNames, file);
                        } else
                        {
                            populateDriverClassListFromJarFile(classNames, file);
                        }
                    }
                }
                setDriverList(classNames);
            }
            catch(UnsupportedClassVersionError e2)
            {
                JOptionPane.showMessageDialog(MainConfigurationDialog.this,
                    "This JDBC Driver is only compatible with a higher version Java Virtual Machine (JVM).  \n" +
                    "Either upgrade your JVM, or downgrade your JDBC Driver to a compatible version.", "Incompatible Class files",
                    JOptionPane.ERROR_MESSAGE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void setDriverList(List driverList)
        {
            // The model was emptied just before, so addElement makes the first name the combo's
            // selection. This lets populateDisplayValues then move the selection to the stored
            // class when it is present.
            driverModel.removeAllElements();
            int size = driverList.size();
            for (int i = 0; i < size; i++)
            {
                driverModel.addElement(driverList.get(i));
            }
        }

        private void populateDriverClassListFromDirectory(List driverClassList, File dir)
        {
            // Each class file path is cut after the directory path and its separator to give a
            // package-relative name. For example, dir /lib/drv and file /lib/drv/org/x/D.class
            // give org/x/D.class, which convertClassName turns into org.x.D.
            String dirName = dir.getAbsolutePath();
            int dirNameLength = dirName.length();
            List fileList = IOUtils.getFileListRecursively(dir, new ExtensionFileFilter(".class"));

            List classNameList = new ArrayList();

            int size = fileList.size();
            for (int i = 0; i < size; i++)
            {
                File file = (File)fileList.get(i);
                String name = (file.getAbsolutePath().substring(dirNameLength + 1));
                classNameList.add(convertClassName(name));
            }

            // now create a classloader from it
            try
            {
                // The loader is rooted at the directory, so the package-relative names resolve to
                // the files they were built from.
                URLClassLoader loader = new URLClassLoader(new URL[]
                    {
                    dir.toURL()});
                getDriverClassList(driverClassList, loader, classNameList);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void populateDriverClassListFromJarFile(List driverClassList, File file)
        {
            try
            {
                // Collects the names of the .class entries, skipping directory entries, then
                // closes the jar before loading anything.
                JarFile jar = new JarFile(file);

                Enumeration enm = jar.entries();

                List classNameList = new ArrayList();

                while (enm.hasMoreElements())
                {
                    ZipEntry entry = (ZipEntry)enm.nextElement();
                    if (!entry.isDirectory())
                    {
                        String name = entry.getName();
                        if (name.endsWith(".class"))
                        {
                            name = convertClassName(name);
                            classNameList.add(name);
                        }
                    }
                }
                jar.close();

                // now create a classloader from it
                URLClassLoader loader = new URLClassLoader(new URL[]
                {
                    file.toURL()});
                getDriverClassList(driverClassList, loader, classNameList);
                loader.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // convert something like foo/bar.class to foo.bar
        private String convertClassName(String name)
        {
            // Both separators are mapped because directory paths use the platform separator, while
            // jar entry names use '/'. The name is expected to end in .class, whose six characters
            // are cut off.
            StringBuffer b = new StringBuffer(name);
            StringUtils.replace(b, '\\', '.');
            StringUtils.replace(b, '/', '.');
            // take off .class
            b.setLength(b.length() - 6);
            return b.toString();
        }

        /**
         * Loads each name through the given loader and appends to classes, which is also returned,
         * those that Reflection.doesClassImplementInterface reports as implementing
         * java.sql.Driver. A class compiled for a newer JVM is rethrown so populateDriverClassList
         * can report it. Any other failure on a single class, errors included, skips just that
         * class, so one class that cannot be loaded does not stop the scan.
         */
        private List getDriverClassList(List classes, ClassLoader classLoader, List classnameList) throws UnsupportedClassVersionError
        {
            try
            {
                int size = classnameList.size();
                for (int i = 0; i < size; i++)
                {
                    try
                    {
                        String classname = classnameList.get(i).toString();
                        Class clazz = classLoader.loadClass(classname);
                        if (Reflection.doesClassImplementInterface(clazz, Driver.class))
                        {
                            classes.add(classname);
                        }
                    }
                    catch(UnsupportedClassVersionError e)
                    {
                        throw e;
                    }
                    catch (Throwable e)
                    {
                    }
                }
                return classes;
            }
            catch(UnsupportedClassVersionError e)
            {
                throw e;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }        
    }
    
    /**
     * Connections tab. The list holds copied connection configurations, the form edits the one
     * held in selectedConnection, and the driver combo is backed by the drivers tab's model.
     */
    public class ConnectionsTab extends JPanel implements ActionListener, ListSelectionListener, FocusListener
    {
        /**
         * Target of populateBeanValues. While it is null, form changes are not written anywhere.
         */
        DBTreeConnectionConfiguration selectedConnection = null;
        
        JFileChooser chooser = new JFileChooser();
        
        JLabel lblName = new JLabel("Connection Name");
        JLabel lblDriver = new JLabel("Connection Driver");
        JLabel lblUrl = new JLabel("Connection URL");
        JLabel lblUser = new JLabel("Connection User");
        JLabel lblAutoCommit = new JLabel("Auto Commit");
        JLabel lblKeepAlive = new JLabel("Keep Alive");

        JButton btnNew = new JButton("New Connection");
        JButton btnClone = new JButton("Clone Connection");
        JButton btnRemove = new JButton("Remove Connection");
        JButton btnTest = new JButton("Test Connection");

        DefaultListModel model = new DefaultListModel();
        
        JList list = null;

        JTextField txtName = new JTextField(20);
        JTextField txtUrl = new JTextField(20);
        JTextField txtUser = new JTextField(20);

        JCheckBox chkAutoCommit = new JCheckBox("", false);
        JCheckBox chkKeepAlive = new JCheckBox("", true);
        
        /**
         * Shared with DriversTab, so the combo items are the same driver copies that tab edits and
         * saves.
         */
        DefaultComboBoxModel mdlDrivers = null;
        JComboBox cmbDrivers = null;
       
        public ConnectionsTab(DefaultComboBoxModel mdlDrivers)
        {
            super(new BorderLayout());
            this.mdlDrivers = mdlDrivers;
            cmbDrivers = new JComboBox(mdlDrivers);
            // Picking a driver can fill the URL field with a template for its class; see the
            // cmbDrivers branch of actionPerformed.
            cmbDrivers.addActionListener(ConnectionsTab.this);
            list = new JList(model);
            list.addListSelectionListener(this);
            JScrollPane jsp = new JScrollPane(list);
            jsp.setBorder(new TitledBorder(new LineBorder(BrisavanMetalTheme.darkGray, 1), "Connections"));
            // The preferred size of the scroll pane sets the list area that pack() uses for the
            // dialog.
            jsp.setPreferredSize(new Dimension(200, 250));

            add(jsp, BorderLayout.CENTER);
            JPanel pnlBottom = new JPanel(new BorderLayout());
            JPanel pnlButtons = new JPanel();
            pnlButtons.add(btnNew);
            pnlButtons.add(btnClone);
            pnlButtons.add(btnRemove);
            btnNew.addActionListener(ConnectionsTab.this);
            btnClone.addActionListener(ConnectionsTab.this);
            btnRemove.addActionListener(ConnectionsTab.this);
            pnlBottom.add(pnlButtons, BorderLayout.NORTH);

            JPanel btm = new JPanel(new BorderLayout());
            JPanel pnlValues = new JPanel(new TextEntryLayout(1, 5));
            pnlValues.add(lblName);
            pnlValues.add(txtName);
            pnlValues.add(lblDriver);
            pnlValues.add(cmbDrivers);
            pnlValues.add(lblUrl);
            pnlValues.add(txtUrl);
            pnlValues.add(lblUser);
            pnlValues.add(txtUser);
            pnlValues.add(lblAutoCommit);
            pnlValues.add(chkAutoCommit);
            pnlValues.add(lblKeepAlive);
            pnlValues.add(chkKeepAlive);
            
            btm.add(pnlValues, BorderLayout.CENTER);
            btm.add(btnTest, BorderLayout.SOUTH);
            btnTest.addActionListener(ConnectionsTab.this);
            
            pnlBottom.add(btm, BorderLayout.SOUTH);
            
            add(pnlBottom, BorderLayout.SOUTH);
            
            // Only the name field flushes on focus loss. Other fields are written back on
            // selection change, tab switch, New, Clone, Test or save.
            txtName.addFocusListener(ConnectionsTab.this);
            
            setComponentsEnabled(false);
        }
        
        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
            populateBeanValues();
            getParent().repaint(); // ensure list updates
        }
        
        public void updateDisplayValuesWithConfiguration()
        {
            model.removeAllElements();
            int connectionCount = configuration.getDBTreeConnectionCount();
            for (int i = 0; i < connectionCount; i++)
            {
                // Each connection is added as a copy, so edits stay inside the dialog until
                // Dismiss.
                DBTreeConnectionConfiguration connection = configuration.getDBTreeConnection(i).copy();
                model.addElement(connection);
                if (connection.getDBTreeDriver() == null)
                {
                    continue;
                }

                // set the driver in the cloned connection to a logical equivalent in the current cloned configuration
                // otherwise it will be out of sync with the cloned configuration's drivers vector and the combobox will
                // act funny
                long driverID = connection.getDBTreeDriver().getDriverID();
                // Cleared first, so a connection whose driver ID matches no driver copy ends up
                // with no driver. For example, a connection whose original driver has ID 42 is
                // pointed at the copy in mdlDrivers with ID 42.
                connection.setDBTreeDriver(null);
                int driverCount = mdlDrivers.getSize();
                for (int j = 0; j < driverCount; j++)
                {
                    DBTreeDriver driver = (DBTreeDriver)mdlDrivers.getElementAt(j);
                    if (driver.getDriverID() == driverID)
                    {
                        connection.setDBTreeDriver(driver);
                        break;
                    }
                }
            }
        }

        public void updateConfigurationWithDisplayValues()
        {
            // Without this flush, edits to the selected connection since its last write-back would
            // be lost.
            populateBeanValues(); // ensure changes are saved
            
            // The configuration's connections are replaced by the model's copies in list order.
            configuration.removeAllDBTreeConnections();
            int connectionCount = model.getSize();
            for (int i = 0; i < connectionCount; i++)
            {
                configuration.addDBTreeConnection((DBTreeConnectionConfiguration)model.getElementAt(i));
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Same adjusting-event handling as the drivers tab. The previous connection is flushed
            // once and cleared, and the final event loads the new selection or disables the form.
            if (e.getValueIsAdjusting())
            {
                if (selectedConnection != null)
                {
                    populateBeanValues();
                    selectedConnection = null;
                }
                return;
            }
            int i = list.getSelectedIndex();
            if (i == -1)
            {
                setComponentsEnabled(false);
                selectedConnection = null;
            }
            else
            {
                populateDisplayValues();
                setComponentsEnabled(true);
            }
        }
        
        private void populateDisplayValues()
        {
            DBTreeConnectionConfiguration connection = (DBTreeConnectionConfiguration)list.getSelectedValue();
            // Assigned before the combo is set, so the combo's action handler sees a selected
            // connection.
            selectedConnection = connection;
            txtName.setText(connection.getName());
            txtUser.setText(connection.getUser());
            // Selecting the driver fires an action event, and its handler may replace the URL
            // field with the driver's template. Setting the URL last therefore restores the stored
            // value.
            cmbDrivers.setSelectedItem(connection.getDBTreeDriver());
            chkAutoCommit.setSelected(connection.isAutoCommit());
            chkKeepAlive.setSelected(connection.isKeepAlive());
            txtUrl.setText(connection.getUrl());
        }
        
        private void populateBeanValues()
        {
            if (selectedConnection == null)
            {
                return;
            }

            selectedConnection.setName(txtName.getText());
            selectedConnection.setUrl(txtUrl.getText());
            selectedConnection.setUser(txtUser.getText());
            // Stores the combo's current item, which is one of the driver copies or null when none
            // is selected.
            selectedConnection.setDBTreeDriver((DBTreeDriver)cmbDrivers.getSelectedItem());
            selectedConnection.setAutoCommit(chkAutoCommit.isSelected());
            selectedConnection.setKeepAlive(chkKeepAlive.isSelected());
        }
        
        /**
         * Enables or disables every form control, including the Test button, so nothing can be
         * edited or tested without a selection.
         */
        private void setComponentsEnabled(boolean b)
        {
            lblName.setEnabled(b);
            lblDriver.setEnabled(b);
            lblUrl.setEnabled(b);
            lblUser.setEnabled(b);
            lblAutoCommit.setEnabled(b);
            lblKeepAlive.setEnabled(b);
            
            txtName.setEnabled(b);
            cmbDrivers.setEnabled(b);
            txtUrl.setEnabled(b);
            txtUser.setEnabled(b);
            chkAutoCommit.setEnabled(b);
            chkKeepAlive.setEnabled(b);
            btnTest.setEnabled(b);
        }

        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            if (source == btnNew)
            {
                // Flushes the open form before the selection moves, because setSelectedValue sends
                // no adjusting event.
                populateBeanValues();
                // New connections are built against the live configuration object and get the
                // creation time in milliseconds as their ID.
                DBTreeConnectionConfiguration connection = new DBTreeConnectionConfiguration(configuration);
                connection.setName("New Connection");
                connection.setConnectionId(System.currentTimeMillis());
                model.addElement(connection);
                list.setSelectedValue(connection, true);
                txtName.requestFocusInWindow();
                txtName.selectAll();
            }
            else if (source == btnRemove)
            {
                int selectedIndex = list.getSelectedIndex();
                if (selectedIndex != -1)
                {
                    // valueChanged then loads or disables the form according to the list's
                    // resulting selection.
                    model.remove(selectedIndex);
                }
            }
            else if (source == btnClone)
            {
                // Flushes first so that the copy includes edits not yet written back.
                populateBeanValues();
                int selectedIndex = list.getSelectedIndex();
                if (selectedIndex != -1)
                {
                    DBTreeConnectionConfiguration con = (DBTreeConnectionConfiguration)model.getElementAt(selectedIndex);
                    DBTreeConnectionConfiguration copy = con.copy();
                    // The copy gets a fresh time-based ID and a "Copy of" prefix on its name, and
                    // selecting it loads it into the form.
                    copy.setConnectionId(System.currentTimeMillis());
                    copy.setName("Copy of " + copy.getName());
                    model.addElement(copy);
                    list.setSelectedValue(copy, true);
                }
            }
            else if (source == btnTest)
            {
                // The test uses the form values just written back. The user name comes from the
                // field, and the password is asked for on each test and not stored. Closing the
                // prompt returns null and ends the test.
                populateBeanValues();
                String password = JOptionPane.showInputDialog(ConnectionsTab.this, "Password: ");
                if (password == null)
                {
                    return;
                }
                try
                {
                    DBTreeConnectionConfiguration connectionConfig = (DBTreeConnectionConfiguration)list.getSelectedValue();
                    Connection connection = DBTreeConnectionFactory.getDBTreeConnection(connectionConfig, txtUser.getText(), password);
                    // The connection is closed at once, because only whether it can be opened is
                    // checked.
                    connection.close();
                    JOptionPane.showMessageDialog(ConnectionsTab.this, "Connection established!");
                }
                catch(Exception ex)
                {
                    // The failure is printed and also shown with its exception in the
                    // application's exception dialog.
                    ex.printStackTrace();
                    ExceptionDialog ed = ExceptionDialog.getExceptionDialogFor(ConnectionsTab.this);
                    ed.setMessage("The following error occured while testing connection settings.");
                    ed.setException(ex);
                    ed.show();
                }
            }
            else if (source == cmbDrivers)
            {
                // This also runs when populateDisplayValues selects the stored driver, which is
                // why that method sets the URL afterwards. A driver class with no known template
                // leaves the URL unchanged.
                if (selectedConnection != null)
                {
                    DBTreeDriver driver = (DBTreeDriver)cmbDrivers.getSelectedItem();
                    if (driver != null)
                    {
                        String url = DriverURLUtils.getURLTemplateForDriver(driver.getDriverClass());
                        if (url != null)
                        {
                            txtUrl.setText(url);
                        }
                    }
                }
            }
        }
    }
}
