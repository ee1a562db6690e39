/*
 * Accepts only directories, both as a Swing chooser filter and as a java.io.FileFilter.
 */
package brisavan.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DirectoryFileFilter extends FileFilter implements java.io.FileFilter {

    public boolean accept( File pathname ) {
        return pathname.isDirectory();
    }
    public String getDescription() {
        return "Directories";
    }
}
