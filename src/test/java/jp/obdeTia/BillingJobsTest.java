/*
 * Runs the billing store that the started game creates through purchases, restores, refunds, price
 * queries and the activity lifecycle. Outcomes are read from the Purchase fields, the numbers
 * saved in the game prefs, the ad controller and the latest alert dialog. start() builds the host
 * and waits for the store's start-up flag, so no test races that work. The last four tests check
 * the rules beneath: readiness before buying, which saved pairs count as bought, order counting in
 * PurchaseDatabase and parsing of saved data.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import gameservers.GameServers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import play_billing.purchase.BillingService;
import play_billing.purchase.Consts$PurchaseState;
import play_billing.purchase.Purchase;
import play_billing.purchase.Purchase$PurchaseData;
import play_billing.purchase.PurchaseDatabase;
import play_billing.purchase.ResponseHandler;

/** Billing's jobs (#7 B1–B6) through the store MainActivity starts, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BillingJobsTest {
    /**
     * Set only by start(); databaseQuantity never calls it, which is why tearDown checks for null.
     */
    ShellHost host;
    Purchase purchase;

    /** Starts the program and lets the store's set-up (its restore at start) finish. */
    void start() throws Exception {
        host = new ShellHost();
        purchase = host.game.purchaseManager;
        // The preference flag db_initialized marks the end of the store's start-up restore, so
        // every assertion after start() sees its result, such as the restore dialog in b1.
        assertTrue(host.await(() -> host.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false)));
    }

    @After
    public void tearDown() {
        // Bought marks live in static BillingService state, so they are cleared after each test,
        // or the next test would start with the product already bought.
        BillingService.clearBought();
        if (host != null) host.close();
    }

    /**
     * Returns -1 for a key never written, so an absent value is never mistaken for a stored 0.
     */
    int saved(String key) {
        Number n = host.game.prefs.getNumber(key);
        return n == null ? -1 : n.intValue();
    }

    /**
     * Joins the title and the message of the latest dialog, for example "Thank you!: Restore has
     * been completed"; null when no dialog has been shown.
     */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void b1_storeSetUpAtStart() throws Exception {
        start();
        // One product, the registered observer and the seed value 0 show that the set-up ran and
        // the restore found nothing bought.
        assertEquals(1, purchase.itemCount);
        assertTrue(purchase.billingInitialized);
        assertSame(purchase.observer, ResponseHandler.observer);
        assertEquals(0, saved("tmpremoveads"));
        assertFalse(purchase.purchased[0]);
        assertEquals("Thank you!: Restore has been completed", message());
        assertFalse(host.game.adController.adsDeleted);
    }

    @Test
    public void b2_buyUnpaidThenBought() throws Exception {
        start();
        // With no bought mark, the request must leave the product unbought, keep the seed 0 and
        // keep ads on.
        purchase.requestPurchase("removeads");
        host.idle();
        Thread.sleep(1000); // a wrongly paid answer would arrive through a worker thread
        host.idle();
        assertFalse(purchase.purchased[0]);
        assertEquals(0, saved("tmpremoveads"));
        assertFalse(host.game.adController.adsDeleted);

        // Once marked bought, the same request saves the pair value 3 and status 2, which
        // purchaseCheck counts as bought, and turns ads off with Ads set to 1.
        BillingService.markBought("removeads");
        purchase.requestPurchase("removeads");
        assertTrue(host.await(() -> purchase.purchased[0]));
        assertEquals(3, saved("tmpremoveads"));
        assertEquals(2, saved("tmpremoveadstmp"));
        assertEquals("Thank you!: Ad removal\n Purchase has been completed", message());
        assertTrue(host.game.adController.adsDeleted);
        assertEquals(1, saved("Ads"));
    }

    @Test
    public void b3_restoreAtStartFindsBoughtProduct() throws Exception {
        // The mark is set before start, so the start-up restore alone finds the purchase and saves
        // value 3.
        BillingService.markBought("removeads");
        start();
        assertTrue(host.await(() -> purchase.purchased[0]));
        assertEquals(3, saved("tmpremoveads"));
        assertTrue(host.game.adController.adsDeleted);
    }

    @Test
    public void b4_valuesFetchedFromServerAndRetryOnFailure() throws Exception {
        start();
        // Taken before the query so the test can watch the same data object's savedState change to
        // 3.
        Purchase$PurchaseData data = (Purchase$PurchaseData) purchase.purchaseData.get("removeads");
        purchase.queryPurchases();
        assertTrue(host.await(() -> data.savedState == 3));
        // The price request carries the app name as a field; host, path and field are joined to
        // check all three at once.
        GameServers.Request request = ShellHost.lastRequest("/php/androidPurchasePrice.php");
        assertEquals("prices.example/php/androidPurchasePrice.php brironor",
                request.host + request.path + " " + request.fields.get("appName"));
        assertFalse(purchase.retryRequested);

        // With the servers stopped, the same query fails and must flag a retry instead of
        // throwing.
        GameServers.stop();
        purchase.queryPurchases();
        assertTrue(host.await(() -> purchase.retryRequested));
    }

    @Test
    public void b5_refundTakesPurchaseBack() throws Exception {
        BillingService.markBought("removeads");
        start();
        assertTrue(host.await(() -> host.game.adController.adsDeleted));
        // A refund for order r1 clears the purchase: value back to 0, the old value 3 moved to the
        // tmp key, and ads on again.
        ResponseHandler.onPurchaseStateChanged(host.activity, Consts$PurchaseState.REFUNDED, "removeads", "r1", 1L, null);
        assertTrue(host.await(() -> !purchase.purchased[0]));
        assertEquals("infomation: Ad removal Purchase has been canceled", message());
        assertEquals(0, saved("tmpremoveads"));
        assertEquals(3, saved("tmpremoveadstmp"));
        assertEquals(0, saved("CANCELEDremoveads"));
        assertFalse(host.game.adController.adsDeleted);
        assertEquals(0, saved("Ads"));
    }

    @Test
    public void b6_lifecycle() throws Exception {
        start();
        // Pausing and stopping unregisters the observer, so events arriving while stopped reach no
        // Purchase.
        host.controller.pause().stop();
        assertNull(ResponseHandler.observer);
        // Written while stopped, so restarting must read the cancel flag back into hasCanceled.
        host.game.prefs.putInt("CANCELEDremoveads", 1);
        host.controller.restart().resume();
        assertSame(purchase.observer, ResponseHandler.observer);
        assertTrue(purchase.hasCanceled);
        // Destroy drops both the service and the observer.
        host.controller.pause().stop().destroy();
        assertNull(purchase.billingService);
        assertNull(purchase.observer);
    }

    /** requestPurchase before billing is ready: the user is told and billing starts again. */
    @Test
    public void purchaseWhileBillingNotReady() throws Exception {
        start();
        // Forcing the flag off takes the not-ready path: the user sees the connection dialog and
        // billing is set up again.
        purchase.billingInitialized = false;
        purchase.requestPurchase("removeads");
        host.idle();
        assertEquals("Cannot conect to Google Play: Please try again later", message());
        assertTrue(purchase.billingInitialized);
        assertFalse(purchase.purchased[0]);
    }

    /** Purchase.initialize: bought only for the product's own value with status 1 or 2 (0 is the seed, see b1). */
    @Test
    public void purchaseCheck() throws Exception {
        start();
        // Each row is value, status, expected bought. Tracing {3, 5, 0}: value 3 is the product's
        // own but status 5 is neither 1 nor 2, so not bought; {4, 2, 0} fails on the value; {0, 2,
        // 0} is the seed.
        int[][] cases = {{3, 1, 1}, {3, 2, 1}, {3, 5, 0}, {4, 2, 0}, {0, 2, 0}};
        for (int[] c : cases) {
            host.game.prefs.putInt("tmpremoveads", c[0]);
            host.game.prefs.putInt("tmpremoveadstmp", c[1]);
            purchase.initialize();
            assertEquals(c[0] + "/" + c[1], c[2] == 1, purchase.purchased[0]);
        }
    }

    /** The quantity owned counts the product's orders whose latest state is PURCHASED; events arriving at once all count. */
    @Test
    public void databaseQuantity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No observer is registered, so the four events only reach the database and no Purchase
        // reacts.
        ResponseHandler.clearObserver();
        for (int i = 1; i <= 4; i++) {
            ResponseHandler.onPurchaseStateChanged(app, Consts$PurchaseState.PURCHASED, "p", "o" + i, i, null);
        }
        PurchaseDatabase db = new PurchaseDatabase(app);
        long end = System.currentTimeMillis() + 5000;
        // The loop polls for up to five seconds until all four orders of product p are counted,
        // since they may not be written when the calls return. Each poll records o4 again, and the
        // count staying at 4 shows that a repeated order does not add.
        while (db.updatePurchase("o4", "p", Consts$PurchaseState.PURCHASED, 4L, null) < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(4, db.updatePurchase("o4", "p", Consts$PurchaseState.PURCHASED, 4L, null));
        // Product q has its own count: its single order gives 1.
        assertEquals(1, db.updatePurchase("o5", "q", Consts$PurchaseState.PURCHASED, 5L, null));
        // Refunding o1 drops it from p's purchased orders: 4 becomes 3.
        assertEquals(3, db.updatePurchase("o1", "p", Consts$PurchaseState.REFUNDED, 6L, null));
        db.close();
    }

    /** loadSavedData: key~value~ pairs; unknown keys skipped, an unterminated value ignored, a bad value throws. */
    @Test
    public void savedDataParse() throws Exception {
        start();
        Purchase$PurchaseData data = (Purchase$PurchaseData) purchase.purchaseData.get("removeads");
        // An unknown key is skipped on its own, so the next token is read as a key: "other" is
        // dropped, then removeads~7~ sets 7.
        purchase.loadSavedData("other~removeads~7~");
        assertEquals(7, data.savedState);
        // The value 8 has no closing ~, so it is ignored and 7 stays.
        purchase.loadSavedData("removeads~8");
        assertEquals(7, data.savedState);
        assertThrows(NumberFormatException.class, () -> purchase.loadSavedData("removeads~x~"));
    }
}
