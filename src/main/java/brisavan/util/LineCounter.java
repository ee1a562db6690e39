/*
 * Counts lines in .java and .jsp files under a directory tree, printing each file's count and path
 * and returning the total; main runs it on two fixed directories. The filter also accepts
 * directories so the directory method can recurse into them.
 */
package brisavan.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

public class LineCounter {
    
    static FileFilter JAVA_FILTER = new FileFilter() {
        public boolean accept(File f) {
            if(f.getAbsolutePath().endsWith(".java")||f.getAbsolutePath().endsWith(".jsp")||f.isDirectory()) {
                return true;
            } 
            return false;
        }
    };
    
    
    public static void main(String[] args) throws Exception {
        System.out.println(getLineCountForDirectory(new File("/Users/developer/workspaces/default/dbtree")));
        System.out.println(getLineCountForDirectory(new File("/Users/developer/workspaces/default/brisavan")));
    }
    
    private static int getLineCountForFile(File file) throws IOException {
        int lineCount = 0;
        BufferedReader in = new BufferedReader(new FileReader(file));
        // Counts one per readLine while the reader reports data ready, so a last line without a
        // newline still counts and an empty file gives 0.
        while(in.ready()) {
            in.readLine();
            lineCount++;
        }
        in.close();
        return lineCount;
    }
    
    private static int getLineCountForDirectory(File dir) throws IOException {
        int count = 0;
        int total = 0;
        File f = null;
        // dir must be a readable directory, because listFiles returns null otherwise.
        File[] files =  dir.listFiles(JAVA_FILTER);
        for(int i=0;i<files.length; i++) {
            f = files[i];
            if(f.isDirectory()) {
                // Subdirectory totals are added without printing a line for the directory itself.
                total += getLineCountForDirectory(f);
            } else {
                count = getLineCountForFile(f);
                System.out.println(count+"\t"+f.getAbsolutePath());
                total += count;
            }
        }
        return total;
    }

}
