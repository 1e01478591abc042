/*
 * Checks the FileUtil cache-folder helpers under the app's cache directory. A file name is taken
 * from a URL and a subfolder is made. A file is written from a stream and again from bytes, then
 * read back. A second test shows that writing into a missing folder, or from null input, returns
 * false, and that reading a missing file throws.
 */
package jp.co.talrolor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.io.stream.StreamUtil;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void writesStreamsAndBytesIntoCacheFoldersAndReadsBack() throws Exception {
		// The name is the last path segment of the URL; an empty URL gives null.
		String name = FileUtil.guessFileName("http://cdn.example/ads/clip.mp4");
		assertEquals("clip.mp4", name);
		// The folder must exist before writing, since writes into a missing folder fail, as the
		// second test shows.
		assertTrue(FileUtil.ensureDirectory(context.getCacheDir(), "vcache", context));
		assertFalse(FileUtil.fileExists("vcache", name, context));
		File file = FileUtil.getCacheSubFile("vcache", name, context);
		byte[] data = new byte[2500];
		// The cast wraps every value modulo 256, giving 2500 known bytes to compare after the
		// round trip.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		assertTrue(FileUtil.writeStreamToFile(new ByteArrayInputStream(data), file));
		assertTrue(FileUtil.fileExists("vcache", name, context));
		assertEquals(file.getParent(), FileUtil.getCachePath("vcache", context));
		assertArrayEquals(data, FileUtil.readFileBytes(file));
		// The file is overwritten with 5 bytes and reads back as exactly "short", so none of the
		// earlier 2500 bytes remain.
		assertTrue(FileUtil.writeBytesToFile("short".getBytes(), file));
		assertEquals("short", new String(StreamUtil.readAll(StringHelper.toInputStream(new String(FileUtil.readFileBytes(file))))));
	}

	@Test
	public void missingInputsAndFoldersFail() throws Exception {
		// Getting the path does not create the folder, so "nofolder" stays missing for the writes
		// below.
		File orphan = FileUtil.getCacheSubFile("nofolder", "x.bin", context);
		assertFalse(FileUtil.writeStreamToFile(null, orphan));
		// Write failures come back as false rather than exceptions, with null input or with a
		// missing parent folder alike.
		assertFalse(FileUtil.writeStreamToFile(new ByteArrayInputStream(new byte[1]), orphan));
		assertFalse(FileUtil.writeBytesToFile(null, orphan));
		assertFalse(FileUtil.writeBytesToFile(new byte[1], orphan));
		assertNull(FileUtil.guessFileName(""));
		assertNull(StreamUtil.readAll(null));
		// Reading is handled differently: a missing file throws FileNotFoundException, and the
		// test fails if the call returns normally.
		try {
			FileUtil.readFileBytes(orphan);
			throw new AssertionError("read a missing file");
		} catch (FileNotFoundException expected) {
		}
	}
}
