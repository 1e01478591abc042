/*
 * Helpers for files in the app cache directory and for writing and reading whole files. Paths are
 * built as cacheDir/name or cacheDir/subDir/filename, and fileExists and getCachePath go through
 * the same builders, so they agree on locations. The write methods replace any existing file,
 * swallow errors and report success as a boolean; readFileBytes instead rethrows I/O errors to its
 * caller.
 */
package jp.co.talrolor.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtil {
	public static File getCacheFile(String fileName, Context context) {
        return new File(context.getCacheDir(), fileName);
    }

    public static String guessFileName(String url) {
        // Null or empty url gives null instead of a guessed name.
        return !TextUtils.isEmpty(url) ? URLUtil.guessFileName(url, null, null) : null;
    }

	public static Date lastModifiedDate(File cacheFile) {
		// File.lastModified returns 0 for a missing file, so a missing file gives the epoch date.
		Date result = new Date(cacheFile.lastModified());
		return result;
	}

	/**
	 * Returns true when dir/name already exists or when mkdirs creates it along with any missing
	 * parents.
	 */
	public static boolean ensureDirectory(File dir, String name, Context context) {
        boolean result = true;
        File innerDir = new File(dir, name);
        if (!innerDir.exists()) {
            result = innerDir.mkdirs();
        }
        return result;
    }

	public static boolean writeStreamToFile(InputStream inputStream, File file) {
		boolean result = false;
		// A null stream returns false and leaves any existing file untouched.
		if (inputStream != null) {
			if (file.exists()) {
				file.delete();
			}

			// The stream is copied in 1024-byte chunks until read returns -1; the input stream
			// itself is not closed here, so the caller keeps ownership of it.
			byte[] buffer = new byte[1024];
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file.getPath());
				while (true) {
					int read = inputStream.read(buffer);
					if (read == -1) {
						break;
					} else {
						fileOutputStream.write(buffer, 0, read);
					}
				}
				fileOutputStream.close();
				// True is set only after the whole copy and the close succeed; any exception
				// leaves false.
				result = true;
			} catch (Exception e) {
			} finally {
				try {
					if (fileOutputStream != null) {
						// A second close after the one above is harmless, and errors from it are
						// ignored.
						fileOutputStream.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	public static boolean fileExists(String subDir, String filename, Context context) {
		File file = getCacheSubFile(subDir, filename, context);
		return file.exists();
	}

	public static boolean writeBytesToFile(byte[] bytes, File file) {
		boolean result = false;
		// Null bytes return false without deleting the existing file.
		if (bytes != null) {

			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file.getPath());
				fileOutputStream.write(bytes);
				fileOutputStream.close();
				result = true;
			} catch (Exception e) {
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	public static File getCacheSubFile(String subDir, String filename,
			Context context) {
		// Example: subDir "img" and filename "a.png" give cacheDir/img/a.png; the subdirectory is
		// not created here.
		return new File(FileUtil.getCacheFile(subDir, context), filename);
	}
	
	public static String getCachePath(String filename, Context context) {
		return FileUtil.getCacheFile(filename, context).getAbsolutePath();
	}
	
	public static byte[] readFileBytes(File file) throws IOException {
		// Reads in 10-byte chunks and accumulates them in memory, so the whole file ends up in one
		// array.
		byte[] bytes = new byte[10];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			int len;
			while ((len = fileInputStream.read(bytes)) > 0) {
				outputStream.write(bytes, 0, len);
			}
		} catch (FileNotFoundException e1) {
			// Missing files and I/O errors reach the caller; any other exception is swallowed and
			// the bytes read so far are returned.
			throw e1;
		} catch (IOException e2) {
			throw e2;
		} catch (Exception e) {
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
				// it.
				outputStream.close();
			} catch (Exception e) {
			}
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return outputStream.toByteArray();
	}
}
