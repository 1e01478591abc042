/*
 * Runs queued item downloads one at a time through static, process-wide state. enqueue adds an
 * item unless its id is already queued; if no chain is running, it sets downloading and calls
 * startNextDownload. startNextDownload starts a DownloadTask for the queue head and records it in
 * activeTasks. The head stays in pendingQueue while its task runs, so each step needs dequeue of
 * that item before startNextDownload, or the same head starts again. Observers learn of completion
 * or cancellation by id through notifyObservers.
 */
package com.c.a.a.download;

import android.annotation.TargetApi;
import android.os.Build;

import com.app.lib.core.Log;
import com.app.lib.core.Storage;
import com.c.a.a.model.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DownloadManager {

    /**
     * Items waiting to download, head first; the head stays here while its task runs. Null until
     * the first enqueue.
     */
    private static ArrayList pendingQueue;
    static ArrayList observers;
    /**
     * True from the enqueue that starts a chain until startNextDownload finds the queue empty; it
     * stops enqueue from starting a second chain.
     */
    private static boolean downloading;
    /**
     * Tasks started by startNextDownload; removeTask takes them out and cancelAll walks them.
     */
    static Vector activeTasks;

    static {
        pendingQueue = null;
        downloading = false;
        observers = null;
        activeTasks = null;
    }

    /**
     * Cancels every recorded task with true; pendingQueue and downloading are left as they are.
     */
    public static void cancelAll() {
        Log.trace();
        if(activeTasks != null) {
            for (DownloadTask t : (Vector<DownloadTask>) activeTasks)
                t.cancel(true);
        }

    }

    /**
     * An observer already present by equals is not added twice.
     */
    public static void addObserver(DownloadObserver observer) {
        if(observers == null)
            observers = new ArrayList();
        if(!observers.contains(observer))
            observers.add(observer);
    }

    public static void removeObserver(DownloadObserver observer) {
        if(observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Returns null when the file cannot be opened, so callers must check.
     */
    static FileOutputStream createOutputStream(String itemId) {
        return openOutputFile(itemId);
    }

    static void removeTask(DownloadTask task) {
        if(activeTasks != null) {
            activeTasks.remove(task);
        }
    }

    static void notifyObservers(DownloadEvent event, String id) {
        if(observers != null) {
            // iterate over a copy so observers may unregister while being notified
            for (DownloadObserver observer : (ArrayList<DownloadObserver>) observers.clone()) {
                switch (event) {
                    case DownloadCompleted:
                        observer.onDownloadCompleted(id);
                        break;
                    case DownloadCancelled:
                        observer.onDownloadCancelled(id);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static void dequeue(DownloadItem item) {
        removeFromQueue(item);
    }

    /**
     * An id already queued is not added again, yet an idle manager still starts; an item with a
     * null id passes isQueued and is later dropped by startNextDownload.
     */
    public static void enqueue(DownloadItem artItem) {
        if(pendingQueue == null) {
            pendingQueue = new ArrayList();
        }
        if(!isQueued(artItem.getId()))
            pendingQueue.add(artItem);
        if(downloading == false) {
            downloading = true;
            startNextDownload();
        }
    }

    /**
     * Besides searching, removes null entries and entries with a null id that are met before the
     * first match.
     */
    private static boolean isQueued(String imgId){
        if(pendingQueue != null) {
            for(Iterator iterator = pendingQueue.iterator(); iterator.hasNext();) {
                DownloadItem di = (DownloadItem)iterator.next();
                if(di != null && di.getId() != null && di.getId().equals(imgId))
                    return true;
                // drop entries that have no id
                if(di == null || di.getId() == null)
                    iterator.remove();
            }

        }
        return false;
    }

    private static java.io.FileOutputStream openOutputFile(String itemId){
        // The file is named by the item id inside the storage directory; any exception yields a
        // logged null.
        File iDir = Storage.getDirectory();
        File outStream = new File(iDir, itemId);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(outStream);
        } catch(Exception fnfe) {
            Log.error("Problems creating FOS: " + itemId);
            fos = null;
        }
        return fos;
    }

    /**
     * Example: queue [A, B]; A starts; after dequeue(A) and this call B starts; after dequeue(B)
     * the queue is empty and downloading turns false.
     */
    static void startNextDownload() {
        if(pendingQueue != null && pendingQueue.size() > 0) {
            DownloadItem item = (DownloadItem)pendingQueue.get(0);
            Log.info("Starting download for: " + item.getName());
            if(item != null && item.getId() != null && item.getId().length() > 0) {
                DownloadTask daTask = new DownloadTask(item);
                if(activeTasks == null)
                    activeTasks = new Vector();
                activeTasks.add(daTask);

                daTask.execute(new String[]{
                        item.getId()
                });
            } else{
                // An invalid head is removed and the chain goes on with the next item.
                removeFromQueue(item);
                startNextDownload();
            }
        } else if(pendingQueue != null){
            // Only reached when the queue exists but is empty; clearing the flag lets the next
            // enqueue start a new chain.
            downloading = false;
            Log.info("All downloads completed.");
        }
    }

    /**
     * Removes only the first entry equal to item; an absent item leaves the queue unchanged.
     */
    private static void removeFromQueue(DownloadItem item) {
        if(pendingQueue != null) {
            int index = -1;
            for(int i = 0; i < pendingQueue.size(); i++) {
                if(((DownloadItem)pendingQueue.get(i)).equals(item)) {
                    index = i;
                    break;
                }
            }

            if(index >= 0)
                pendingQueue.remove(index);
        }
    }
}
