/*
 * Loads and shows full-screen interstitial ads from one of two sources: an ADG window built
 * directly, or a Millennial wrapper class found and driven by reflection. Each request goes
 * through loadAd, which asks the show controller whether the request key may show now, records the
 * key in currentKey and builds an internal listener. That listener relays receive, failure and
 * close events to the app's listener on the UI thread and clears currentKey when a load ends.
 * Showing is separate: postShowRetry polls until the listener has set windowReady and a window
 * exists. The context must be an Activity, since callbacks and showing cast it to one.
 */
package com.socdm.adgeneration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.socdm.adgeneration.utils.LogUtils;
import com.socdm.adgeneration.utils.ScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ADGInterstitial {
    Context context;
    ADGInterstitialWindow popUpWindow;
    /**
     * Created by reflection on first need, and reset to null on any wrapper error and by the
     * 15-second timeout.
     */
    Object millennialWrapper = null;
    protected InterstitialAdListener listener;
    private InterstitialAdListener internalListener;
    private ADGConsts.ADGInterstitialADNWID adnwId;
    private ADGConsts.ADGInterstitialMode mode;
    private HashMap settings = null;
    /**
     * Tracks each request key: loadAd asks it whether the key may show now, resets it when an ad
     * arrives and calls next when a request is skipped.
     */
    ADGShowController showController = null;
    /**
     * Set by startGettingLocation and cleared by finishGettingLocation; pauseLocation and
     * resumeLocation act only while it is true, and its value is passed to the Millennial load
     * request.
     */
    private Boolean gettingLocation = false;
    private Timer timeoutTimer = null;
    /**
     * True from a successful receive until the window is closed or a load fails; postShowRetry
     * shows the window only while it is true.
     */
    boolean windowReady = false;
    /**
     * Non-null while a load is pending; loadAd ignores every request until a result, a wrapper
     * error or the timeout clears it.
     */
    String currentKey = null;
    private ADGConsts.ADGMiddleware middleware = ADGConsts.ADGMiddleware.NONE;

    public ADGInterstitial(Context context) {
        this.context = context;
        settings = new HashMap<String, String>();
        showController = new ADGShowController(context, "adginterstitialprefkey");
        showController.load();
    }

    /**
     * The Millennial timeout is cancelled only for Millennial, since the ADG path never starts
     * one.
     */
    private void finishAdnwid(ADGConsts.ADGInterstitialADNWID adnwid) {
        currentKey = null;
        if (adnwid == ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
            cancelTimeout();
        }
    }

    private void handleWrapperError(Exception err){
        LogUtils.error("Wrapper access Error:" + err.getMessage());
        // With the wrapper dropped, the next ensureWrapperLoaded call tries to create it again.
        millennialWrapper = null;
        // Only a pending Millennial load depends on the wrapper; a pending ADG load keeps its key.
        if (adnwId == ADGConsts.ADGInterstitialADNWID.MILLENNIAL)
            finishAdnwid(ADGConsts.ADGInterstitialADNWID.MILLENNIAL);
    }

    private void loadAd(String key, int showIntervalSeconds, boolean clearCookie) {
        // An empty settings map or a pending key drops the request without calling any listener.
        if (settings.size() > 0 && currentKey == null) {
            // cache runs only when the controller does not yet hold the key, so later calls with
            // other interval or cookie values for that key are not passed to it.
            if(!showController.containsKey(key))
                showController.cache(key, showIntervalSeconds, clearCookie);

            if(showController.isShow(key)) {
                currentKey = key;
                // Built fresh for each request; the ADG window or the Millennial wrapper reports
                // back through it.
                internalListener = new InterstitialAdListener() {
                    @Override
                    public void onReceiveInterstitialAd(final ADGConsts.ADGInterstitialADNWID adnwId) {
                        windowReady = true;
                        // reset must run before finishAdnwid, which clears currentKey; in the
                        // opposite order reset would receive null.
                        showController.reset(currentKey);
                        if(listener != null)
                            ((Activity)context).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    listener.onReceiveInterstitialAd(adnwId);
                                }
                            });
                        finishAdnwid(adnwId);
                    }

                    @Override
                    public void onReceiveInterstitialAd() {
                        // This form only ends the pending Millennial load; it neither sets
                        // windowReady nor notifies the app's listener.
                        finishAdnwid(ADGConsts.ADGInterstitialADNWID.MILLENNIAL);
                    }

                    @Override
                    public void onFailedToReceiveInterstitialAd(final String str, final ADGConsts.ADGInterstitialADNWID adnwId) {
                        // Closing first clears windowReady, so a pending show attempt will not
                        // display the failed window.
                        closePopUpWindow();
                        if(listener != null)
                            ((Activity)context).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    listener.onFailedToReceiveInterstitialAd(str, adnwId);
                                }
                            });
                        finishAdnwid(adnwId);
                    }

                    @Override
                    public void onInterstitialClose(final boolean success)  {
                        if(listener != null)
                            ((Activity)context).runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    listener.onInterstitialClose(success);
                                }
                            });
                        // Dropping the reference means a later closePopUpWindow or show attempt
                        // finds no window.
                        popUpWindow = null;
                    }
                };

                switch (adnwId) {
                    case ADG:
                        // Any earlier window is dismissed first, which also clears windowReady so
                        // the new window cannot be shown before it has its ad.
                        closePopUpWindow();
                        String adgAdId = (String)this.settings.get(mode.getIdKey());
                        // If the id is missing or empty, no window is built and the load fails,
                        // which also clears currentKey.
                        if (adgAdId != null && adgAdId.length() > 0) {
                            popUpWindow = new ADGInterstitialWindow(this.context, adgAdId, this.internalListener, this.mode, this.middleware);
                            popUpWindow.setWindowLayoutMode(ScreenUtils.layoutMode(), ScreenUtils.layoutMode());
                            // The window starts unfocusable; postShowRetry makes it focusable just
                            // before showing it.
                            popUpWindow.setFocusable(false);
                            popUpWindow.setBackgroundDrawable(popUpWindow.getBackground());
                        } else {
                            this.internalListener.onFailedToReceiveInterstitialAd("no location id", ADGConsts.ADGInterstitialADNWID.ADG);
                        }
                        break;
                    case MILLENNIAL:
                        try {
                            // A timer left from an earlier Millennial request is cancelled so only
                            // one timeout is pending.
                            cancelTimeout();
                            timeoutTimer = new Timer();
                            // Drops the wrapper and the pending key if no answer came within 15 seconds.
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's own thread, not the UI thread.
                                    millennialWrapper = null;
                                    currentKey = null;
                                }
                            };

                            timeoutTimer.schedule(timerTask, 15000);

                            // With no Millennial id nothing is requested, so currentKey stays set
                            // and further loads are ignored until the timeout clears it 15 seconds
                            // later.
                            String mnAdId = (String) this.settings.get(mode.getIdKey());
                            // If ensureWrapperLoaded fails it has already called
                            // handleWrapperError, which cancels this timer and clears currentKey
                            // at once.
                            if (mnAdId != null && mnAdId.length() > 0 && ensureWrapperLoaded()) {
                                // loadRequest is looked up by exact parameter types, so the
                                // wrapper's method must take these six classes; the last argument
                                // passes currentKey through.
                                Method method = millennialWrapper.getClass().getMethod("loadRequest", new Class[]{String.class, Context.class, InterstitialAdListener.class, Boolean.class, ADGConsts.ADGInterstitialADNWID.class, String.class});
                                method.invoke(millennialWrapper, mnAdId, this.context, this.internalListener, this.gettingLocation, ADGConsts.ADGInterstitialADNWID.MILLENNIAL, currentKey);
                            }
                            break;
                        } catch (NoSuchMethodException e) {
                            handleWrapperError(e);
                        } catch (IllegalArgumentException e) {
                            handleWrapperError(e);
                        } catch (IllegalAccessException e) {
                            handleWrapperError(e);
                        } catch (InvocationTargetException e) {
                            handleWrapperError(e);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                showController.next(key);
            }
        }
    }

    /**
     * Creates the wrapper on first use and reuses it afterwards. It returns false when the class
     * is absent or cannot be instantiated, and handleWrapperError also resets a pending
     * Millennial load.
     */
    private boolean ensureWrapperLoaded() {
        boolean isLoaded = true;
        if (millennialWrapper == null) {
            try {
                // Loaded by name, so the class need not be present; its absence ends in
                // ClassNotFoundException and a false result.
                Class clazz = Class.forName("com.socdm.d.adgeneration.ADGMillennialWrapper");
                millennialWrapper = clazz.newInstance();
                return isLoaded;
            } catch (InstantiationException e) {
                handleWrapperError(e);
            } catch (ClassNotFoundException e) {
                handleWrapperError(e);
            } catch (IllegalAccessException e) {
                handleWrapperError(e);
            }
            // Reached only after a caught exception, since success returns earlier.
            isLoaded = false;
        }

        return isLoaded;
    }

    // Tries up to five times to show the window once it has received its ad.
    final boolean postShowRetry(final int tryCount, int delayMs) {
        // From showADGInterstitial the first attempt runs after 5 ms and each retry 1000 ms after
        // the one before, so attempts 0 to 4 run at about 5, 1005, 2005, 3005 and 4005 ms; a sixth
        // call stops here.
        if(tryCount >= 5)
            return false;

        // Sizes are read when the attempt is scheduled, not when it runs.
        final Point position = ScreenUtils.getScreenSize(this.context);
        final Point size = ScreenUtils.getWindowSize(this.context);
        // A Handler built without arguments uses the calling thread's Looper, so the first call
        // must come from a thread that has one.
        Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if(popUpWindow == null || !windowReady) {
                    postShowRetry(tryCount + 1, 1000);
                } else {
                    popUpWindow.setFocusable(true);
                    popUpWindow.update(position.x, position.y, size.x, size.y);
                    final View decorView = ((Activity)context).getWindow().getDecorView();
                    // Showing is posted to the decor view's queue, and the null check repeats
                    // because the window can be closed before that runnable runs.
                    decorView.post(new Runnable(){
                        @Override
                        public void run() {
                            if (popUpWindow != null) {
                                popUpWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
                            }
                        }
                    });
                }
            }
        }, delayMs);

        // True only means an attempt was scheduled, so showADGInterstitial returns true even if
        // the window never shows.
        return true;
    }

    private void cancelTimeout() {
        if(this.timeoutTimer != null){
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    public void addSetting(String key, String value) {
        // Never overwrites an existing value; setLocationId uses put and does.
        if (!this.settings.containsKey(key)) {
            this.settings.put(key, value);
        }
    }

    public void closePopUpWindow() {
        // Cleared before dismissing so a show attempt that runs later finds the window not ready.
        windowReady = false;
        if(popUpWindow != null) {
            if(popUpWindow.isShowing()) {
                popUpWindow.dismiss();
            }
            popUpWindow = null;
        }
    }

    public void deleteSetting(String key) {
        if (this.settings.containsKey(key)) {
            this.settings.remove(key);
        }
    }

    public void finishGettingLocation() {
        // Only the flag is cleared; the wrapper is not told to stop.
        this.gettingLocation = false;
    }

    public String getLocationId() {
        return getLocationId(ADGConsts.ADGInterstitialMode.INTERSTITIAL);
    }

    public String getLocationId(ADGConsts.ADGInterstitialMode mode) {
        return (String)this.settings.get(mode.getIdKey());
    }

    public HashMap getSettings() {
        // Returns the live map, so changes through it affect later loads.
        return this.settings;
    }

    public void loadInterstitialRequest() {
        // Uses the default key with interval 0 and clearCookie true.
        loadInterstitialRequest("defautInterstital", 0);
    }

    public void loadInterstitialRequest(String key, int showIntervalSeconds) {
        loadInterstitialRequest(key, showIntervalSeconds, true);
    }

    public void loadInterstitialRequest(String key, int showIntervalSeconds, boolean clearCookie) {
        // Starts the ADG load and at once starts polling to show it; the show attempts wait until
        // the load reports success.
        preloadInterstitialRequest(key, showIntervalSeconds, clearCookie);
        showADGInterstitial();
    }

    public void loadMillennialRequest() {
        loadMillennialRequest("defautInterstital", 0);
    }

    public void loadMillennialRequest(String key, int showIntervalSeconds) {
        loadMillennialRequest(key, showIntervalSeconds, true);
    }

    public void loadMillennialRequest(String key, int showIntervalSeconds, boolean clearCookie) {
        // adnwId selects the branch in loadAd, and mode selects which settings key holds the id.
        this.adnwId = ADGConsts.ADGInterstitialADNWID.MILLENNIAL;
        this.mode = ADGConsts.ADGInterstitialMode.MILLENIAL;
        loadAd(key, showIntervalSeconds, clearCookie);
    }

    public void pauseLocation() {
        if (this.gettingLocation) {
            try {
                if(ensureWrapperLoaded()) {
                    Method method = millennialWrapper.getClass().getMethod("stopLocation", new Class[0]);
                    method.invoke(millennialWrapper, new Object[0]);
                }
            } catch (NoSuchMethodException e) {
                handleWrapperError(e);
            } catch (IllegalArgumentException e) {
                handleWrapperError(e);
            } catch (IllegalAccessException e) {
                handleWrapperError(e);
            } catch (InvocationTargetException e) {
                handleWrapperError(e);
            }
        }
    }

    public void preloadInterstitialRequest() {
        preloadInterstitialRequest("defautInterstital", 0);
    }

    public void preloadInterstitialRequest(String key, int showIntervalSeconds) {
        preloadInterstitialRequest(key, showIntervalSeconds, true);
    }

    public void preloadInterstitialRequest(String key, int showIntervalSeconds, boolean clearCookie) {
        this.adnwId = ADGConsts.ADGInterstitialADNWID.ADG;
        this.mode = ADGConsts.ADGInterstitialMode.INTERSTITIAL;
        loadAd(key, showIntervalSeconds, clearCookie);
    }

    public void resumeLocation() {
        if (this.gettingLocation) {
            try {
                if(ensureWrapperLoaded()) {
                    Method method = millennialWrapper.getClass().getMethod("resumeLocation", new Class[0]);
                    method.invoke(millennialWrapper, new Object[0]);
                }
            } catch (NoSuchMethodException e) {
                handleWrapperError(e);
            } catch (IllegalArgumentException e) {
                handleWrapperError(e);
            } catch (IllegalAccessException e) {
                handleWrapperError(e);
            } catch (InvocationTargetException e) {
                handleWrapperError(e);
            }
        }
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setLocationId(String adgAdId) {
        setLocationId(adgAdId, ADGConsts.ADGInterstitialMode.INTERSTITIAL);
    }

    public void setLocationId(String adgAdId, ADGConsts.ADGInterstitialMode mode) {
        // The key comes from the mode, so an id set for one mode is not read by another.
        this.settings.put(mode.getIdKey(), adgAdId);
    }

    public void setMiddleWare(ADGConsts.ADGMiddleware middleWare) {
        this.middleware = middleWare;
    }

    public void setSettings(HashMap settings) {
        // Replaces the map by reference, so later addSetting and setLocationId calls write into
        // the caller's map.
        this.settings = settings;
    }

    public boolean showADGInterstitial() {
        return postShowRetry(0, 5);
    }

    public void startGettingLocation() {
        // The flag is set before the wrapper call, so it stays true even if the wrapper cannot be
        // loaded.
        this.gettingLocation = true;
        try {
            if(ensureWrapperLoaded()) {
                Method method = millennialWrapper.getClass().getMethod("startGettingLocation", new Class[]{Context.class});
                method.invoke(this.millennialWrapper, new Object[]{this.context});
            }
        } catch (NoSuchMethodException e) {
            handleWrapperError(e);
        } catch (IllegalArgumentException e) {
            handleWrapperError(e);
        } catch (IllegalAccessException e) {
            handleWrapperError(e);
        } catch (InvocationTargetException e) {
            handleWrapperError(e);
        }
    }
}
