/*
 * Fetches the advertising id from Google Play Services once, on a background thread, and publishes
 * the outcome through volatile fields. checkProcess lets callers wait for that thread and then
 * resume on the main thread. If initAdIdThread has not run yet, checkProcess does not wait and
 * posts the listener at once.
 */
package com.socdm.adgeneration.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 広告IDを別スレッドで取得して保持します
 */
public class AdIDUtils
{
    private static Thread adIdThread = null;
    private static volatile boolean finished = false;
    private static volatile boolean googlePSSet = false;
    private static volatile String adId = null;

    /**
     * 取得スレッドは一度だけ起動します
     */
    public static synchronized void initAdIdThread(Context context)
    {
        if (adIdThread != null)
        {
            return;
        }
        // The thread holds the application context, so no activity stays referenced while the call
        // blocks.
        final Context appContext = context.getApplicationContext();
        adIdThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    // This flag depends on the info alone, so it is true even when tracking is
                    // limited and adId stays null.
                    googlePSSet = info != null;
                    // 広告トラッキングを制限している端末の ID は使いません
                    if (info != null && !info.isLimitAdTrackingEnabled())
                    {
                        adId = info.getId();
                    }
                }
                catch (Exception e)
                {
                    LogUtils.error("AdvertisingId Error:" + e.getMessage());
                }
                finally
                {
                    // The finally block marks the work done both on success and after any caught
                    // exception.
                    finished = true;
                }
            }
        });
        adIdThread.start();
    }

    public static boolean isFinished()
    {
        return finished;
    }

    /**
     * 取得の終了を待って、UIスレッドで listener を呼び出します
     */
    public static void checkProcess(Context context, final ProcessListener listener)
    {
        final Handler handler = new Handler(context.getMainLooper());
        // The static field is read once; a thread started later is not waited for.
        final Thread thread = adIdThread;
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    if (thread != null)
                    {
                        thread.join();
                    }
                }
                catch (InterruptedException ignored)
                {
                }
                // An interrupt skips the wait, yet the listener is still posted.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        listener.finishProcess();
                    }
                });
            }
        }).start();
    }

    /**
     * Google Play Services から広告IDの情報を得られたか
     */
    public static boolean getGooglePSSet()
    {
        return googlePSSet;
    }

    /**
     * 使える広告ID。無い場合は null
     */
    public static String getAdId()
    {
        return adId;
    }
}
