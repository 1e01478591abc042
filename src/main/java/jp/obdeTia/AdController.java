/*
 * Decides which ads to show and when, using a table of weights keyed by ad kind name (adCounts).
 * init must run first: it creates the table, fills defaults by language and settings, registers
 * the ad SDKs and adds the house ads. loadConfig then overlays a server string, reorders
 * networkNames by weight and zeroes any kind whose id is empty or whose SDK needs a newer Android
 * level. Wall, cut-in, end and icon ads are picked by pickAdName as a weighted random draw, and
 * the view work is posted to the UI thread through small Runnable classes. The paused,
 * adsenseStopped and adsDeleted flags gate banners and icons, and counters space out cut-ins;
 * banners live in a map keyed by index, with index 0 the main banner.
 */
package jp.obdeTia;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Movie;
import android.os.Build;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.obdeTia.parse.TextTokenizer;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;
import jp.tjkapp.adfurikunsdk.movieReward.AdfurikunMovieReward;

public class AdController {

  /**
   * Banner networks. The array is static and loadConfig rewrites it in place into rank order, so
   * after loading, index 0 holds the highest-weighted network.
   */
  static final String[] networkNames = {"adMob", "nend", "iMobile", "adfuri"};
  /**
   * Each of these name arrays lists keys of adCounts whose values act as weights for pickAdName.
   */
  static final String[] wallNames = {"wallAMOAD", "wallADFURI", "wallIMOBILE", "PRadmob"};
  static final String[] cutinNames = {"cutADFURI", "cutADMOB", "cutIMOBILE", "cutDTAP"};
  static final String[] endNames = {"endADFURI"};
  static final String[] iconNames = {"iconAST", "iconIMOBILE", "iconDTAP", "iconADFURI"};
  static final String[] bannerNames = {"nend250", "adGene250"};

  GameController host;
  AdConfig config;
  /**
   * Maps a kind name or a setting ("used", "jishaAd", "CUTinGAME" and so on) to its count. It
   * stays null until init, and getAdCount reads a missing key as 0.
   */
  HashMap<String, Integer> adCounts = null;
  HashMap<String, Integer> extraCounts = null;
  InterstitialAd interstitialAd = null;

  public HashMap<Integer, BannerAd> banners = new HashMap<Integer, BannerAd>();
  private AdfurikunMovieReward movieReward;
  AdTracker listener;

  private boolean iconHidden = false;
  IconLoader iconLoader = null;
  /**
   * Keyed by an Integer id: id / 100 selects the network of the child view (3 is a DirectTapIcon,
   * 4 an AdfurikunLayout) and id % 100 is the icon slot.
   */
  HashMap iconLayouts = new HashMap();
  HashMap iconAnimators = new HashMap();
  /** house icons by name (TitleUpperBanner) and decoded house GIF banners by id (BannerAd) */
  public HashMap iconCache = new HashMap();
  HashMap<String, Movie> movies = new HashMap<String, Movie>();

  /**
   * onBackPressed clears this flag the first time it finds it set, and returns true once for it.
   */
  public boolean endAdReady = false;

  int serial;
  private int wallCutinCount;
  private int gameCutinCount;
  private int rankCutinCount;
  /**
   * Set in init, so the first back cut-in waits a full CUTinBACK gap after start.
   */
  private long lastCutinTime;
  /**
   * When set, onResume performs one tickWallCutin and clears it, unless the i-mobile wall has been
   * shown.
   */
  boolean resumeCutinPending = false;
  boolean imobileWallShown = false;

  boolean adsEnabled = true;
  public boolean paused = false;
  public boolean adsenseStopped = false;

  /**
   * Persisted in prefs under "Ads" as 1 or 0 by setAdsDeleted, and read back in init.
   */
  boolean adsDeleted = false;
  /**
   * While set, setAdPaused ignores every call.
   */
  boolean locked = false;

  public HashMap wallIds = new HashMap();
  public HashMap cutinIds = new HashMap();
  public int jishaAdLevel = 2;
  public int bannerMode = 0;

  /**
   * Set before AdDataLoader is posted. While it is set, fetchServerAds returns at once.
   */
  boolean serverFetching = false;
  int retryCount = 1;
  public int lastIndex = 0;
  /**
   * Set only in onAdReady. Until then, unpausing neither shows icons nor fetches server data.
   */
  private boolean loaded = false;

  private boolean reviewEnabled = true;
  
  /**
   * Zeroes the weight of every kind that cannot run, so pickAdName and the has...Ad checks skip
   * it.
   */
  private void disableUnavailableAds() {
    // The "_wallADFURI" override is copied first, so the level and id checks below can still zero
    // it.
    if (adCounts.containsKey("_wallADFURI"))
      adCounts.put("wallADFURI", adCounts.get("_wallADFURI"));

    // A level below GINGERBREAD is also below GINGERBREAD_MR1, so such a device loses both groups
    // of kinds.
    if (host.sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
      adCounts.put("adMob", 0);
      adCounts.put("cutADMOB", 0);
      adCounts.put("wallAMOAD", 0);
    }

    if (host.sdkVersion < Build.VERSION_CODES.GINGERBREAD_MR1) {
      adCounts.put("cutADFURI", 0);
      adCounts.put("endADFURI", 0);
      adCounts.put("wallADFURI", 0);
      adCounts.put("adfuri", 0);
      adCounts.put("iMobile", 0);
      adCounts.put("wallIMOBILE", 0);
    }
    if (config.nendId.length() == 0)
      adCounts.put("nend", 0);
    if (config.nend250Id.length() == 0)
      adCounts.put("nend250", 0);
    if (config.imobileBannerSpotId.length() == 0)
      adCounts.put("iMobile", 0);
    if (config.imobileWallSpotId.length() == 0)
      adCounts.put("wallIMOBILE", 0);
    if (config.imobileCutinSpotId.length() == 0)
      adCounts.put("cutIMOBILE", 0);
    if (config.astIconId.length() == 0)
      adCounts.put("iconAST", 0);
    // In own-ads-only mode, the adfuri banner depends on ownAdfuriId rather than the regular
    // Adfurikun ids.
    if (config.ownAdsOnly) { //自社広告のみ
    	if(config.ownAdfuriId.length() == 0)
    		adCounts.put("adfuri", 0);
    }
    else {
    	if(config.adfuriBannerIds[0].length() == 0)
    		adCounts.put("adfuri", 0);
    	if (config.adfuriIntersId.length() == 0) {
    	  adCounts.put("cutADFURI", 0);
    	  adCounts.put("endADFURI", 0);
    	}
    	if (config.adfuriWallId.length() == 0) {
    	  adCounts.put("wallADFURI", 0);
    	}
    }
    
    if (config.directTapId.length() == 0) {
      adCounts.put("cutDTAP", 0);
      adCounts.put("iconDTAP", 0);
    }
  }
  
  /**
   * Reads name~count pairs into adCounts, then derives the network order and flags from them. It
   * needs init to have created adCounts.
   */
  void loadConfig( String s ){
    TextTokenizer t = new TextTokenizer(s);
    // name~count~name~count...
    while(true) {
      String name = t.nextToken("~");
      if( name == null ) break;
      int count = -1;
      try{
        // A missing count or one that is not a number throws NumberFormatException and ends
        // parsing, keeping the pairs read so far. For example, "adMob~30~nend~x" stores only adMob
        // = 30.
        count = Integer.parseInt( t.nextToken("~") );
        adCounts.put(name,count);
      }catch(NumberFormatException e){
        break;
      }
    }
    
    // rank the networks by count, highest first; ties keep their order
    String ns[] = new String[ networkNames.length ];
    for( int i=0; i<ns.length; i++ ) ns[i] = networkNames[i];
    // The rank of a network is the number of others with a higher count, or with an equal count
    // and an earlier index, so ranks form a permutation. For example, with adMob 50, nend 70,
    // iMobile 0 and adfuri 70, the order becomes nend, adfuri, adMob, iMobile.
    for( int i=0; i<ns.length; i++ ){
      int rank = 0;
      int n = getAdCount(ns[i]);
      for( int j=0; j<ns.length; j++ ){
        if( i==j ) continue;
        if( n < getAdCount(ns[j]) || ( n == getAdCount(ns[j]) && i > j ) )
          rank++;
      }
      // The ranking uses counts from before disableUnavailableAds, so a network zeroed later keeps
      // its position.
      networkNames[rank] = ns[i];
    }
    
    adsEnabled = true;
    // Only "used" values of 1, 2 or 3 leave adsEnabled on, and adsAllowed depends on that flag.
    if( getAdCount("used") != 1 && getAdCount("used") != 2 && getAdCount("used") != 3 ){
      adsEnabled = false;
    }
    disableUnavailableAds();
    jishaAdLevel = getAdCount("jishaAd");
    // A missing "review" key reads as 0, so only an explicit -1 turns review off.
    reviewEnabled = getAdCount("review") != -1;
    // Debug builds force these weights after the zeroing step, so the adfuri banner and icon are
    // picked even without ids.
    if (AdConfig.isDebug) {
      adCounts.put("adfuri", 999999);
      adCounts.put("iconADFURI", 999999);
    }
    // This runs last, so the icon weights reflect the final counts.
    updateIconEntries();
  }

  /**
   * The title banner's icon slot (GameController.iconEntries): one entry per icon network weighted
   * by its count, and the house icon weighted by jishaAd. Entries are kept so their views stay.
   */
  void updateIconEntries() {
    for (int i = 0; i < iconNames.length; i++) {
      // substring(4) drops the four-letter "icon" prefix, turning "iconDTAP" into "DTAP". Existing
      // entries are reused and only their weight changes.
      IconEntry e = IconEntry.find(host.iconEntries, iconNames[i].substring(4));
      if (e == null) host.iconEntries.add(e = new IconEntry(iconNames[i].substring(4), "ad"));
      e.weight = getAdCount(iconNames[i]);
    }
    IconEntry e = IconEntry.find(host.iconEntries, "AKUNOSOSHIKI");
    if (e == null) host.iconEntries.add(e = new IconEntry("AKUNOSOSHIKI", "house"));
    e.weight = jishaAdLevel;
  }

  /**
   * Shows a cut-in on every n-th call, with n taken from CUTinWALL. For n = 3, the third call
   * shows one and resets the counter, even if showCutinAd declines.
   */
  final void tickWallCutin() {
    if (config.adsDisabled) return;
    int n = getAdCount("CUTinWALL");
    if (n == 0) return;

    if (++wallCutinCount >= n) {
      showCutinAd();
      wallCutinCount = 0;
    }
  }

  /**
   * Sets up the host links, banner 0 and the count table, then seeds defaults, registers the SDKs
   * and adds the house ads. getAdCount and loadConfig must not be called before this.
   */
  public void init(GameController host) {
    this.host = host;
    config = host.config;
    banners.put(0,new BannerAd(host, config.mainBannerSize, config.mainBannerAlign, true));

    listener = new AdTracker(host);

    DebugLog.log("AdController");

    adCounts = new HashMap<String, Integer>();
    extraCounts = new HashMap<String, Integer>();
    
    // A stored "Ads" value of 1 keeps ads removed from an earlier session.
    Number b = host.prefs.getNumber("Ads");
    if (b != null && b.intValue() == 1) {
      adsDeleted = true;
    }
    lastCutinTime = System.currentTimeMillis();

    adCounts.put("used", 1);
    adCounts.put("jishaAd", 2);

    // Every known kind starts at 0, so only the defaults set below are enabled.
    for (int i = 0; i < networkNames.length; i++)
      adCounts.put(networkNames[i], 0);
    for (int i = 0; i < wallNames.length; i++)
      adCounts.put(wallNames[i], 0);
    for (int i = 0; i < cutinNames.length; i++)
      adCounts.put(cutinNames[i], 0);
    for (int i = 0; i < iconNames.length; i++)
      adCounts.put(iconNames[i], 0);
    for (int i = 0; i < bannerNames.length; i++)
      adCounts.put(bannerNames[i], 0);

    // With ads disabled by config, setAdsDeleted(true) also stops and pauses ads, but does not
    // write the preference.
    if (config.adsDisabled) {
      setAdsDeleted(true);
    }
    else if (!config.ownAdsOnly) {
      if (GameController.isJapanese) {
        adCounts.put("adfuri", 50);
        adCounts.put("cutADFURI", 1);
        adCounts.put("endADFURI", 1);
        adCounts.put("wallADFURI", 10);
        adCounts.put("iconAST", 1);
        adCounts.put("PRadmob", 0);
      } else {
        adCounts.put("adMob", 50);
        adCounts.put("cutADMOB", 1);
        adCounts.put("endADFURI", 1);
        adCounts.put("iconDTAP", 1);
        adCounts.put("PRadmob", 1);
      }
      adCounts.put("CUTinGAME", 5);
      adCounts.put("CUTinRANK", 3);
      adCounts.put("CUTinWALL", 3);
    } else
    {
      adCounts.put("adfuri", 50);
    }

    // SDK setup is gated by the same Android levels that disableUnavailableAds uses.
    if (!config.ownAdsOnly && !config.adsDisabled) {
      if (host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
        AMoAdSdk.sendUUID(host.activity);
      }

      if (host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1) {
        //adfuri
        if (config.adfuriIntersId.length() > 0) {
          String msg;
          msg = GameController.isJapanese ? "オススメアプリ" : "HOT APP";
          // Two interstitial settings are registered on the same id. Index 1, the one with the
          // "END the App" button, is the slot onBackPressed checks and shows.
          AdfurikunIntersAd.addIntersAdSetting(host.activity, config.adfuriIntersId,
              msg, 1, 0, GameController.isJapanese ? "チェックする" : "Check it", "");
          msg = GameController.isJapanese ? "オススメアプリ" : "HOT APP";
          // Registered second, so this is slot 1, the one onBackPressed shows.
          AdfurikunIntersAd.addIntersAdSetting(host.activity, config.adfuriIntersId,
              msg, 1, 0, GameController.isJapanese ? "チェックする" : "Check it", GameController.isJapanese ? "アプリ終了" : "END the App");
        }
        if (config.adfuriWallId.length() > 0) {
          AdfurikunWallAd.initializeWallAdSetting(host.activity, config.adfuriWallId);
        }
        // Created only when an id is set. Every later use checks for null.
        if( config.movieRewardId.length() > 0 ) 
      	   movieReward = new AdfurikunMovieReward( config.movieRewardId, host.activity );
        //imobile
        if (config.imobileBannerSpotId.length() > 0) {
          ImobileSdkAd.registerSpotInline(host.activity, config.imobilePublisherId, config.imobileMediaId, config.imobileBannerSpotId);
        }
        if (config.imobileExtraSpotId.length() > 0) {
          ImobileSdkAd.registerSpotInline(host.activity, config.imobilePublisherId, config.imobileMediaId, config.imobileExtraSpotId);
        }
        // Full-screen spots are registered and started here so that they load before they are
        // shown.
        if (config.imobileWallSpotId.length() > 0) {
          ImobileSdkAd.registerSpotFullScreen(host.activity, config.imobilePublisherId, config.imobileMediaId, config.imobileWallSpotId);
          ImobileSdkAd.start(config.imobileWallSpotId);
        }
        if (config.imobileCutinSpotId.length() > 0) {
          ImobileSdkAd.registerSpotFullScreen(host.activity, config.imobilePublisherId, config.imobileMediaId, config.imobileCutinSpotId);
          ImobileSdkAd.start(config.imobileCutinSpotId);
        }
      }

      if (config.directTapId.length() > 0) {
        new DirectTap.Starter(host.activity, config.directTapId)
            .setFullScreenOrientation(host.isPortrait ? 2 : 3)
            .setTestMode(AdConfig.isDebug)
            .start();
      }
    }

    // The AdMob interstitial also loads in own-ads-only mode, as long as ads are not disabled.
    if (!config.adsDisabled) {
      if (host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD)
        loadAdmobInterstitial();
    }
    // Runs again so the defaults above are zeroed for empty ids. loadConfig repeats this for
    // server counts.
    disableUnavailableAds();
    updateIconEntries();
    // the house ads of the settings, for the title banner and the banners' jishaAd turn
    for (int i = 0; i < config.houseAdIds.length; i++) {
      BannerItem item = new BannerItem();
      item.id = config.houseAdIds[i];
      item.path = item.packageName = config.houseAdPaths[i];
      item.weight = config.houseAdWeights[i];
      item.texts = config.houseAdTexts[i];
      host.bannerItems.add(item);
    }
  }

  public void setIconHidden(boolean b) {
    iconHidden = b;
  }

  /**
   * Replaces any previous interstitial with a new one for admobInterstitialId and starts loading
   * it.
   */
  final void loadAdmobInterstitial() {
    DebugLog.log("loadAdmobInterstitialAd");
    interstitialAd = new InterstitialAd(host.activity);
    interstitialAd.setAdUnitId(config.admobInterstitialId);
    
    AdRequest adRequest;
    adRequest =  new AdRequest.Builder().build();
    
    // Debug builds replace the request with one that registers test devices.
    if(AdConfig.isDebug){
      adRequest = new AdRequest.Builder()
      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
      .addTestDevice("56A992FA5D12D8989DD10DED65EF9014")
      .addTestDevice("9AC9E6924AF601F31C81D9B5C4361469")
      
      .build();
    }
    
    
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Returns 0 for an unknown name, so a misspelled kind is simply never picked.
   */
  int getAdCount(String id) {
    return adCounts.containsKey(id) ? adCounts.get(id) : 0;
  }

  /**
   * Hides the icons, then releases or stops the network view in each slot below 10 and detaches
   * its layout. The layouts stay in iconLayouts so they can be attached again, and slots 10 and
   * above are left in place.
   */
  private void removeAdIcons(){
    DebugLog.log("_deleteAdIcon");

    hideAdIcon();
    final Iterator<Integer> i = iconLayouts.keySet().iterator();
    while (i.hasNext()) {
      final Integer id = i.next();
      if (id % 100 >= 10) continue;
      FrameLayout l = (FrameLayout)iconLayouts.get(id);
      if( l.getChildAt(0) != null ){
      	if( (id / 100) == 3 )
      		((DirectTapIcon)l.getChildAt(0)).release();
      	else if((id / 100) == 4){
      		((AdfurikunLayout)l.getChildAt(0)).nextAd();
      		((AdfurikunLayout)l.getChildAt(0)).stopRotateAd();
      	}
      }
      // The parent is cast to FrameLayout, so a layout must only ever be added to a FrameLayout.
      FrameLayout viewGroup = (FrameLayout)l.getParent();
      if (viewGroup != null)
        viewGroup.removeView(l);
    }
  }

  /**
   * Only Adfurikun icon views (id / 100 == 4) take part in lifecycle forwarding, here and in
   * pauseAdIcons.
   */
  private void resumeAdIcons() {
    for (final Integer id : (Set<Integer>) iconLayouts.keySet()) {
      final FrameLayout l = (FrameLayout) iconLayouts.get(id);
      if (l.getChildAt(0) != null && (id / 100) == 4)
        ((AdfurikunLayout) l.getChildAt(0)).onResume();
    }
  }

  private void pauseAdIcons() {
    for (final Integer id : (Set<Integer>) iconLayouts.keySet()) {
      final FrameLayout l = (FrameLayout) iconLayouts.get(id);
      if (l.getChildAt(0) != null && (id / 100) == 4)
        ((AdfurikunLayout) l.getChildAt(0)).onPause();
    }
  }

  /**
   * With n = 0, fs is never read and all icons are removed. Otherwise each attached slot in
   * [offset, offset + n) is moved by its fs row, scaled by displayHelper.scale, over 600 ms.
   */
  void animateIcons(float[][] fs, int n, int offset) {
    if (n == 0) {
      removeAdIcons();
      return;
    }
    for (final Integer id : (Set<Integer>) iconLayouts.keySet()) {
      DebugLog.log("isasasasaa", id, n, offset);
      // For example, with offset 2 and n 3, slots 2, 3 and 4 use fs[0], fs[1] and fs[2].
      if (id % 100 < offset || id % 100 >= n + offset) continue;
      FrameLayout l = (FrameLayout) iconLayouts.get(id);
      if (l.getParent() == null) continue;
      float dx = fs[id % 100 - offset][0] * host.displayHelper.scale;
      float dy = fs[id % 100 - offset][1] * host.displayHelper.scale;
      ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(l,
          PropertyValuesHolder.ofFloat("translationX", l.getX(), dx + l.getX()),
          PropertyValuesHolder.ofFloat("translationY", l.getY(), dy + l.getY()))
          .setDuration(600L);
      // A new animation for the same slot replaces the stored one.
      iconAnimators.put(id, animator);
      animator.addListener(new IconAnimatorListener(this, l, id));
      animator.start();
    }
  }

  public boolean hasWallAd() {
    if (host.config.ownAdsOnly) return false;
    if (config.adsDisabled) return false;

    for (int i = 0; i < wallNames.length; i++) {
      if (getAdCount(wallNames[i]) != 0)
        return true;
    }
    return false;
  }

  public void showWallAd() {
    if (host.config.ownAdsOnly) return;
    if (config.adsDisabled) return;
    final String s = pickAdName(wallNames,new ArrayList());
    DebugLog.log("showWallAd", s);
    if (s == null) return;

    host.activity.runOnUiThread(new WallAdRunnable(this, s));
  }

  /**
   * Hides icons and stops banners before the full-screen wall. imobileWallShown then keeps
   * onResume from adding a cut-in.
   */
  void showImobileWall() {
    DebugLog.log("showImobileWall");
    hideAdIcon();
    for (BannerAd b : banners.values())
      b.onStop();
    imobileWallShown = true;
    ImobileSdkAd.setImobileSdkAdListener(config.imobileWallSpotId, new ImobileWallListener(this));
    ImobileSdkAd.showAd(host.activity, config.imobileWallSpotId);
  }

  /**
   * Differs from adsAllowed: this checks "used" != 0 and adsDisabled, while adsAllowed checks
   * adsEnabled, which needs "used" to be 1, 2 or 3.
   */
  private boolean canShowAds() {
    return !adsDeleted && !adsenseStopped && !paused &&
        getAdCount("used") != 0 && !config.adsDisabled;
  }

  // picks one of the kinds at random, weighted by its count
  String pickAdName(String[] kinds, ArrayList used) {
    String key = null;

    int total = 0;

    if( used.size() == 0 )
    for (int i = 0; i < kinds.length; i++) {
      int k = getAdCount(kinds[i]);
      if (k > 0) used.add(kinds[i]);
    }
    
    for( String s : (ArrayList<String>)used ){
      total += getAdCount(s);
      DebugLog.log("get", s, getAdCount(s), total);
    }
    
    // Each candidate wins when random(total) is below its count; otherwise its count leaves the
    // total. With counts 1 and 3, the first wins when random(4) < 1, and the second then gets
    // random(3) < 3. Once reached, the last candidate's count equals the remaining total. Null
    // means nothing has a positive count.
    for (String k : (ArrayList<String>)used) {
      final int n = getAdCount(k);
      DebugLog.log("getAdName", k, getAdCount(k), total);

      if (total > 0 && n > 0 && host.prefs.random(total) < n) {
        key = k;
        // The loop breaks right after this removal, so the list iterator does not advance past it.
        used.remove(k);
        break;
      }
      total -= n;
    }
    return key;
  }

  /**
   * Places icons with all-zero shifts, starting at slot 0.
   */
  public int moveIcons(float[][] fs, int n) {
    float[][] ss = new float[n][2];
    for (int i = 0; i < n; i++) {
      ss[i][0] = 0;
      ss[i][1] = 0;
    }

    return moveIconsAnimated(fs, ss, n, 0);
  }

  /**
   * Returns n once placement is posted, or 0 if no icon ad can show. Placement itself runs later
   * on the UI thread.
   */
  public int moveIconsAnimated(final float[][] fs, final float[][] ss, final int n, final int shift) {
    try {
    	if(!hasIconAd()) return 0;

    	host.activity.runOnUiThread( new IconPlaceRunnable( this, fs, n, shift, ss ) );
    } catch (IllegalArgumentException ee) {
    }
    return n;
  }

  public boolean hasIconAd() {
    if (host.config.ownAdsOnly) return false;
    if (!canShowAds()) return false;
    if (iconHidden) return false;

    for (int i = 0; i < iconNames.length; i++) {
      if (getAdCount(iconNames[i]) != 0)
        return true;
    }
    return false;
  }

  /**
   * Called with n = 0 and fs = null by refreshIcons.
   */
  public void moveIconsTo(float[][] fs, int n, int offset) {
  	host.activity.runOnUiThread( new IconAnimateRunnable( this, fs, n, offset ) );
  }

  public void refreshIcons() {
    moveIconsTo( null, 0, 0 );
  }

  public void showAdIcon() {
      
    if (!hasIconAd()) return;
    DebugLog.log("showAdIcon");

    host.activity.runOnUiThread( new ShowIconRunnable( this ) );
    	
  }

  public void hideAdIcon() {
    DebugLog.log("hideAdIcon");

	host.activity.runOnUiThread( new HideIconRunnable( this ) );
  }

  public boolean adsAllowed() {
    return !adsDeleted && adsEnabled && !paused && !adsenseStopped;
  }

  // 		====================   BANNER
  public void showBannerAds(){
	  host.activity.runOnUiThread( new ShowBannersRunnable( this ) );
  }

  public void refreshBanners() {
    final Iterator<BannerAd> i = banners.values().iterator();
    while (i.hasNext()) {
      final BannerAd b = i.next();
      b.startAdsense();
    }

  }

  /**
   * Does nothing after ads are deleted or when "used" is 0. It clears the flags directly rather
   * than through setAdPaused, so locked is not consulted.
   */
  public void resumeAds() {
    if (adsDeleted || getAdCount("used") == 0) return;
    adsenseStopped = false;
    paused = false;
    for (BannerAd b : banners.values())
      b.startAdsense();
    showAdIcon();
  }

  /**
   * The hidden flags are set on the calling thread before the view work is posted.
   */
  public void hideBanners() {
    final Iterator<BannerAd> i = banners.values().iterator();
    while (i.hasNext()) {
      final BannerAd b = i.next();
      b.hidden = true;
    }
    host.activity.runOnUiThread( new HideBannersRunnable( this ) );
  }

  /**
   * Requires banner 0. init creates it, and removeBanner(0) or onDestroy removes it.
   */
  public boolean hasBanner0() {
    return banners.get(0).adView != null;
  }

  public String pickIconAd() {
    return pickAdName(iconNames, new ArrayList());
  }

  public void showAdIconNow() {
    if( host.prefs.isAdSuppressed() ) return;

    host.activity.runOnUiThread( new ShowAdNowRunnable( this ) );
  }

  public void addBannerAt(int n, float y, int alignY) {
    addBanner(n, y, alignY, false);
  }

  /**
   * Does nothing if index n already has a banner. For ad banners, the layouts are built before the
   * first request.
   */
  public void addBanner(int n, float y, int alignY, boolean isAd) {
    DebugLog.log("addBanner", n);
    System.out.println("addBanner"+n);

    if( !banners.containsKey(n) ){
      BannerAd b = new BannerAd( host, y, false, alignY );
      banners.put(n, b);
      if (isAd)
        b.createLayouts();

      b.startAdsense();
    }
  }

  public void setBannerType(int n, int alignY) {
    BannerAd b = (BannerAd) banners.get(n);
        if( b != null ) b.setAlignY( alignY );
  }

  public void moveBanner(int n, float xv, float yv) {
    moveBannerTo(n, xv, yv);
  }

  public void moveBannerTo(int n, float x, float y) {
        BannerAd b = (BannerAd) banners.get(n);
        if( b != null ) b.setOffsets(x, y);
  }

  public void setBannerY(int n, final float y) {
        BannerAd b = (BannerAd)banners.get(n);
    // The value is the banner's Y offset.
    if( b != null )
        b.setOffsetY(y);

  }

  public void setBannerHidden(int n, boolean hidden) {
    BannerAd banner = (BannerAd)banners.get(n);
    if (banner != null) {
	      DebugLog.log("setBannerHidden", hidden);

	      banner.hidden = hidden;
	      host.activity.runOnUiThread( new BannerVisibilityRunnable( this, banner ) );
    }
  }

  public void removeBanner(int n) {
    System.out.println("destroyBanner"+n);

    DebugLog.log("deleteBanner", n);
    if( banners.get(n) == null ) return;
    ((BannerAd)banners.get(n)).destroy();
    banners.remove(n);
  }

  /**
   * Pausing hides every banner and the icons. Unpausing, once ads are loaded and not stopped,
   * shows icons and then, when random(10) is 0, fetches server data; otherwise each banner is
   * restarted through restartAfter(1).
   */
  public void setAdPaused(boolean b) {
    DebugLog.log("setAdPause", b, loaded, locked);
    if (locked) return;
    paused = b;

    if (paused) {
      for (final Integer i : banners.keySet())
        setBannerHidden(i, true);
      hideAdIcon();
    } else {
      if (!adsenseStopped && loaded ) {
        showAdIcon();
        if(host.prefs.random(10) == 0 )  
        	fetchServerAds( config.adServerKey );
        else{
        	for (java.util.Map.Entry<Integer, BannerAd> r : banners.entrySet()) {
				r.getValue().restartAfter(1);
				
			}
        }
      }
    }
  }

  /**
   * Deleting ads also stops and pauses them through setAdsenseStopped and setAdPaused. The flag is
   * persisted only when config does not disable ads.
   */
  public void setAdsDeleted(boolean b) {
    DebugLog.log("isUserBuyAdsDelete ", b);
    adsDeleted = b;
    setAdsenseStopped( b );
    if (!config.adsDisabled) host.prefs.putInt("Ads", b ? 1 : 0);
  }

  public void setAdsenseStopped(boolean b) {
    DebugLog.log("stopAdsense", b);
    adsenseStopped = b;
    setAdPaused(b );
  }

  /**
   * In own-ads-only mode the banners restart without a server fetch. Otherwise one AdDataLoader is
   * posted, and later calls return until serverFetching is cleared.
   */
  private void fetchServerAds(final String name) {
    DebugLog.log("サバからアドデータ取得する？", loaded, adsDeleted, serverFetching);
    if (adsDeleted) return;
    if( serverFetching ) return;

    if( config.ownAdsOnly ){
      for( BannerAd ba : banners.values() ){
        ba.startAdsense();
      }
    }else if(!config.adsDisabled){
      serverFetching = true;
      host.activity.runOnUiThread( new AdDataLoader( this, name ) );
      
    }else return;

  }

  /**
   * setAdPaused(false) runs while loaded is still false, so it only clears paused. Setting loaded
   * afterwards lets later unpauses show icons.
   */
  public void onAdReady() {
  
    setAdPaused(false);
    loaded = true;

    fetchServerAds(config.adServerKey);
    // the intro has ended: the title screen shows its banner
    showAdIconNow();
  }

  public void onRankingOpen() {
    hideAdIcon();
  }

  
  
  /**
   * Unpauses when the activity was paused or banner 0 has no ad view yet, then tries a back
   * cut-in.
   */
  void onStart() {
    DebugLog.log("onStart setAdPause", paused, hasBanner0());
    boolean adLoaded = hasBanner0();

    if (paused || !adLoaded) {
      setAdPaused(false);
    }
    tryBackCutin();
  }

  void onStop() {
    // Sets paused directly, bypassing locked and the banner hiding done in setAdPaused.
    paused = true;
    final Iterator<BannerAd> i = banners.values().iterator();
    while (i.hasNext()) {
      final BannerAd b = i.next();
      b.onStop();
    }
  }

  void onPause() {
    if (iconLoader != null) iconLoader.stopLoading();
    if(host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1)
    	ImobileSdkAd.stopAll();
    
    if( movieReward != null )
    	movieReward.onPause();
    
    pauseAdIcons();
  }

  void onResume() {
    DebugLog.log("onResume");
    if (iconLoader != null) iconLoader.startLoading();

    if(host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1)
    	ImobileSdkAd.startAll();
    
    // The movie reward is reloaded on every resume, after the SDK's own onResume.
    if( movieReward != null ){
    	movieReward.onResume();
    	movieReward.reload();
    }

    if (resumeCutinPending && !imobileWallShown) {
      resumeCutinPending = false;
      tickWallCutin();
    }

    resumeAdIcons();
  }

  /**
   * After this the banners map is empty, so hasBanner0 can no longer be called.
   */
  void onDestroy() {
      if(host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1){
    	  AdfurikunWallAd.adfurikunWallAdFinalizeAll();
    	  AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
      } 
      if(host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1)
    	  ImobileSdkAd.activityDestory();

      if(movieReward != null){
    	  movieReward.onDestroy();
    	  movieReward = null;
      }
      final Iterator<BannerAd> i = banners.values().iterator();
      while (i.hasNext()) {
    	  final BannerAd b = i.next();
    	  b.destroy();
      }
      banners.clear();
  }
 
  /**
   * Returns true when the back press is consumed by an end ad. A pending endAdReady is consumed
   * first.
   */
  public boolean onBackPressed(){
		if (config.noEndAd) return false;
			if (endAdReady) {
			endAdReady = false;
			return true;
		}
			String adName = pickAdName(endNames, new ArrayList<String>());
		if (adName == null) return false;
		if (config.ownAdsOnly || config.adsDisabled) return false;

		if (adName.equals("endADFURI")) {
			// Shows interstitial slot 1, registered in init with the end-app button, only if it
			// has finished loading; otherwise the press is not consumed.
			if (AdfurikunIntersAd.isLoadFinished(1)) {
				AdfurikunIntersAd.showIntersAd(host.activity, 1, listener);
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a cut-in at most once per CUTinBACK hours. lastCutinTime is updated only here and in
	 * init.
	 */
	public boolean tryBackCutin() {
		if (config.adsDisabled) return false;
		if(host.prefs.isAdSuppressed()) return false;
		int n = getAdCount("CUTinBACK");
		if (n == 0) return false;
		// n is the gap in hours; for example, n = 5 needs 5 hours since the last one.
		if ( System.currentTimeMillis() - lastCutinTime >= n * 60 * 60 * 1000L) {
			DebugLog.log("showCutinAdinBack");
			lastCutinTime = System.currentTimeMillis();

			return showCutinAd();
		}
		return false;
	}

	public void tryRankCutin() {
		if (config.adsDisabled) return;

		int n = getAdCount("CUTinRANK");
		if (n == 0) return;
		// Shows on every n-th ranking open, with n taken from CUTinRANK. The counter resets
		// whether or not the cut-in shows.
		if (++rankCutinCount >= n) {
			showCutinAd();
			rankCutinCount = 0;
		}
	}

	public boolean tryGameCutin() {
		if (config.adsDisabled) return false;
		
		int n = getAdCount("CUTinGAME");
		
		if (n == 0) return false;

		// The counter resets before the attempt, and the result of showCutinAd is returned to the
		// caller.
		if (++gameCutinCount >= n) {
			gameCutinCount = 0;
			return showCutinAd();
		}
		return false;
	}

	/**
	 * Returns true as soon as a cut-in kind is picked and posted. Whether the network actually has
	 * an ad ready is not checked here.
	 */
	public boolean showCutinAd() {
	    if (host.config.ownAdsOnly) return false;
	    if (config.adsDisabled) return false;

	    if (!canShowAds()) return false;

	    final String adName = pickAdName(cutinNames, new ArrayList());

	    DebugLog.log("showCutinAd  " + adName);
	    if (adName == null) return false;

	    // i-mobile full-screen spots are restarted before a cut-in is shown, since onPause stops
	    // all of them.
	    if (adName.equals("cutIMOBILE") && host.sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1)
	      ImobileSdkAd.startAll();
	    
	    host.activity.runOnUiThread( new CutinAdRunnable( this, adName ) );

	    return true;
	  }
}
