package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.nend.android.NendAdView;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/**
 * One banner slot. Every second, on the UI thread, it checks its flags: a view flagged for
 * deletion fades out and is removed, and a new ad is loaded when one is asked for or the current
 * one has been up for REFRESH_TICKS seconds. The network is picked by the controller's weights.
 */
class BannerAd implements Runnable {

  /** Banner networks by weight name; "jishaAd" is the house GIF banner. */
  static final String[] bannerKinds = {"adMob", "nend", "iMobile", "adfuri", "jishaAd"};
  /**
   * run() posts itself every 1000 ms, so 30 ticks put about 30 seconds between rotations.
   */
  static final int REFRESH_TICKS = 30;

  GameController host;
  AdConfig settings;
  // the controller keeps the decoded house GIFs (movies) for every banner
  AdController controller;
  View adView = null;
  AnimatedImageView houseBannerView = null;
  LinearLayout adLayout = null;
  /** true while the banner is hidden. */
  boolean hidden = false;
  boolean adShown = false;
  /** true while the ad's full-screen view is open; no rotation meanwhile. */
  boolean fullScreenOpen = false;
  /** set when the fade-out of a deleted view has ended. */
  boolean cleared = false;
  /**
   * These flags are read by run() on the UI thread. They are volatile so that a write from another
   * thread is seen on the next tick.
   */
  volatile boolean needLoad = true;
  volatile boolean needsDelete = false;
  int failCount = 0;
  int adSize;
  String selectedAd = null;
  /**
   * Non-null while a placeholder holds the slot. loadAd() starts a new placeholder only when this
   * is null.
   */
  volatile Timer placeholderTimer = null;

  private int alignY;
  private float offsetX = 0;
  private float offsetY = 0;
  private int ticks = 0;
  private boolean destroyed = false;
  private Timer timer = null;
  private final ArrayList used = new ArrayList();
  /**
   * This handler is bound to the main looper, so run() always executes on the UI thread, whichever
   * thread calls startAdsense().
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  BannerAd(GameController host, int size, int align, boolean main) {
    this.host = host;
    settings = host.config;
    controller = host.adController;
    adSize = size;
    alignY = align;
  }

  /**
   * This constructor makes a 320x50 banner (size 50) shifted by y design units.
   */
  BannerAd(GameController host, float y, boolean main, int align) {
    this(host, 50, align, main);
    offsetY = y;
  }

  /** Width in layout units: the 300x250 rectangle or a 320x50 banner. */
  int getAdWidth() {
    // For example, size 250 gives 300 and size 50 gives 320.
    return adSize >= 250 ? 300 : 320;
  }

  /** Makes the banner's own layout; a banner placed in a list (addBanner isAd) is added there. */
  void createLayouts() {
    adLayout = new LinearLayout(host.activity);
    adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
  }

  /**
   * Clearing the animation stops an unfinished fade from hiding the new view. Resetting cleared
   * stops the next tick from removing it.
   */
  void initLayout(View view, LinearLayout.LayoutParams params) {
    if (adLayout == null) return;
    adLayout.clearAnimation();
    cleared = false;
    adLayout.removeAllViews();
    adLayout.addView(view, params);
  }

  /** Shows the banner and (re)starts its ticks; any thread. */
  public void startAdsense() {
    hidden = false;
    // Removing before posting means repeated starts never run two tick chains at once.
    handler.removeCallbacks(this);
    handler.post(this);
  }

  /**
   * The earlier timer is cancelled so only one refresh is pending. The long multiply keeps large
   * delays from overflowing int.
   */
  public void restartAfter(int seconds) {
    if (timer != null) timer.cancel();
    timer = new Timer();
    timer.schedule(new BannerRefreshTask(this), seconds * 1000L);
  }

  /**
   * After a failed load the next tick tries the next network; after 3 failures in a row the slot
   * waits for the next rotation.
   */
  void restartAdsense() {
    // Up to 3 failures in a row ask for a reload on the next tick.
    if (failCount < 3) {
      needLoad = true;
      return;
    }
    // With ticks reset, the next try comes a full REFRESH_TICKS later.
    failCount = 0;
    ticks = 0;
  }

  public void run() {
    // A direct call and a posted one would otherwise leave two ticks queued.
    handler.removeCallbacks(this);
    // Returning here ends the chain. Only startAdsense() posts it again.
    if (destroyed || host.rootLayout == null || !controller.adsAllowed()) return;
    if (adLayout == null) {
      createLayouts();
      // The layout is created on the first tick and added to the root layout.
      host.rootLayout.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }
    applyLayout();
    if (needsDelete) {
      needsDelete = false;
      AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
      fade.setDuration(500);
      // Fill-after keeps the layout transparent until removeAdView() clears the animation.
      fade.setFillAfter(true);
      fade.setAnimationListener(new AnimationEndListener(this));
      adLayout.startAnimation(fade);
    }
    // Removal happens on the first tick after the fade has ended.
    if (cleared) {
      cleared = false;
      removeAdView();
    }
    // needLoad loads even while a full-screen view is open. Ticks count only while none is open.
    if (needLoad || (!fullScreenOpen && ++ticks >= REFRESH_TICKS)) loadAd();
    handler.postDelayed(this, 1000);
  }

  private void loadAd() {
    // needLoad is cleared first, so a failure that sets it again during this load triggers another
    // try on the next tick.
    needLoad = false;
    ticks = 0;
    removeAdView();
    // A 300x250 slot draws from AdController.bannerNames. Other slots draw from bannerKinds.
    selectedAd = controller.pickAdName(adSize >= 250 ? AdController.bannerNames : bannerKinds, used);
    DebugLog.log("BannerAd load", selectedAd);
    if (selectedAd == null) {
      // nothing to show: a see-through placeholder holds the slot for a moment
      if (placeholderTimer == null) {
        placeholderTimer = new Timer();
        new PlaceholderShowTask(this).run();
      }
      return;
    }
    AdLoadListener listener = new AdLoadListener(this).setLabel(selectedAd);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    if (selectedAd.equals("adMob")) {
      AdView view = new AdView(host.activity);
      view.setAdSize(AdSize.BANNER);
      view.setAdUnitId(settings.admobBannerId);
      view.setAdListener(listener);
      adView = view;
      initLayout(view, params);
      view.loadAd(new AdRequest.Builder().build());
    } else if (selectedAd.equals("nend") || selectedAd.equals("nend250")) {
      NendAdView view = new NendAdView(host.activity, selectedAd.equals("nend") ? settings.nendId : settings.nend250Id);
      view.setListener(listener);
      adView = view;
      initLayout(view, params);
      view.loadAd();
    } else if (selectedAd.equals("iMobile")) {
      FrameLayout view = new FrameLayout(host.activity);
      adView = view;
      initLayout(view, params);
      ImobileSdkAd.showAd(host.activity, settings.imobileBannerSpotId, view);
      // These networks get no listener here, so the ad counts as shown at once.
      adShown = true;
    } else if (selectedAd.equals("adfuri")) {
      AdfurikunLayout view = new AdfurikunLayout(host.activity);
      view.setAdfurikunAppKey(settings.ownAdsOnly ? settings.ownAdfuriId : settings.adfuriBannerIds[0]);
      adView = view;
      initLayout(view, params);
      view.startRotateAd();
      view.onResume();
      adShown = true;
    } else if (selectedAd.equals("jishaAd")) {
      BannerItem item = pickHouseBanner();
      // No house banner came out of the draw, so another load is tried on the next tick.
      if (item == null) {
        needLoad = true;
        return;
      }
      // A GIF already decoded is reused. Otherwise it is loaded in the background.
      Movie movie = (Movie) controller.movies.get(item.id);
      if (movie != null) showBanner(null, movie, item.id);
      else new BannerGifLoadTask(this, item.id, item.id).execute();
    } else {
      // a network with no banner view here (adGene250)
      listener.onFail("no view");
    }
  }

  /** Weighted pick among the house banners. */
  private BannerItem pickHouseBanner() {
    // Example: weights 2 and 3 give total 5. The first item wins if random(5) < 2. Otherwise total
    // becomes 3 and the second wins if random(3) < 3, which always holds. Null when every weight
    // is 0.
    int total = 0;
    for (Object o : host.bannerItems) total += ((BannerItem) o).weight;
    for (Object o : host.bannerItems) {
      BannerItem item = (BannerItem) o;
      if (total > 0 && item.weight > 0 && host.prefs.random(total) < item.weight) return item;
      total -= item.weight;
    }
    return null;
  }

  /** Called from the loading thread: the view is built on the UI thread. */
  void showBanner(Drawable drawable, Movie movie, String id) {
    host.activity.runOnUiThread(new BannerDisplayTask(this, id, drawable, movie));
  }

  private void removeAdView() {
    // The view is released before its reference is dropped.
    if (adView instanceof AdView) ((AdView) adView).destroy();
    else if (adView instanceof AdfurikunLayout) ((AdfurikunLayout) adView).stopRotateAd();
    adView = null;
    houseBannerView = null;
    adShown = false;
    if (adLayout != null) {
      adLayout.clearAnimation();
      adLayout.removeAllViews();
    }
  }

  /** Applies visibility, alignment and offsets; UI thread. */
  void applyLayout() {
    if (adLayout == null) return;
    adLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    // Only a layout placed directly in the root layout has FrameLayout params to change.
    if (adLayout.getParent() != host.rootLayout) return;
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout.getLayoutParams();
    params.gravity = Gravity.CENTER_HORIZONTAL | (alignY == 0 ? Gravity.TOP : Gravity.BOTTOM);
    adLayout.setLayoutParams(params);
    // Offsets are in design units, scaled to pixels here.
    adLayout.setTranslationX(offsetX * host.displayHelper.scale);
    adLayout.setTranslationY(offsetY * host.displayHelper.scale);
  }

  public void setAlignY(int align) {
    alignY = align;
    // May be called from any thread. The layout change runs on the UI thread.
    host.activity.runOnUiThread(new BannerVisibilityRunnable(controller, this));
  }

  public void setOffsets(float x, float y) {
    offsetX = x;
    offsetY = y;
    host.activity.runOnUiThread(new BannerVisibilityRunnable(controller, this));
  }

  public void setOffsetY(float y) {
    setOffsets(offsetX, y);
  }

  /** Stops ticking and drops the current ad; a later start loads a new one. UI thread. */
  void onStop() {
    handler.removeCallbacks(this);
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    removeAdView();
    needLoad = true;
    // Only a destroyed slot leaves its parent. A stopped slot keeps its layout for the next start.
    if (destroyed && adLayout != null && adLayout.getParent() != null)
      ((ViewGroup) adLayout.getParent()).removeView(adLayout);
  }

  void destroy() {
    // Set before posting, so a tick that is already queued returns without work.
    destroyed = true;
    host.activity.runOnUiThread(new DestroyTask(this));
  }
}
