/*
 * Worker task that deletes the cached .mp4 files older than two days from the "vcache" cache
 * directory, then cancels itself through ThreadUtil.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;

import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.talrolor.util.FileUtil;

class CacheCleanupRunnable implements Runnable {
    private final Context context;

    CacheCleanupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        VideoCache.deleteFiles(VideoCache.listCachedFiles(FileUtil.getCachePath("vcache", this.context), "mp4"));
        ThreadUtil.cancel(this);
    }
}
