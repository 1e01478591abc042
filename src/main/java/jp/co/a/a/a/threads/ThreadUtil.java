/*
 * Runs tasks on one of three loopers: the main thread, a general worker thread and a separate
 * download thread. The background HandlerThreads are created when the class loads. Each one is
 * started, and given a Handler, only on its first post. cancel removes a runnable from every
 * handler that exists so far.
 */
package jp.co.a.a.a.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtil {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static HandlerThread workerThread = new HandlerThread("ThreadUtil");
	private static Handler workerHandler;
	private static HandlerThread downloadThread = new HandlerThread("ThreadUtilDL");
	private static Handler downloadHandler;
	
	public static void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Synchronized so that two first posts racing each other start the thread only once; getLooper
	 * waits until the started thread's looper is ready.
	 */
	public static synchronized void runOnWorkerThread(Runnable runnable) {
		if (workerThread.isAlive() == false) {
			workerThread.start();
		}
		
		if (workerHandler == null) {
			workerHandler = new Handler(workerThread.getLooper());
		}
		
		workerHandler.post(runnable);
	}

	public static synchronized void runOnDownloadThread(Runnable runnable) {
		if (downloadThread.isAlive() == false) {
			downloadThread.start();
		}
		
		if (downloadHandler == null) {
			downloadHandler = new Handler(downloadThread.getLooper());
		}
		
		downloadHandler.post(runnable);
	}

	public static void cancel(Runnable runnable) {
		mainHandler.removeCallbacks(runnable);
		if (workerHandler != null) {
			workerHandler.removeCallbacks(runnable);
		}
		if (downloadHandler != null) {
			downloadHandler.removeCallbacks(runnable);
		}
	}
}
