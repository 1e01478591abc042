/*
 * Downloads one item's URL on a background thread into a file named by its id. Back on the main
 * thread, it unregisters itself, dequeues the item, tells the observers whether the download
 * completed or was cancelled, and starts the next download. The result becomes READY only when the
 * whole body was copied without a cancel; any other outcome closes the stream and deletes the file
 * of that id in the storage folder.
 */
package com.c.a.a.download;

import android.os.AsyncTask;

import com.app.lib.core.Log;
import com.app.lib.core.Storage;
import com.c.a.a.model.DownloadItem;
import com.c.a.a.model.DownloadResult;
import com.c.a.a.model.ItemState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one item's URL into its storage file, then reports to the observers and hands the queue
 * on to the next item. A failed download is reported as cancelled and leaves no file.
 */
class DownloadTask extends AsyncTask<String, Void, DownloadResult> {

    private final DownloadItem item;

    DownloadTask(DownloadItem item) {
        this.item = item;
    }

    @Override
    protected DownloadResult doInBackground(String... ids) {
        String id = ids[0];
        // PANIC stays unless the copy below finishes uncancelled, so an HTTP error, an IOException
        // or a cancel all yield PANIC.
        ItemState state = ItemState.PANIC;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.error("Download failed: " + id + " HTTP " + conn.getResponseCode());
            } else if ((fos = DownloadManager.createOutputStream(id)) != null) {
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                // isCancelled is checked before each read, so a cancel stops the copy within one
                // 8192-byte chunk.
                while (!isCancelled() && (n = in.read(buf)) != -1)
                    fos.write(buf, 0, n);
                in.close();
                fos.close();
                if (!isCancelled())
                    state = ItemState.READY;
            }
        } catch (IOException e) {
            Log.error("Download failed: " + id + " " + e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // fos is non-null only when the output stream was opened; after a cancelled copy it is
        // already closed, hence the ignored IOException.
        if (fos != null && state != ItemState.READY) {
            try {
                fos.close();
            } catch (IOException e) {
                // already closed
            }
            new File(Storage.getDirectory(), id).delete();
        }
        return new DownloadResult(id, state);
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        finish(result.getState() == ItemState.READY
                ? DownloadEvent.DownloadCompleted : DownloadEvent.DownloadCancelled);
    }

    /**
     * Runs instead of onPostExecute once cancel was called, whatever the result holds.
     */
    @Override
    protected void onCancelled(DownloadResult result) {
        finish(DownloadEvent.DownloadCancelled);
    }

    /**
     * The task is removed and the item dequeued before observers hear the event, so
     * startNextDownload runs after this item has left the queue.
     */
    private void finish(DownloadEvent event) {
        DownloadManager.removeTask(this);
        DownloadManager.dequeue(item);
        DownloadManager.notifyObservers(event, item.getId());
        DownloadManager.startNextDownload();
    }
}
