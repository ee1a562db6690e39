/*
 * Builds a temporary tree with files at two depths, then checks getFileListRecursively with an
 * extension filter and with the directory filter.
 */
package brisavan.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class IOUtilsTest {

	@Test
	public void walksEverySubdirectory() throws Exception {
		File root = Files.createTempDirectory("ioutils").toFile();
		File sub = new File(root, "a");
		File subsub = new File(sub, "b");
		subsub.mkdirs();
		File top = new File(root, "top.txt");
		File deep = new File(subsub, "deep.txt");
		top.createNewFile();
		deep.createNewFile();
		// other.dat must be left out by the "txt" filter.
		new File(sub, "other.dat").createNewFile();

		List files = IOUtils.getFileListRecursively(root, new ExtensionFileFilter("txt"));
		// Compared as sets, so the listing order does not matter.
		assertEquals(new HashSet(List.of(top, deep)), new HashSet(files));

		List dirs = IOUtils.getFileListRecursively(root, IOUtils.DIRECTORY_FILE_FILTER);
		// Only a and a/b are listed, not the root itself.
		assertEquals(new HashSet(List.of(sub, subsub)), new HashSet(dirs));
	}
}
