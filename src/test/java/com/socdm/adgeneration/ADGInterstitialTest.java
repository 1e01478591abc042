/*
 * Drives the interstitial ad flow under Robolectric, with a local HttpServer running
 * AdServerHandler set as the JVM's HTTP proxy so that requests to any http host reach it. The
 * WebView neither fetches nor runs script here, so browse replays that part: it waits for the URL
 * the window asked for, fetches it through the proxy with the stored cookies, loads the text,
 * feeds console.log lines to the chrome client and calls the JavaScript bridge. The listener built
 * by interstitial records receive, failed and close calls in events, which each test compares with
 * the expected sequence. idle advances the main looper clock so that delays, timeouts and retries
 * run. The show-count controller and the cookie storage are also tested on their own.
 */
package com.socdm.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import example.ads.AdServerHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADGInterstitialTest {
	private HttpServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new AdServerHandler());
		server.start();
		// HttpURLConnection reads these properties, so every plain http request in the process
		// goes through the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The activity is made visible because the tests check that the ad window is showing.
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Clearing the properties keeps the proxy from leaking into other tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private ADGInterstitial interstitial() {
		ADGInterstitial ad = new ADGInterstitial(activity);
		ad.setLocationId("10722");
		ad.setListener(new InterstitialAdListener() {
			// Only this overload records a receive; tests expect its id to print as "ADG".
			public void onReceiveInterstitialAd(ADGConsts.ADGInterstitialADNWID adnwId) {
				events.add("receive " + adnwId);
			}

			public void onReceiveInterstitialAd() {
			}

			public void onFailedToReceiveInterstitialAd(String message, ADGConsts.ADGInterstitialADNWID adnwId) {
				events.add("failed " + message);
			}

			public void onInterstitialClose(boolean success) {
				events.add("close " + success);
			}
		});
		return ad;
	}

	private static ADGInterstitialWindow load(ADGInterstitial ad) {
		ad.loadInterstitialRequest();
		// The window is read right after the load, and the tests treat it as the one that load
		// created.
		return ad.popUpWindow;
	}

	private static void idle(long ms) {
		// idleFor moves the looper clock forward by ms and runs every task due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the advertising id and the payload; returns the ad URL the window's WebView was told to load. */
	private static String requestedUrl(ADGInterstitialWindow window) throws InterruptedException {
		// Up to 1000 polls 10 ms apart, so the wait lasts about 10 s before the AssertionError.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(window.webView).getLastLoadedUrl();
			// Only an http or https URL counts, so loads of any other kind are passed over.
			if (url != null && url.startsWith("http")) {
				return url;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no ad request");
	}

	/** Fetches url from the stand-in, which serves https hosts as plain http (as GameServers does). */
	private static String get(String url) throws IOException {
		// The port is read from the property on each call, so once g3 points it at a closed port
		// this fetch fails.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")));
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection(proxy);
		// Cookies are looked up under the original URL, before the scheme was rewritten.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		// Status 400 and above returns the error body as text instead of letting getInputStream
		// throw.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Plays the WebView, whose network and JavaScript don't run under Robolectric: fetches the
	 * requested page (and its sync script) through the proxy with the cookies, loads it, hands its
	 * console output to the chrome client, and makes the bridge calls of its script (isReady until
	 * true, then receive). Returns the page.
	 */
	private static String browse(ADGInterstitialWindow window) throws Exception {
		String url = requestedUrl(window);
		// The sync script is appended to the page text, so its console output and bridge calls are
		// found in the same string.
		String page = get(url) + get("https://cookies.example/sync.js");
		shadowOf(window.webView).performSuccessfulPageLoadClientCallbacks();
		window.webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", null);
		idle(0);
		// Captures the text between the quotes of each console.log('...') call, one call per
		// match.
		Matcher console = Pattern.compile("console\\.log\\('(.*)'\\)").matcher(page);
		while (console.find()) {
			shadowOf(window.webView).getWebChromeClient().onConsoleMessage(
					new ConsoleMessage(console.group(1), url, 1, ConsoleMessage.MessageLevel.LOG));
		}
		// isReady is asked once; receive is called only if it already answers true.
		if (bridge(window).isReady()) {
			bridge(window).receive();
		}
		// Runs whatever the bridge calls posted to the main looper, such as the listener callback.
		idle(0);
		return page;
	}

	private static ADGInterstitialWindow.AndroidBridge bridge(ADGInterstitialWindow window) {
		// Returns the object the window registered under the name that the page script uses.
		return (ADGInterstitialWindow.AndroidBridge) shadowOf(window.webView).getJavascriptInterface("medibaappsdk");
	}

	@Test
	public void g1LoadRequestsTheAdWithIdCookiesAndPayloadAndReportsReceive() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A stored cookie that the test expects the server to echo in the page it returns.
		new AdCookieStorage(app).save("{\"adguid\":\"5eed-1\"}");
		ADGInterstitial ad = interstitial();
		ADGInterstitialWindow window = load(ad);
		String url = requestedUrl(window);
		assertTrue(url, url.startsWith("https://ads.example/adsv/v1?id=10722&payload="));
		String page = browse(window);
		assertTrue(page.contains("Ad for location 10722"));
		assertTrue("the stored cookie went with the request", page.contains("\"adguid\":\"5eed-1\""));
		// every bridge method the page calls is reachable from its JavaScript
		Matcher call = Pattern.compile("medibaappsdk\\.(\\w+)\\(").matcher(page);
		while (call.find()) {
			assertTrue(call.group(1), ADGInterstitialWindow.AndroidBridge.class.getMethod(call.group(1)).isAnnotationPresent(JavascriptInterface.class));
		}
		assertEquals(List.of("receive ADG"), events);
		// The window is expected to show within 1 s after the receive.
		idle(1000);
		assertTrue(window.isShowing());
		assertTrue("the sync script's id was stored", new SecondaryCookieStorage(activity).read().contains("\"adgsid\":"));
		// Another 6 s with no new event checks that no retry timer is still pending.
		idle(6000);
		assertEquals("no retry after the ad came", List.of("receive ADG"), events);
	}

	@Test
	public void g2ShownAdClosesByDismissConfirmedDismissAndRetry() throws Exception {
		ADGInterstitial ad = interstitial();
		// Only dismissConfirmed is expected to report close true; the other two report close
		// false.
		String[] calls = {"dismiss", "dismissConfirmed", "dismissRetry"};
		for (String name : calls) {
			events.clear();
			// The same ad object is reused, so each round also checks that it can load again after
			// a close.
			ADGInterstitialWindow window = load(ad);
			browse(window);
			idle(1000);
			assertTrue(window.isShowing());
			ADGInterstitialWindow.AndroidBridge.class.getMethod(name).invoke(bridge(window));
			idle(0);
			assertFalse(name, window.isShowing());
			assertNull(ad.popUpWindow);
			assertEquals(name, "close " + name.equals("dismissConfirmed"), events.get(events.size() - 1));
		}
	}

	@Test
	public void g3NoNetworkTimeoutAndServerErrorAreReportedAsFailed() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the load is expected to fail as "timeout" within 5 s.
		shadowOf(cm).setActiveNetworkInfo(null);
		interstitial().loadInterstitialRequest();
		idle(5000);
		assertEquals(List.of("failed timeout"), events);

		shadowOf(cm).setActiveNetworkInfo(network);
		events.clear();
		// The request is made but no page is ever supplied, so only the timers run.
		requestedUrl(load(interstitial()));
		idle(5000);
		// No report after 5 s but one after 10 s, so the test expects a retry before the failure.
		assertTrue("retried, not yet failed", events.isEmpty());
		idle(5000);
		assertEquals(List.of("failed timeout"), events);

		events.clear();
		ADGInterstitialWindow window = load(interstitial());
		String url = requestedUrl(window);
		// The socket closes at the end of this block, leaving the proxy port pointing at nothing.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			get(url);
		} catch (IOException e) {
			// the WebView reports the page it could not fetch
			shadowOf(window.webView).getWebViewClient().onReceivedError(window.webView, WebViewClient.ERROR_CONNECT, e.getMessage(), url);
		}
		idle(0);
		// The failure message is expected to begin with "Code:" followed by the WebView error
		// code.
		assertTrue(events.toString(), events.get(0).startsWith("failed Code:" + WebViewClient.ERROR_CONNECT));
	}

	@Test
	public void g3bLoadWithoutAnInterstitialIdFailsAndLaterLoadsStillRun() throws Exception {
		ADGInterstitial ad = interstitial();
		// With settings cleared and only a MILLENIAL-mode id set, the preload is expected to fail
		// at once.
		ad.getSettings().clear();
		ad.setLocationId("m1", ADGConsts.ADGInterstitialMode.MILLENIAL);
		ad.preloadInterstitialRequest();
		idle(0);
		assertEquals(List.of("failed no location id"), events);
		ad.setLocationId("10722");
		// A plain id set afterwards on the same ad must still produce a request.
		assertTrue(requestedUrl(load(ad)).contains("id=10722"));
	}

	@Test
	public void g4ShowControllerSkipsIntervalRequestsAfterAShowAndKeepsOnlyKeptKeys() {
		Context app = RuntimeEnvironment.getApplication();
		// Both controllers use the same name, so the second reads what the first stored.
		ADGShowController controller = new ADGShowController(app, "shows");
		controller.load();
		// "stage" is cached with 2 and false, "session" with 0 and true; after the restart only
		// "stage" is expected to remain.
		controller.cache("stage", 2, false);
		controller.cache("session", 0, true);
		assertTrue(controller.isShow("stage"));
		// After reset, isShow is false, stays false after one next and turns true after the
		// second.
		controller.reset("stage");
		assertFalse(controller.isShow("stage"));
		controller.next("stage");
		assertFalse(controller.isShow("stage"));
		controller.next("stage");
		assertTrue(controller.isShow("stage"));
		// Resetting again stores "stage" as not showable, which the restarted controller must read
		// back.
		controller.reset("stage");

		ADGShowController restarted = new ADGShowController(app, "shows");
		restarted.load();
		assertTrue(restarted.containsKey("stage"));
		assertFalse(restarted.isShow("stage"));
		assertFalse(restarted.containsKey("session"));
	}

	@Test
	public void g5CookiesAreKeptUntilExpiryThenReplacedAndSynced() {
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://ads.example/adsv/v1";
		AdCookieStorage storage = new AdCookieStorage(app);
		storage.save("{\"adguid\":\"first\"}");
		// The first id is expected to stay because it has not expired, and the adgsid from the
		// second save must not be stored either.
		storage.save("{\"adguid\":\"second\",\"adgsid\":\"other\"}");
		storage.sync(url);
		// The synced cookie carries only name=value, without the expiry stored beside it.
		assertEquals("adguid=first", CookieManager.getInstance().getCookie(url));
		assertFalse(storage.read().contains("adgsid"));
		storage.save("Uncaught ReferenceError: x is not defined");
		// The stored value keeps the first id followed by "<,>" and its expiry.
		assertTrue("other console output leaves the cookies alone", storage.read().startsWith("{\"adguid\":\"first<,>"));

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("adg_ad_cookie", "{\"adguid\":\"first<,>Thu, 01 Jan 2015 00:00:00 GMT\"}").commit();
		storage.save("{\"adguid\":\"third\"}");
		// Once the stored id has expired, a new save replaces it.
		assertTrue(storage.read(), storage.read().startsWith("{\"adguid\":\"third<,>"));
	}
}
