package jp.co.adkit.sdk.ads.media.player.storage;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.util.FileUtil;

/**
 * Writes downloaded ad files into the "vcache" cache folder, named after their URL, where
 * VideoCache looks for them.
 */
public class AdDataStore {
	public static boolean storeAd(AdCache cache, InputStream stream, Context context) {
		// The write is skipped, and false returned, when the folder can't be made.
		return FileUtil.ensureDirectory(context.getCacheDir(), "vcache", context)
				&& FileUtil.writeStreamToFile(stream, fileFor(cache.adUrl, context));
	}

	/**
	 * Returns the stored file's path, or null when it could not be written.
	 */
	public static String storeBytes(String url, byte[] data, Context context) {
		File file = fileFor(url, context);
		if (FileUtil.ensureDirectory(context.getCacheDir(), "vcache", context)
				&& FileUtil.writeBytesToFile(data, file)) {
			return file.getAbsolutePath();
		}
		return null;
	}

	private static File fileFor(String url, Context context) {
		// The name comes from the URL alone, so URLs that give the same name share one file; the
		// later write replaces it.
		return FileUtil.getCacheSubFile("vcache", FileUtil.guessFileName(url), context);
	}
}
