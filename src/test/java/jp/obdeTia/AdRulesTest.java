/*
 * Checks the rules under the ad jobs on a host that is created fresh for each test: weighted name
 * picks and their rounds, the turn-taking pick over house entries and the settings parse. It also
 * checks the fallback to default banners when the settings server never answers or is stopped.
 * setUp clears the SDKs' statics before building the host, and tearDown destroys it. Only the two
 * fetch tests pass the intro, which starts the settings request.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gameservers.GameServers;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the ad jobs rest on: weighted picks, the settings parse and its fallbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AdRulesTest {
    ShellHost host;
    AdController ads;

    @Before
    public void setUp() throws Exception {
        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
        ImobileSdkAd.activityDestory();
        host = new ShellHost();
        ads = host.game.adController;
    }

    @After
    public void tearDown() {
        host.controller.pause().stop().destroy();
        host.close();
    }

    @Test
    public void pickAdNameWeighsEachNameAndRotatesThroughARound() {
        String[] kinds = {"adMob", "nend", "iMobile", "adfuri"};
        ads.adCounts.put("adMob", 1);
        ads.adCounts.put("nend", 0);
        ads.adCounts.put("iMobile", 99);
        ads.adCounts.put("adfuri", 0);
        HashMap<String, Integer> seen = new HashMap<>();
        // Over 2000 picks with weights 1 and 99, a zero weight is never drawn, iMobile takes about
        // 99%, and adMob still turns up at least once.
        for (int i = 0; i < 2000; i++) seen.merge(ads.pickAdName(kinds, new ArrayList()), 1, Integer::sum);
        assertEquals(2, seen.size());
        assertTrue(seen.get("iMobile") > 1900);
        assertTrue(seen.get("adMob") > 0);

        // a kept list gives each weighted name once a round, then starts a new round
        ads.adCounts.put("nend", 5);
        ArrayList used = new ArrayList();
        List<String> round = new ArrayList<>();
        // The kept list holds the names still due this round. A new round fills it with the three
        // weighted names and each pick removes one, so it is empty after the third pick and holds
        // two after the fourth.
        for (int i = 0; i < 3; i++) round.add(ads.pickAdName(kinds, used));
        round.sort(null);
        assertEquals(Arrays.asList("adMob", "iMobile", "nend"), round);
        assertTrue(used.isEmpty());
        assertTrue(Arrays.asList("adMob", "iMobile", "nend").contains(ads.pickAdName(kinds, used)));
        assertEquals(2, used.size());

        for (String k : kinds) ads.adCounts.put(k, 0);
        // With every weight 0 there is nothing to pick, so null comes back.
        assertNull(ads.pickAdName(kinds, new ArrayList()));

        // the icon pick weighs the icon networks
        for (String k : AdController.iconNames) ads.adCounts.put(k, 0);
        ads.adCounts.put("iconADFURI", 2);
        // iconADFURI is the only icon network with weight, so it is always the pick.
        assertEquals("iconADFURI", ads.pickIconAd());
    }

    @Test
    public void deviceReporterPickTakesTurnsByWeight() {
        List<BannerItem> items = new ArrayList<>();
        for (int w : new int[]{2, 0, 1}) {
            BannerItem item = new BannerItem();
            item.id = "w" + w;
            item.weight = w;
            items.add(item);
        }
        StringBuilder turns = new StringBuilder();
        for (int cycle = 0; cycle < 6; cycle++) turns.append(DeviceReporter.pick(items, cycle, 1, "icon").id).append(' ');
        // The weights 2, 0 and 1 give turns with period 3 (w2, w2, w1), and w0 never gets one;
        // cycle 1 with step 2 lands on the third slot, w1.
        assertEquals("w2 w2 w1 w2 w2 w1 ", turns.toString());
        assertEquals("w1", DeviceReporter.pick(items, 1, 2, "icon").id);
        items.remove(2);
        items.remove(0);
        // Only the zero-weight entry is left, so the pick is null.
        assertNull(DeviceReporter.pick(items, 0, 1, "icon"));
    }

    @Test
    public void loadConfigParsesRanksAndDisables() {
        // the counts rank the banner networks, ties keep their order; a bad count ends the parse
        ads.loadConfig("adMob~10~nend~50~iMobile~10~adfuri~0~jishaAd~7~iconDTAP~4~review~-1~CUTinGAME~x~nend~1~");
        // nend 50 leads, adMob and iMobile tie at 10 and keep their order, and adfuri at 0 comes
        // last.
        assertEquals(Arrays.asList("nend", "adMob", "iMobile", "adfuri"), Arrays.asList(AdController.networkNames));
        assertEquals(50, ads.getAdCount("nend"));
        // The parse stopped at CUTinGAME~x, so CUTinGAME keeps its 5 and the later nend~1 never
        // applies.
        assertEquals(5, ads.getAdCount("CUTinGAME"));
        assertEquals(7, ads.jishaAdLevel);
        assertEquals(7, IconEntry.find(host.game.iconEntries, "AKUNOSOSHIKI").weight);
        // jishaAd sets both jishaAdLevel and the AKUNOSOSHIKI icon weight, and iconDTAP sets the
        // DTAP entry's weight.
        assertEquals(4, IconEntry.find(host.game.iconEntries, "DTAP").weight);
        assertTrue(ads.adsAllowed());

        // a network without an id stays off whatever the server says; "used" 0 turns ads off
        host.game.config.nendId = "";
        ads.loadConfig("nend~30~used~0~");
        // The server's 30 is ignored once nendId is empty, and "used" 0 turns ads off.
        assertEquals(0, ads.getAdCount("nend"));
        assertFalse(ads.adsAllowed());
    }

    @Test
    public void noAnswerInFiveSecondsStartsBannersOnTheDefaults() throws Exception {
        // The proxy port is a process-wide system property, so it is put back in finally for the
        // other tests.
        String port = System.getProperty("http.proxyPort");
        // a server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // A ServerSocket on port 0 takes a free loopback port; with http.proxyPort set to it,
            // the settings request connects here and gets no answer.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            host.passIntro();
            assertTrue(ads.serverFetching);
            // While the fetch is pending, no banner layout exists yet.
            assertNull(ads.banners.get(0).adLayout);
            // Five seconds of main-looper time reaches the timeout, and the banners start on the
            // defaults.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertFalse(ads.serverFetching);
            assertTrue(host.await(() -> ads.banners.get(0).adView instanceof AdView));
            // The defaults give an adMob banner and leave nend at 0.
            assertEquals(0, ads.getAdCount("nend"));
            silent.setSoTimeout(2000);
            // Accepting the queued connection, with a wait of up to 2 s, confirms the request
            // reached this socket; with nothing queued, accept would throw.
            silent.accept().close();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aFailedFetchStartsBannersOnTheDefaults() {
        // With the servers stopped the fetch fails, and the same defaults apply: adMob 50 and nend
        // 0.
        GameServers.stop();
        host.passIntro();
        assertTrue(host.await(() -> !ads.serverFetching));
        assertTrue(host.await(() -> ads.banners.get(0).adView instanceof AdView));
        assertEquals(0, ads.getAdCount("nend"));
        assertEquals(50, ads.getAdCount("adMob"));
    }
}
