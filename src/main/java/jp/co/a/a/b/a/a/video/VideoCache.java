/*
 * Manages the "vcache" disk cache for ad videos and their images. cacheAd uses an already
 * downloaded file when one exists; otherwise it queues one download per ad URL, tracked in
 * pendingUrls until AdDownloadHandler clears it. cacheAssets fills the media, companion and icon
 * drawables from cached files or fetches them asynchronously, and each result reaches the AdCache
 * through its callback. prefetchVideos only schedules cleanup of old .mp4 files.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.ObjectListener;
import jp.co.adkit.sdk.core.graphics.ImageDecoder;
import jp.co.quaroro.http.HttpClient;
import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.a.a.a.time.TimeUtil;
import jp.co.talrolor.util.FileUtil;

public class VideoCache {
    /**
     * Ad URLs with a download in flight. queueDownload adds each URL at most once, and
     * AdDownloadHandler removes it on success or failure.
     */
    static List pendingUrls = new ArrayList();

    public static void prefetchVideos(Context context) {
        // Only schedules the cleanup on a worker thread; no download starts here.
        ThreadUtil.runOnWorkerThread(new CacheCleanupRunnable(context));
    }

    /**
     * Unlike queueDownload, these fetches are not recorded in pendingUrls.
     */
    private static void fetchAsync(String url, Context context, ObjectListener listener) {
        // Fetches with a 5 second timeout; the handler stores the bytes and hands back the path and
        // decoded image.
        HttpClient.request("GET", url, null, 5.0f, new FetchResponseHandler(url, context, listener));
    }

    public static boolean isCached(String url, Context context) {
        // The cache file name comes from FileUtil.guessFileName, so two URLs that yield the same
        // name share one cache entry.
        return FileUtil.fileExists("vcache", FileUtil.guessFileName(url), context);
    }

    private static boolean isPending(AdCache cache) {
        return pendingUrls.contains(cache.adUrl);
    }

    public static boolean loadCached(AdCache cache, Context context) {
        boolean loaded = false;
        // A URL with a download still in flight counts as not loaded, whatever is on disk.
        if (!isPending(cache)) {
            String fileName = FileUtil.guessFileName(cache.adUrl);
            if (FileUtil.fileExists("vcache", fileName, context)) {
                // localPath is written only on a hit; on a miss it keeps its previous value.
                cache.localPath = FileUtil.getCacheSubFile("vcache", fileName, context).getAbsolutePath();
                loaded = true;
            }
        }
        return loaded;
    }

    // Collects files with the given extension that are older than two days
    static ArrayList listCachedFiles(String path, String ext) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                // Subdirectories and other extensions are skipped. The dot is added here, so ext
                // is given without it, as in "mp4".
                if (files[i].isFile() && files[i].getName().endsWith("." + ext) && TimeUtil.isExpired(TimeUtil.addDays(FileUtil.lastModifiedDate(files[i]), 2))) {
                    list.add(files[i]);
                }
            }
            return list;
        }
        // Returns null rather than an empty list when listFiles fails, as for a missing directory;
        // deleteFiles accepts that null.
        return null;
    }

    static void deleteFiles(ArrayList files) {
        // Null input deletes nothing. The delete() results are ignored, so a file that cannot be
        // deleted is tried again on the next cleanup.
        if (files != null) {
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                ((File) iterator.next()).delete();
            }
        }
    }

    public static void cacheAd(AdCache cache, Context context) {
        // On a hit, localPath is filled now; otherwise the download runs in the background and
        // this returns at once.
        if (!loadCached(cache, context)) {
            queueDownload(cache, context);
        }
    }

    public static void cacheAssets(AdCache cache, Context context) {
        // Each asset is handled on its own, and an empty or null URL skips only that asset.
        if (!TextUtils.isEmpty(cache.mediaUrl)) {
            cacheMedia(cache, context);
        }
        if (!TextUtils.isEmpty(cache.companionUrl)) {
            cacheCompanion(cache, context);
        }
        if (!TextUtils.isEmpty(cache.iconUrl)) {
            cacheIcon(cache, context);
        }
    }

    private static void queueDownload(AdCache cache, Context context) {
        if (!isPending(cache)) {
            // The URL is added before the request, so a second cacheAd call for the same URL made
            // while the first is in flight finds it pending and does nothing.
            pendingUrls.add(cache.adUrl);
            HttpClient.requestOnQueue("GET", cache.adUrl, null, 5.0f, new AdDownloadHandler(cache, context));
        }
    }

    private static void cacheMedia(AdCache cache, Context context) {
        if (isCached(cache.mediaUrl, context)) {
            File file = FileUtil.getCacheSubFile("vcache", FileUtil.guessFileName(cache.mediaUrl), context);
            cache.mediaPath = file.getAbsolutePath();
            // A media hit decodes on the caller's thread and records mediaPath, while companion
            // and icon hits record only their drawable.
            cache.mediaDrawable = ImageDecoder.decodeDrawable(file.getAbsolutePath());
            return;
        }
        // On a miss the drawable arrives later through MediaCallback, and mediaPath is not set on
        // that path.
        fetchAsync(cache.mediaUrl, context, new MediaCallback(cache));
    }

    private static void cacheCompanion(AdCache cache, Context context) {
        if (isCached(cache.companionUrl, context)) {
            cache.companionDrawable = ImageDecoder.decodeDrawable(FileUtil.getCacheSubFile("vcache", FileUtil.guessFileName(cache.companionUrl), context).getAbsolutePath());
        } else {
            // Calling cacheAssets twice before the first fetch finishes starts a second fetch for
            // the same companion, because image fetches are not tracked as pending.
            fetchAsync(cache.companionUrl, context, new CompanionCallback(cache));
        }
    }

    private static void cacheIcon(AdCache cache, Context context) {
        if (isCached(cache.iconUrl, context)) {
            cache.iconDrawable = ImageDecoder.decodeDrawable(FileUtil.getCacheSubFile("vcache", FileUtil.guessFileName(cache.iconUrl), context).getAbsolutePath());
        } else {
            fetchAsync(cache.iconUrl, context, new IconCallback(cache));
        }
    }
}
