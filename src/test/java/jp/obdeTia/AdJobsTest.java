/*
 * Drives the whole started game through ShellHost under Robolectric on an 800 by 480 landscape
 * screen, and checks each ad job by the effect it has. The jobs covered are the settings fetch,
 * banner rotation, icon placement, cut-in counts, offer walls, the end ad, ad removal, the movie
 * reward and the title house banner. setUp clears analytics hits, the log and the SDKs' static
 * state. start() builds the host, passes the intro and waits for the settings answer. shows()
 * counts the ads put up from their log lines, so tests compare counts before and after an action.
 * Private fields are read or set through reflection.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gameservers.GameServers;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import net.nend.android.NendAdView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The ad jobs of #5 (A1-A9), each through the started program and the servers stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AdJobsTest {
    /**
     * Set by start(), start2() or directly by a test; tearDown only cleans up when it has been
     * set.
     */
    ShellHost host;
    AdController ads;

    @Before
    public void setUp() {
        // Cleared so that a9's click check sees only hits sent in this run.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits().clear();
        // Cleared so that shows() and logs() count only this test's messages.
        ShadowLog.clear();
        // the SDK stand-ins keep their settings in statics: start each run without those of an earlier one
        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
        ImobileSdkAd.activityDestory();
    }

    @After
    public void tearDown() {
        if (host != null) {
            // a7 destroys the activity itself, so the check keeps tearDown from running the
            // lifecycle a second time.
            if (!host.activity.isDestroyed()) host.controller.pause().stop().destroy();
            host.close();
        }
    }

    /** Starts the program, runs past the intro and waits for the ad settings answer. */
    void start() throws Exception {
        host = new ShellHost();
        ads = host.game.adController;
        host.passIntro();
        // The settings answer arrives off the main thread, so await polls until serverFetching
        // drops.
        assertTrue(host.await(() -> !ads.serverFetching));
        // Runs the main-thread work posted while the answer was applied, such as the banner setup.
        host.idle();
    }

    /** Ads the stand-ins have put up (cut-ins, walls, interstitials), as they log them. */
    static int shows() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Three message forms mark an ad put up on screen; each matching log line counts once.
            if (item.msg.startsWith("shown") || item.msg.contains("ad shown") || item.msg.startsWith("showWall")) n++;
        }
        return n;
    }

    /** Closes an interstitial dialog left open, so its slot loads again. */
    void closeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        host.idle();
    }

    @Test
    public void a1StartUpFetchesTheSettingsFromTheServer() throws Exception {
        start();
        GameServers.Request request = null;
        for (GameServers.Request r : GameServers.received) {
            // The last request to the settings path is the one kept.
            if (r.path.equals("/php/adServerDataLoad.php")) request = r;
        }
        assertNotNull(request);
        assertEquals("brironor", request.fields.get("appName"));
        assertEquals("e", request.fields.get("local"));
        // adServerData.txt: the "e" lines win over the "*" lines
        assertEquals(50, ads.getAdCount("adMob"));
        assertEquals(30, ads.getAdCount("nend"));
        assertEquals(1, ads.getAdCount("PRadmob"));
        assertEquals(5, ads.getAdCount("CUTinBACK"));
        // networkNames is static and ranked by count, so adMob with 50 leads.
        assertEquals("adMob", AdController.networkNames[0]);
        assertTrue(ads.adsAllowed());
        assertTrue(ads.interstitialAd.isLoaded());
        assertTrue(AdfurikunIntersAd.isLoadFinished(1));
        // The first banner's layout hangs directly on the game's root layout.
        assertSame(host.game.rootLayout, ads.banners.get(0).adLayout.getParent());
    }

    @Test
    public void a2BannerShownRotatedRefreshedHiddenRestored() throws Exception {
        start();
        BannerAd banner = ads.banners.get(0);
        assertTrue(host.await(() -> banner.adView != null));
        host.idle();
        // Expected view class per network; an iMobile banner is a plain FrameLayout.
        Map<String, Class<?>> views = new HashMap<>();
        views.put("adMob", AdView.class);
        views.put("nend", NendAdView.class);
        views.put("iMobile", FrameLayout.class);
        views.put("adfuri", AdfurikunLayout.class);
        String first = banner.selectedAd;
        assertTrue(views.get(first).isInstance(banner.adView));
        assertSame(banner.adLayout, banner.adView.getParent());
        assertTrue(banner.adShown);

        // after REFRESH_TICKS seconds the next network of the round takes the slot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BannerAd.REFRESH_TICKS + 1));
        assertTrue(host.await(() -> banner.adView != null));
        assertNotEquals(first, banner.selectedAd);
        assertTrue(views.get(banner.selectedAd).isInstance(banner.adView));

        // a card view stops the banners; closing it brings them back
        ads.setAdsenseStopped(true);
        host.idle();
        assertEquals(View.INVISIBLE, banner.adLayout.getVisibility());
        ads.resumeAds();
        host.idle();
        assertEquals(View.VISIBLE, banner.adLayout.getVisibility());
    }

    @Test
    public void a3IconsPlacedShownHiddenMoved() throws Exception {
        start();
        float scale = host.game.displayHelper.scale;
        float[][] at = {{10, 20}, {100, 20}, {190, 20}};
        // The return value is the number of icons placed, here all 3.
        assertEquals(3, ads.moveIcons(at, 3));
        host.idle();
        assertEquals(3, ads.iconLayouts.size());
        java.util.HashSet<Integer> networks = new java.util.HashSet<>();
        for (Object key : ads.iconLayouts.keySet()) {
            int id = (Integer) key;
            // Each key is network × 100 + position, so id 201 is network 2 at at[1] and is
            // expected at 100 × scale.
            networks.add(id / 100);
            FrameLayout l = (FrameLayout) ads.iconLayouts.get(key);
            assertSame(host.game.rootLayout, l.getParent());
            // Positions are given in dp and scaled by the display scale, with half a pixel of
            // tolerance.
            assertEquals(at[id % 100][0] * scale, l.getTranslationX(), 0.5f);
        }
        // The three icons come from three different networks.
        assertEquals(3, networks.size());

        ads.onRankingOpen();
        host.idle();
        // Opening the ranking detaches every icon, and showAdIcon attaches them all again to the
        // root.
        for (Object l : ads.iconLayouts.values()) assertNull(((View) l).getParent());
        ads.showAdIcon();
        host.idle();
        for (Object l : ads.iconLayouts.values()) assertSame(host.game.rootLayout, ((View) l).getParent());

        // The icons were placed at y 20 and end at 20 + 30, so the given values are added to the
        // placed positions.
        ads.moveIconsTo(new float[][]{{0, 30}, {0, 30}, {0, 30}}, 3, 0);
        // 700 ms lets the moves finish, and each finished animator leaves iconAnimators.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (Object key : ads.iconLayouts.keySet()) {
            View l = (View) ads.iconLayouts.get(key);
            assertEquals((20 + 30) * scale, l.getTranslationY(), 0.5f);
        }
        assertTrue(ads.iconAnimators.isEmpty());
    }

    @Test
    public void a4CutinAtTheCountsTheSettingsGive() throws Exception {
        start();
        int shown = shows();
        // CUTinGAME 5: the fifth game over shows one
        for (int i = 0; i < 4; i++) assertFalse(ads.tryGameCutin());
        host.idle();
        assertEquals(shown, shows());
        assertTrue(ads.tryGameCutin());
        host.idle();
        assertEquals(shown + 1, shows());
        // The cut-in stays open as a dialog, so closing it lets the slot load again before the
        // ranking cut-ins.
        closeDialog();
        // CUTinRANK 3: every third ranking
        ads.tryRankCutin();
        ads.tryRankCutin();
        host.idle();
        assertEquals(shown + 1, shows());
        ads.tryRankCutin();
        host.idle();
        assertEquals(shown + 2, shows());
        closeDialog();
        // CUTinBACK 5: back in the app a minute after the last one shows none, five hours after, one
        Field last = AdController.class.getDeclaredField("lastCutinTime");
        last.setAccessible(true);
        // The last cut-in time is set back one minute, and restart plus resume then runs the
        // back-in-app check.
        last.set(ads, System.currentTimeMillis() - 60000);
        host.controller.pause().stop().restart().resume();
        host.idle();
        assertEquals(shown + 2, shows());
        // Five hours back is past the gap, so the same return puts one cut-in up.
        last.set(ads, System.currentTimeMillis() - 5 * 3600000L);
        host.controller.pause().stop().restart().resume();
        host.idle();
        assertEquals(shown + 3, shows());
    }

    @Test
    public void a5OfferWallPastThePageEnds() throws Exception {
        start();
        // only the i-mobile wall: it hides the ads while up and brings them back on close
        ads.loadConfig("wallAMOAD~0~wallADFURI~0~wallIMOBILE~10~PRadmob~0~");
        BannerAd banner = ads.banners.get(0);
        assertTrue(host.await(() -> banner.adView != null));
        int shown = shows();
        // A click with index -1 on the ranking card navigation opens the wall.
        new CardNavClickListener(host.game.rankView, -1).onClick(null);
        assertTrue(ads.imobileWallShown);
        // Before the looper runs, the wall flag is already up and the banner view has already been
        // dropped.
        assertNull(banner.adView);
        host.idle();
        assertEquals(shown + 1, shows());
        assertFalse(ads.imobileWallShown);
        // After idle, the wall has been shown and closed: the flag is down and the banner loads
        // again.
        assertTrue(host.await(() -> banner.adView != null));

        // the Adfurikun wall leaves the game; every third return shows a cut-in (CUTinWALL 3)
        ads.loadConfig("wallADFURI~10~wallIMOBILE~0~");
        for (int i = 1; i <= 3; i++) {
            new CardNavClickListener(host.game.rankView, -1).onClick(null);
            // Pause then resume is the trip out to the Adfurikun wall and back.
            host.controller.pause().resume();
            host.idle();
            // Trip 1 expects shown + 2 (the i-mobile wall plus this wall); trip 3 expects shown +
            // 1 + 3 + 1, the last 1 being the cut-in.
            assertEquals(shown + 1 + i + (i == 3 ? 1 : 0), shows());
        }
    }

    @Test
    public void a6BackShowsTheEndAdWhoseEndButtonClosesTheApp() throws Exception {
        start();
        // True means the back key was taken by the game.
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.idle();
        // The game's own exit dialog is never made; the dialog showing is the end ad's
        // AlertDialog.
        assertNull(host.game.exitDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("END the App", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.idle();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void a7AdRemovalHoldsAfterRestartAndAdsPauseOnStop() throws Exception {
        start();
        BannerAd banner = ads.banners.get(0);
        assertTrue(host.await(() -> banner.adView != null));
        host.controller.pause().stop();
        assertTrue(ads.paused);
        // Stop pauses the ads and drops the banner view, and restart with resume brings both back.
        assertNull(banner.adView);
        host.controller.restart().resume();
        assertFalse(ads.paused);
        assertTrue(host.await(() -> banner.adView != null));

        // The purchase hides the banner, turns ads off and stores 1 under "Ads" in prefs, which
        // outlives the activity.
        host.game.purchaseManager.completePurchase("removeads", false);
        host.idle();
        assertEquals(View.INVISIBLE, banner.adLayout.getVisibility());
        assertFalse(ads.adsAllowed());
        assertEquals(1, host.game.prefs.getNumber("Ads").intValue());

        host.controller.pause().stop().destroy();
        host.close();
        // A fresh host reads the stored removal, so no settings fetch happens and no banner loads.
        start2();
        assertTrue(ads.adsDeleted);
        assertFalse(ads.adsAllowed());
        assertFalse(ads.hasIconAd());
        for (GameServers.Request r : GameServers.received) assertNotEquals("/php/adServerDataLoad.php", r.path);
        assertNull(ads.banners.get(0).adView);
    }

    private void start2() throws Exception {
        host = new ShellHost();
        ads = host.game.adController;
        host.passIntro();
        // No fetch runs, so there is no serverFetching change to wait for; six seconds passes the
        // five-second wait for a settings answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void a8MovieRewardLoadedPausedResumedDestroyed() throws Exception {
        // The intro is not passed, because the movie reward is already prepared when the game is
        // created.
        host = new ShellHost();
        ads = host.game.adController;
        host.idle();
        assertTrue(AMoAdSdk.isVideoDownloaded());
        Object reward = field(ads, "movieReward");
        Object adapter = field(reward, "mAdnetwork");
        // The chain movieReward, then mAdnetwork, then mActivity shows the adapter is bound to
        // this activity.
        assertSame(host.activity, field(adapter, "mActivity"));
        int prepares = logs("事前読み込みを開始しました。");
        assertEquals(1, prepares);
        // pause and resume reach the adapter; the reload on resume keeps the one prepared video
        host.controller.pause().resume();
        host.idle();
        // The preload log line still appears once, so the reload on resume did not start a second
        // preload.
        assertEquals(prepares, logs("事前読み込みを開始しました。"));
        assertTrue(AMoAdSdk.isVideoDownloaded());
        host.controller.pause().stop().destroy();
        assertNull(field(ads, "movieReward"));
        // Destroy clears both the controller's reward and the adapter's reference to the activity.
        assertNull(field(adapter, "mActivity"));
    }

    static int logs(String message) {
        int n = 0;
        // Counts only exact matches of the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.equals(message)) n++;
        return n;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees fields of the object's own runtime class only, not of its
        // superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void a9TitleBannerPromotesTheHouseApp() throws Exception {
        // the house ads come from the settings; at start the title banner fetches the first one's image
        start();
        BannerItem item = host.game.bannerItems.get(0);
        // The image address the test expects is built from the first house entry's id with the
        // _e.gif suffix.
        String gif = "ap.banners.example/php/newApp/adBannerImage/" + item.id + "_e.gif";
        TitleUpperBanner banner = host.game.titleBanner;
        assertTrue(host.await(() -> banner.iconView != null));
        // the rotation kept for the next launch is the one after this entry
        assertEquals(field(banner, "adCycleCount"), host.game.prefs.loadInt("TitleUpperView", "adSycleCount", -1));
        assertTrue(GameServers.received.toString().contains(gif));
        // The banner shows the very drawable cached under id + "Icon".
        assertSame(banner.iconView.getDrawable(), ads.iconCache.get(item.id + "Icon"));
        assertNotNull(IconEntry.find(host.game.iconEntries, "AKUNOSOSHIKI").view);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.path));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // A resolver is registered for the store intent so that starting it resolves and is
        // recorded for the check below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, store);

        // the title screen again (the ranking closed): the panel slides down with the entry's texts
        ads.showAdIconNow();
        host.idle();
        assertTrue(banner.isShowing());
        assertSame(host.game.rootLayout, banner.topLayout.getParent());
        assertSame(banner.topLayout, banner.iconView.getParent());
        TextView title = (TextView) field(banner, "titleText"), desc = (TextView) field(banner, "descText");
        assertSame(banner.topLayout, desc.getParent());
        // The title is texts[1][0] in brackets, and the description holds texts[1][1] and
        // texts[1][2] on two lines.
        assertEquals("[" + item.texts[1][0] + "]\n" + item.texts[1][1] + "\n" + item.texts[1][2], title.getText() + "\n" + desc.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1100 ms the slide has finished and the banner counts one showing.
        assertEquals(1, banner.shownCount);

        long t = android.os.SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the icon is enough to open the store page.
        banner.iconView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(view.getDataString(), started.getDataString());
        boolean sent = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(host.activity).getHits()) {
            // The click sends category AdClickData, with the entry's id as action and upper_a as
            // label.
            sent |= "AdClickData".equals(hit.get("category")) && item.id.equals(hit.get("action"))
                    && "upper_a".equals(hit.get("label"));
        }
        assertTrue(sent);

        // a banner's jishaAd turn (the only weight left) asks the banner server for that entry's GIF
        host.game.bannerItems.get(1).weight = 0;
        // All four banner networks are set to 0, so the jishaAd turn is the only pick left for the
        // new banner.
        ads.loadConfig("adMob~0~nend~0~iMobile~0~adfuri~0~");
        // Cleared so that only a request made by addBanner can satisfy the check.
        GameServers.received.clear();
        ads.addBanner(1, 0, 0, false);
        assertTrue(host.await(() -> GameServers.received.toString().contains(gif)));
    }
}
