/*
 * Checks FileUtils on real files in a temporary folder. It copies a stream, then a file, deletes
 * the copy twice and unzips an archive whose entries include one that climbs out of the target.
 */
package com.bx.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copyThenCopyFileThenDelete() throws Exception {
		// The a/b parents don't exist yet, so copy must create them.
		File first = new File(folder.getRoot(), "a/b/first.bin");
		FileUtils.copy(new ByteArrayInputStream("payload".getBytes()), first);
		File second = new File(folder.getRoot(), "second.bin");
		FileUtils.copyFile(first, second);
		assertEquals("payload", new String(Files.readAllBytes(second.toPath())));
		assertTrue(FileUtils.deleteFile(second));
		assertFalse(second.exists());
		// A second delete of the file, now absent, reports false rather than throwing.
		assertFalse(FileUtils.deleteFile(second));
	}

	@Test
	public void unzipSkipsEntriesThatClimbOut() throws Exception {
		File zip = folder.newFile("x.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// lib/ is a directory entry with an empty body. ../out.txt would resolve to the folder
		// root, one level above the target t.
		for (String name : new String[] { "lib/", "lib/in.txt", "../out.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
		}
		out.close();
		File target = new File(folder.getRoot(), "t");
		// unzip still returns true although it skipped the climbing entry.
		assertTrue(FileUtils.unzip(zip.getPath(), target.getPath()));
		assertEquals("lib/in.txt", new String(Files.readAllBytes(new File(target, "lib/in.txt").toPath())));
		assertFalse(new File(folder.getRoot(), "out.txt").exists());
	}
}
