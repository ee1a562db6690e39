/*
 * Accepts files whose path ends with one extension, serving both as a Swing file-chooser filter
 * and as a java.io.FileFilter.
 */
package brisavan.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {

    String extension = null;
    public ExtensionFileFilter( String extension ) {
        // A missing leading dot is added, so "txt" and ".txt" both match "notes.txt"; an empty
        // string throws from charAt.
        if ( extension.charAt( 0 ) != '.' ) this.extension = "." + extension;
        else this.extension = extension;
    }

    public boolean accept( File pathname ) {
        return pathname.getPath().endsWith( extension );
    }
    public String getDescription() {
        return "Extension: " + extension;
    }
}
