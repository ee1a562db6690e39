/*
 * Static file helpers for recursive listing, file-name extraction, copying and whole-file reads
 * and writes. The recursive listing fills one shared list, descending through subdirectories found
 * by DIRECTORY_FILE_FILTER. The byte-array read and the write use the plain File length and stream
 * APIs.
 */
package brisavan.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IOUtils {

    public static FileFilter DIRECTORY_FILE_FILTER = new DirectoryFileFilter();

    public static List getFileListRecursively( File rootDirectory, FileFilter fileFilter ) {
        List files = new ArrayList();
        getFileListRecursively( rootDirectory, fileFilter, files );
        return files;
    }

    /**
     * Appends into the caller's list: a directory's matches come first, then those of each
     * subdirectory in turn, depth first.
     */
    public static void getFileListRecursively( File rootDirectory, FileFilter fileFilter, List files ) {
        File[] localFiles = rootDirectory.listFiles( fileFilter );
        // listFiles gives null when the path is not a directory or cannot be read, which is
        // treated as zero entries.
        int length = ( localFiles == null ) ? 0 : localFiles.length;
        for ( int i = 0; i < length; i++ ) files.add( localFiles[i] );

        File[] subDirectories = rootDirectory.listFiles( IOUtils.DIRECTORY_FILE_FILTER );
        length = ( subDirectories == null ) ? 0 : subDirectories.length;
        for ( int i = 0; i < length; i++ ) getFileListRecursively( subDirectories[i], fileFilter, files );
    }

    /**
     * Returns the text after the last separator, e.g. "/a/b/c.txt" gives "c.txt"; with no
     * separator, index is -1 and the whole path is returned.
     */
    public static String getMostAbstractFileName( File file ) {
        String path = file.getAbsolutePath();
        int index = path.lastIndexOf(  File.separator  );
        return path.substring(  index + 1  );
    }

    public static void copyFile( File src, File dest ) throws IOException {
        try ( FileInputStream in = new FileInputStream( src ); FileOutputStream out = new FileOutputStream( dest ) ) {
            long size = src.length();
            final int BUF_SIZE = 1024 * 50;
            byte[] buf = new byte[BUF_SIZE];
            int r;
            // Copies until at least the length measured at start has been read or the stream ends;
            // a file that grows meanwhile is not followed past that point.
            for ( long read = 0; read < size; read += r ) {
                r = in.read( buf );
                if ( r < 0 ) break; // the file got shorter while copied
                out.write( buf, 0, r );
            }
        }
    }

    public static byte[] getFileContentsAsByteArray( File src ) throws IOException {
        FileInputStream in = new FileInputStream( src );
        long lsize = src.length();
        // The whole file must fit in one array, whose size is an int.
        if ( lsize > Integer.MAX_VALUE ) throw new IllegalArgumentException(  "The file [" + src + "] is too long to be read."  );
        int size = (int)lsize;
        byte[] data = new byte[size];

        try {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is filled.
            while( read < size ) {
                int r = in.read( data, read, size - read );
                if ( r < 0 ) throw new EOFException( "The file [" + src + "] ended before its length was read." );
                read += r;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public static void writeFile( File dest, byte[] data ) throws IOException {
        FileOutputStream out = new FileOutputStream( dest );
        out.write( data, 0, data.length );
        out.close();
    }
}
