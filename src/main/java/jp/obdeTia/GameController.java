/*
 * Connects an Android activity to a GL game: onCreate builds the helpers, layout and
 * GLSurfaceView, and the activity passes its lifecycle, focus and key callbacks to the methods
 * here. Touches reach recordTouch from GameSurfaceView, are mapped into world coordinates and
 * queued in the static pendingEvents list; dispatchTouch takes one such event and routes it to the
 * pad, the rank view, touch areas and the scene. Static helpers cache one analytics tracker per
 * id, cover API-level differences and maintain circular lists of ListNode under a ListHead. config
 * and sceneManager must be set before onCreate, which reads and attaches them.
 */
package jp.obdeTia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL11;

import play_billing.purchase.Purchase;

public class GameController {
    public static int frameState = 0;
    /**
     * Static, so every instance shares it; recordTouch appends TouchEvent objects and onCreate
     * clears it, dropping events left from an earlier run.
     */
    public static ArrayList pendingEvents = new ArrayList();
    public static GL11 gl;
    public static int surfaceWidth;
    public static int surfaceHeight;
    public static int worldMarginX;
    public static int worldMarginY;
    public static int worldWidth;
    public static int worldHeight;
    public static int designWidth;
    public static int designHeight;
    /**
     * worldLeft to worldRight and worldTop to worldBottom bound the visible world; recordTouch
     * maps surface pixels linearly onto this rectangle.
     */
    public static float worldRight;
    public static float worldBottom;
    public static float worldLeft;
    public static float worldTop;
    public static boolean isJapanese;
    public static boolean isKorean;
    /**
     * Single shared gesture state; dispatchTouch rewrites it on each down, up and move, so with
     * several pointers the last one handled wins.
     */
    public static TouchState touchState = new TouchState();
    /**
     * Maps a tracking id to its Tracker; it is read and written only under the class lock in
     * getOrCreateTracker.
     */
    private static HashMap trackers = new HashMap();
    public AdController adController;
    public int sdkVersion;
    public android.support.v4.app.FragmentActivity activity;
    public String packageName = "";
    public float density;
    public boolean firstFrame = true;
    public AdConfig config;
    public int frameCount = 0;
    public int tickCount = 0;
    public boolean isLandscape = false;
    public boolean isPortrait = false;
    /**
     * Cleared on pause, on stop, when the back key opens the exit dialog, and on YES; set again by
     * onCreate, cancel, NO and a regained window focus, and each of the last three also resumes
     * audio.
     */
    public boolean isFocused = true;
    public boolean isStopped = false;
    public int lastPointerId = -1;
    public boolean isPaused = false;
    public boolean isEventSent = false;
    public boolean imageShareEnabled = false;
    public boolean isDialogShowing = false;
    public String title = "";
    /**
     * The exit dialog while one is shown, else null; onStop removes it, and the dialog's buttons
     * and its cancel clear it.
     */
    public android.support.v4.app.DialogFragment exitDialog = null;
    public FrameLayout rootLayout = null;
    public ArrayList<IconEntry> iconEntries = new ArrayList<IconEntry>();
    public ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
    public LinkedHashMap extras = new LinkedHashMap();
    public String userId = "-1";
    /**
     * Store link prefix, chosen in onCreate by config.isAmazonStore.
     */
    public String storeUrl = "market://details?id=";
    public Prefs prefs;
    public SoundPlayer audioController;
    public SoundPlayer musicPlayer;
    public Purchase purchaseManager;
    public BaseScene sceneManager;
    public GameRenderer renderer;
    public GLSurfaceView glView;
    public Class startClass;
    public TitleUpperBanner titleBanner;
    public RectUtils rectUtils;
    public boolean isReady = false;
    public boolean isTestUser = false;
    public boolean isDeviceReported = false;
    public String tag;
    public String userName = "";
    /**
     * Circular list of TouchArea nodes that markTouchHit scans in prev order from the head.
     */
    public ListHead touchAreas = new ListHead();
    public FontRenderer displayHelper;
    public RankView rankView;
    public PadController padController;

    /**
     * Returns the cached tracker for the id with its screen name reset to "MAIN" on every call, so
     * each hit it sends is tagged with that screen.
     */
    public static Tracker getScreenTracker(Context context, String trackingId) {
        Tracker tracker = getOrCreateTracker(context, trackingId);
        if (tracker != null) {
            tracker.setScreenName("MAIN");
        }
        return tracker;
    }

    /**
     * Creates a tracker the first time an id is seen and returns the same instance afterwards; the
     * static synchronized modifier and the inner block both lock GameController.class, so
     * concurrent first calls cannot create two.
     */
    private static synchronized Tracker getOrCreateTracker(
            Context context, String trackingId) {
        Tracker tracker;
        synchronized (GameController.class) {
            if (!trackers.containsKey(trackingId)) {
                trackers.put(trackingId, GoogleAnalytics.getInstance(context).newTracker(trackingId));
            }
            tracker = (Tracker) trackers.get(trackingId);
        }
        return tracker;
    }

    public static TouchPoint newTouchPoint(float x, float y) {
        return new TouchPoint(x, y);
    }

    /**
     * An empty tracking id disables sending; trackingId must not be null or this throws.
     */
    public static void sendEvent(Context context, String trackingId, String category, String action) {
        if (trackingId.length() != 0 && !trackingId.equals("")) {
            Tracker screenTracker = getScreenTracker(context, trackingId);
            if (screenTracker != null) {
                screenTracker.send(
                        new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
            }
        }
    }

    /**
     * Same path as sendEvent, with a label added to the event hit.
     */
    public static void sendEventWithLabel(
            Context context, String trackingId, String category, String action, String label) {
        if (trackingId.length() != 0 && !trackingId.equals("")) {
            Tracker screenTracker = getScreenTracker(context, trackingId);
            if (screenTracker != null) {
                screenTracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .build());
            }
        }
    }

    /**
     * Same path as sendEventWithLabel, with a numeric value added to the hit.
     */
    public static void sendEventWithValue(
            Context context,
            String trackingId,
            String category,
            String action,
            String label,
            long value) {
        if (trackingId.length() != 0 && !trackingId.equals("")) {
            Tracker screenTracker = getScreenTracker(context, trackingId);
            if (screenTracker != null) {
                screenTracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setValue(value)
                                .build());
            }
        }
    }

    @SuppressLint("NewApi")
    public static void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @SuppressLint("NewApi")
    public static void setImageAlpha(ImageView imageView, int alpha) {
        // ImageView.setImageAlpha exists from API 16; before that, setAlpha(int) sets the same 0
        // to 255 image alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    /**
     * Adds the node next to the head without moving the head; an empty list becomes a one-node
     * ring whose prev and next point to itself. Each new node goes between the head and head.next,
     * so walking prev from the head gives insertion order: inserting H, A, then B yields H.prev =
     * A, A.prev = B, B.prev = H.
     */
    public static void insertNode(ListNode node, ListHead list) {
        if (list.head == null) {
            node.next = node;
            node.prev = node;
            list.head = node;
        } else {
            ListNode head = (ListNode) list.head;
            node.prev = head;
            node.next = head.next;
            ((ListNode) head.next).prev = node;
            head.next = node;
        }
    }

    /**
     * Walks prev from the head. It reads each node's prev before nulling that node's links so the
     * walk can go on, and stops after the node whose prev is the head; every node ends unlinked
     * and the list empty.
     */
    public static void clearNodes(ListHead list) {
        if (list.head != null) {
            ListNode node = (ListNode) list.head;
            ListNode head = node;
            while (true) {
                ListNode prev = (ListNode) node.prev;
                node.prev = null;
                node.next = null;
                if (prev == head) {
                    break;
                }
                node = prev;
            }
            list.head = null;
        }
    }

    /**
     * Counts nodes by following prev until the next step would return to the head: an empty list
     * gives 0, and a one-node ring gives 1 because that node's prev is itself.
     */
    public static int countNodes(ListHead list) {
        int count = 0;
        for (ListNode node = (ListNode) list.head;
                node != null;
                node = node.prev == list.head ? null : (ListNode) node.prev) {
            count++;
        }
        return count;
    }

    /**
     * The node must belong to this list. Its neighbours are joined around it. If it was its own
     * prev, it was the only node and the list empties; if it was the head, the head moves to its
     * prev and the rest of the prev order is kept.
     */
    public static void removeNode(ListNode node, ListHead list) {
        if (list.head != null) {
            ((ListNode) node.next).prev = node.prev;
            ((ListNode) node.prev).next = node.next;
            if (node == node.prev) {
                list.head = null;
            } else if (node == list.head) {
                list.head = node.prev;
            }
            node.prev = null;
            node.next = null;
        }
    }

    /**
     * Sends the language, platform and SDK level once conditions allow: not paused, not disabled
     * by config, ready, not a test user (saved flag "testdaze" set) and not yet reported.
     */
    public void reportDeviceInfo() {
        if (!this.isPaused
                && !this.config.skipDeviceReport
                && this.isReady
                && !this.isTestUser
                && !this.isDeviceReported) {
            new DeviceReporter(this)
                    .sendParams(
                            "local",
                            this.activity.getResources().getConfiguration().locale.getLanguage(),
                            "platform",
                            "android",
                            "os",
                            "" + android.os.Build.VERSION.SDK_INT);
        }
    }

    /**
     * Phase is 0 for down, 1 for move and 2 for up. A point strictly inside an enabled area
     * resets its timer and records the phase; it fires only when the phase matches and its
     * cooldown is zero.
     */
    public void markTouchHit(int phase, int x, int y) {
        // walks the circular list of touch areas once, starting at its head
        TouchArea touchArea = (TouchArea) this.touchAreas.head;
        while (touchArea != null) {
            // Bounds are strict, so edges miss: an area at x 10 with width 20 hits x from 11 to 29
            // and misses 10 and 30.
            if (touchArea.enabled
                    && touchArea.x < x
                    && x < touchArea.x + touchArea.width
                    && touchArea.y < y
                    && y < touchArea.y + touchArea.height) {
                touchArea.hitTimer = 0;
                touchArea.touchPhase = phase;
                // Any nonzero cooldown blocks the trigger, but the timer and phase above are still
                // updated.
                if (touchArea.triggerPhase == phase && touchArea.cooldown == 0) {
                    touchArea.triggered = true;
                }
            }
            touchArea = (TouchArea) touchArea.prev;
            if (touchArea == this.touchAreas.head) {
                break;
            }
        }
    }

    /**
     * Called from GameSurfaceView for every MotionEvent; a down of any pointer notifies the scene
     * at once, while the rest of the handling waits for dispatchTouch on the queued event.
     */
    public void recordTouch(MotionEvent motionEvent) {
        // The low byte of the action is the masked action: the first or another pointer goes down.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.sceneManager.onPointerDown();
                break;
            default:
                break;
        }
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.pointerCount = motionEvent.getPointerCount();
        touchEvent.action = motionEvent.getAction();
        // Only the first config.maxTouchCount pointers are kept; pointerCount still holds the full
        // count.
        for (int i = 0; i < touchEvent.pointerCount && i < this.config.maxTouchCount; i++) {
            // Each axis is scaled from surface pixels to world units and cut to an int: with
            // surfaceWidth 1080 and world x from 0 to 720, a touch at x 540 becomes 540 * 720 /
            // 1080 + 0 = 360.
            touchEvent.points.add(
                    i,
                    newTouchPoint(
                            (int) (motionEvent.getX(i) * (worldRight - worldLeft) / surfaceWidth + worldLeft),
                            (int) (motionEvent.getY(i) * (worldBottom - worldTop) / surfaceHeight + worldTop)));
        }
        // An event with no kept points, as when maxTouchCount is 0, is not queued.
        if (touchEvent.points.size() > 0) {
            pendingEvents.add(touchEvent);
        }
    }

    /**
     * Sets up the whole game for the activity; config and sceneManager are read here without being
     * assigned, so they must be set first. The language and orientation flags, the helpers and
     * their attach calls come before the GL view is built, and the prefs load, reporting and boot
     * events come last.
     */
    public void onCreate(Class cls, android.support.v4.app.FragmentActivity activity) {
        DebugLog.log("aaa");
        this.sdkVersion = android.os.Build.VERSION.SDK_INT;
        this.activity = activity;
        if (this.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_HARDWARE_ACCELERATED exists only from API 11.
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        this.packageName = this.activity.getPackageName();
        isKorean = false;
        isJapanese = false;
        // forceJapanese overrides the device locale; Korean is chosen only when the locale
        // language is "ko" and Japanese is not forced.
        if (this.config.forceJapanese
                || this.activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            isJapanese = true;
        } else if (this.activity.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
            isKorean = true;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        // Orientation comes from the configured screen size, not the device; equal width and
        // height count as portrait.
        if (this.config.screenWidth > this.config.screenHeight) {
            this.isLandscape = true;
        } else {
            this.isPortrait = true;
        }
        this.storeUrl =
                this.config.isAmazonStore ? "amzn://apps/android?p=": "market://details?id=";
        this.purchaseManager = null;
        this.rectUtils = new RectUtils();
        this.prefs = new Prefs(this);
        this.displayHelper = new FontRenderer(this);
        this.rankView = new RankView(this.config);
        this.adController = new AdController();
        // One SoundPlayer serves as both musicPlayer and audioController, so pausing or resuming
        // either one acts on the same object.
        this.musicPlayer = this.audioController = new SoundPlayer();
        this.padController = new PadController();
        this.sceneManager.attach(this);
        this.rankView.attach(this);
        this.audioController.attach(this);
        this.adController.init(this);
        this.padController.attach(this);
        this.startClass = cls;
        // Stores this package's versionCode in prefs; if the package manager cannot find it, the
        // exception is swallowed and nothing is stored.
        try {
            PackageInfo packageInfo =
                    this.activity.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                this.prefs.putInt("versionCode", packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        // highRes becomes 1 at density 1.0 or lower, then 2 when prefs.findPackage returns -1 for
        // this package, with the later check winning; otherwise FontRenderer's own value stays.
        if (this.density <= 1.0f) {
            this.displayHelper.highRes = 1;
        }
        if (this.prefs.findPackage(this.packageName) == -1) {
            this.displayHelper.highRes = 2;
        }

        // An opaque white frame holds the GL view, which is added to fill it.
        this.rootLayout = new FrameLayout(this.activity);
        this.rootLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        this.activity.setContentView(this.rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.renderer = new GameRenderer();
        this.renderer.attach(this);
        this.glView = new GameSurfaceView(this, this.activity);
        this.displayHelper.reset();
        // A GLSurfaceView takes its renderer once, before the view is attached to a window, so the
        // renderer is set before addView.
        this.glView.setRenderer(this.renderer);
        this.rootLayout.addView(this.glView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        this.titleBanner = new TitleUpperBanner(this);
        // The screen stays on, and the volume keys control music.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Clears the static queue, which outlives the activity, so no stale touches reach
        // dispatchTouch.
        pendingEvents.clear();
        DataBroadcastReceiver.initUserData(this);
        this.isFocused = true;
        this.prefs.load();
        // When prefs.findInstalledPackages finds the named package, image sharing is enabled and
        // the scene's fadingOut flag is set.
        if (this.prefs.findInstalledPackages("jp.naver.line.android", false).size() > 0) {
            this.imageShareEnabled = true;
            this.sceneManager.fadingOut = true;
        }
        new DeviceReporter(this).prepare();
        new DeviceReporter(this).execute();
        // Boot event sent to the configured tracker and labeled with the platform.
        sendEventWithLabel(
                this.activity, this.config.trackingId, "system", "boot", "android");
        sendEventWithLabel(
                this.activity,
                "UA-XXXXXXXX-X",
                "boot",
                "[a]" + this.config.appTag,
                "os_" + android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Takes one queued TouchEvent. Outside the ranking scene, the pad and then the rank view see
     * it first and swallow it while capturing or tap-ready. Otherwise a down starts a gesture, an
     * up may mark a tap and ends the gesture, and a move updates every kept pointer; each of these
     * feeds markTouchHit and the scene.
     */
    public void dispatchTouch(TouchEvent touchEvent) {
        int i = 0;
        int action = touchEvent.action;
        int pointerCount = touchEvent.pointerCount;
        // the second byte of the action holds the index of the pointer that changed
        int pointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & action) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Events whose changed pointer lies beyond maxTouchCount are dropped: action 0x0105 is
        // ACTION_POINTER_DOWN (5) for pointer (0x0105 & 0xff00) >> 8 = 1, so it passes only when
        // maxTouchCount is at least 2.
        if (pointerIndex < this.config.maxTouchCount) {
            if (!this.sceneManager.rankingScene) {
                this.padController.onTouch(touchEvent);
                if (this.padController.isCapturing) {
                    // Capture ends only on an up with a single pointer; every event while
                    // capturing, that one included, is swallowed.
                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && pointerCount == 1) {
                        this.padController.isCapturing = false;
                        return;
                    }
                    return;
                }
                this.rankView.onTouch(touchEvent);
                if (this.rankView.tapReady) {
                    // The rank view's tap state ends the same way as pad capture.
                    if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && pointerCount == 1) {
                        this.rankView.tapReady = false;
                        return;
                    }
                    return;
                }
            }
            // The masked action drops the pointer index, so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any pointer.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    TouchPoint touchPoint = touchEvent.points.get(pointerIndex);
                    if (touchPoint != null) {
                        // A down makes the touch point the start, last and current position,
                        // clears velocity and the tap flag, and marks pointer 0 as active.
                        touchState.startX = touchState.lastX = touchState.downX = touchPoint.x;
                        touchState.startY = touchState.lastY = touchState.downY = touchPoint.y;
                        touchState.velocityX = touchState.velocityY = 0.0f;
                        touchState.isTapped = false;
                        touchState.pointerId = 0;
                        markTouchHit(0, (int) touchPoint.x, (int) touchPoint.y);
                        this.sceneManager.checkRankingTap(pointerIndex, (int) touchPoint.x, (int) touchPoint.y);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    TouchPoint touchPoint2 = touchEvent.points.get(pointerIndex);
                    if (touchPoint2 != null) {
                        // downX and downY hold the latest position, because moves overwrite them;
                        // a tap is recorded when prefs.distance from there to the start is below
                        // 5.0, so a smaller drift still counts as a tap.
                        if (this.prefs.distance(
                                touchState.downX,
                                touchState.downY,
                                touchState.startX,
                                touchState.startY)
                                < 5.0f) {
                            touchState.isTapped = true;
                            touchState.tapX = touchState.downX;
                            touchState.tapY = touchState.downY;
                        }
                        touchState.pointerId = -1;
                        // The current and last positions go back to the -99999 unset value; the
                        // start stays until the next down.
                        touchState.lastX =
                                touchState.downX =
                                        touchState.lastY = touchState.downY = -99999.0f;
                        markTouchHit(2, (int) touchPoint2.x, (int) touchPoint2.y);
                        this.sceneManager.onTouchEnd(pointerIndex, (int) touchPoint2.x, (int) touchPoint2.y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every kept pointer updates touchState in turn, so the last one handled is
                    // what remains; its index i is passed to the scene.
                    while (i < pointerCount && i < this.config.maxTouchCount) {
                        TouchPoint touchPoint3 = touchEvent.points.get(i);
                        if (touchPoint3 != null) {
                            touchState.downX = touchPoint3.x;
                            touchState.downY = touchPoint3.y;
                            markTouchHit(1, (int) touchPoint3.x, (int) touchPoint3.y);
                            this.sceneManager.onTouchMove(i, (int) touchPoint3.x, (int) touchPoint3.y);
                        } else {
                            return;
                        }
                        i++;
                    }
                    break;
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLog.log("@@@@@ onWindowFocusChanged @@@@@");
        // Resumes audio only when focus returns after isFocused was cleared, so repeated focus
        // gains do not resume twice.
        if (hasFocus && !this.isFocused) {
            this.isFocused = true;
            if (this.audioController != null) {
                this.audioController.resume();
            }
        }
    }

    /**
     * Only the back key is handled; ranking, touch-enabled scenes and ads take it
     * before the exit dialog does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (this.sceneManager.rankingScene) {
            this.sceneManager.closeRankingRequested = true;
            return true;
        } else if (this.sceneManager.touchEnabled) {
            this.sceneManager.adsEnabled = true;
            return true;
        } else if (this.adController != null && this.adController.onBackPressed()) {
            return true;
        } else {
            // Audio is paused and focus cleared before the dialog is posted; cancel, NO and a
            // regained window focus undo both.
            if (this.audioController != null) {
                this.audioController.pause();
            }
            this.isFocused = false;
            // The dialog must be built and shown on the UI thread; the message follows the
            // language flags and is English when neither flag is set.
            this.activity.runOnUiThread(
                    new ExitDialogRunner(
                            this,
                            isJapanese
                                    ? "アプリを終了しますか？"
                                    : isKorean
                            ? "어플을 종료합니까?"
                            : "Do you want to close this game?"));
            return true;
        }
    }

    public void onStart() {
        DebugLog.log("@@@@@ onStart @@@@@");
        // Language flags are recomputed as in onCreate, so a locale change made while the game was
        // stopped takes effect.
        isKorean = false;
        isJapanese = false;
        if (this.config.forceJapanese
                || this.activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            isJapanese = true;
        } else if (this.activity.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
            isKorean = true;
        }
        if (this.purchaseManager != null) {
            this.purchaseManager.updateCancelState();
        }
        if (this.adController != null) {
            this.adController.onStart();
        }
        // Retried on every start; its own checks decide whether anything is sent.
        reportDeviceInfo();
        this.isStopped = false;
        this.sceneManager.onFinish();
    }

    public void onResume() {
        DebugLog.log("@@@@@ onResume @@@@@");
        // GLSurfaceView.onResume restarts the render thread that onPause paused, so the two calls
        // must stay paired.
        this.glView.onResume();
        if (this.adController != null) {
            this.adController.onResume();
        }
    }

    public void onPause() {
        DebugLog.log("@@@@@ onPause @@@@@");
        this.glView.onPause();
        // Clearing focus here lets onWindowFocusChanged resume audio when the window gains focus
        // again.
        this.isFocused = false;
        if (this.audioController != null) {
            this.audioController.pause();
        }
        if (this.adController != null) {
            this.adController.onPause();
        }
    }

    public void onStop() {
        DebugLog.log("@@@@@ onStop @@@@@");
        // Pauses only if onPause has not already cleared focus, so audio is not paused twice.
        if (this.isFocused) {
            this.isFocused = false;
            if (this.audioController != null) {
                this.audioController.pause();
            }
        }
        if (this.purchaseManager != null) {
            this.purchaseManager.stopObserving();
        }
        if (this.adController != null) {
            this.adController.onStop();
        }
        this.sceneManager.onBack();
        // A dialog left open is removed so the game does not return to it; isFocused stays false
        // until focus comes back.
        if (this.exitDialog != null) {
            android.support.v4.app.FragmentTransaction beginTransaction =
                    this.activity.getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(this.exitDialog);
            // The activity has saved its state before onStop, so a plain commit would throw.
            beginTransaction.commitAllowingStateLoss();
            this.exitDialog = null;
        }
        // Prefs are written on every stop, after the scene's onBack call.
        this.prefs.save();
        // Cleared again in onStart.
        this.isStopped = true;
    }

    public void onDestroy() {
        DebugLog.log("@@@@@ onDestroy @@@@@");
        // Releases ads, purchases and audio before the scene manager's onResume call.
        if (this.adController != null) {
            this.adController.onDestroy();
        }
        if (this.purchaseManager != null) {
            this.purchaseManager.dispose();
        }
        if (this.audioController != null) {
            this.audioController.release();
        }
        this.sceneManager.onResume();
    }
}
