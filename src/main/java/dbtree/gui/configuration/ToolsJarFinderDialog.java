/*
 * Modal dialog that offers the tools.jar files found under java.home and its parent, lets the user
 * browse for another, and records the file chosen. Candidates go into a list model at construction
 * and the first one is preselected. Browse adds to the same model without duplicates. Okay copies
 * the list selection into selectedFile and hides the dialog. Cancel only hides it. Because the
 * dialog is modal, showing it blocks until a button hides it, and getSelectedFile then gives the
 * choice.
 */
package dbtree.gui.configuration;

import brisavan.gui.util.EscapeHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Lets the user pick the <code>tools.jar</code> from the candidates found
 * under <code>java.home</code>, or browse for it.
 */
public class ToolsJarFinderDialog extends JDialog implements ActionListener
{
    DefaultListModel model = new DefaultListModel();
    JList list = new JList(model);
    JButton btnBrowse = new JButton("Browse...");
    JButton btnOkay = new JButton("Okay");
    JButton btnCancel = new JButton("Cancel");
    /**
     * Set only by Okay; it stays null after Cancel, and also after Okay when nothing in the list
     * is selected.
     */
    File selectedFile = null;

    public ToolsJarFinderDialog(Dialog owner)
    {
        super(owner, "Find tools.jar", true);

        // a JRE inside a JDK keeps tools.jar in the JDK's lib, a JDK in its own
        File javaHome = new File(System.getProperty("java.home"));
        // getParentFile returns null when java.home is a root directory, which is why each home is
        // checked before use.
        File[] homes = new File[] {javaHome, javaHome.getParentFile()};
        for (int i = 0; i < homes.length; i++)
        {
            if (homes[i] != null)
            {
                File candidate = new File(new File(homes[i], "lib"), "tools.jar");
                // isFile skips paths that do not exist and directories that happen to be named
                // tools.jar.
                if (candidate.isFile())
                {
                    model.addElement(candidate);
                }
            }
        }

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (model.getSize() > 0)
        {
            // Preselects the first candidate so Okay works without a click; with no candidates
            // nothing is selected.
            list.setSelectedIndex(0);
        }

        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(new EmptyBorder(5, 5, 5, 5));
        // The prompt depends on whether any candidate was found.
        p.add(new JLabel(model.getSize() == 0
            ? "No tools.jar found under " + javaHome + ".  Browse for it."
            : "Choose the tools.jar to use, or browse for another."), BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);

        JPanel pnlButtons = new JPanel();
        pnlButtons.add(btnBrowse);
        pnlButtons.add(btnOkay);
        pnlButtons.add(btnCancel);
        btnBrowse.addActionListener(this);
        btnOkay.addActionListener(this);
        btnCancel.addActionListener(this);
        p.add(pnlButtons, BorderLayout.SOUTH);

        setContentPane(p);
        new EscapeHandler(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == btnBrowse)
        {
            // The chooser opens in java.home, where the candidates were searched.
            JFileChooser chooser = new JFileChooser(System.getProperty("java.home"));
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (chooser.showDialog(this, "Okay") == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                // contains compares Files with equals, so browsing to a path already listed
                // selects that entry instead of adding it twice.
                if (!model.contains(file))
                {
                    model.addElement(file);
                }
                // Selects the file and scrolls the list so it can be seen.
                list.setSelectedValue(file, true);
            }
        }
        else if (source == btnOkay)
        {
            // getSelectedValue gives null when nothing is selected, so Okay then leaves the result
            // null.
            selectedFile = (File)list.getSelectedValue();
            // Hiding the dialog ends its modal wait and returns control to whoever showed it.
            hide();
        }
        else if (source == btnCancel)
        {
            hide();
        }
    }

    /**
     * The chosen file, or null when the user cancelled.
     */
    public File getSelectedFile()
    {
        return selectedFile;
    }
}
