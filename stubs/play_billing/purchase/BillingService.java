/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers
 * unpaid: a purchase request comes back not bought and a restore finds nothing, unless a test's
 * own call has marked a product bought with markBought. Answers arrive as the service's would:
 * through ResponseHandler's static calls, posted on the main thread.
 */
package play_billing.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import jp.obdeTia.GameController;

public class BillingService {
	private static final Set<String> bought = new HashSet<String>();
	private static int orderCount = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	public BillingService(GameController game) {
	}

	/** For a test's own call only: the store treats the product as paid for from now on. */
	public static synchronized void markBought(String productId) {
		bought.add(productId);
	}

	/** For a test's own call only: the store forgets every product markBought marked. */
	public static synchronized void clearBought() {
		bought.clear();
	}

	public static synchronized boolean isBought(String productId) {
		return bought.contains(productId);
	}

	private static synchronized String nextOrderId() {
		return "order" + (++orderCount);
	}

	/** Binds to the service; like the real binding, the support check answers later. */
	public void setContext(Context context) {
		this.context = context;
		handler.post(new Runnable() {
			public void run() {
				ResponseHandler.onBillingChecked(true, "inapp");
			}
		});
	}

	public boolean requestPurchase(final String productId, final String type, final String payload) {
		final BillingService$RequestPurchase request = new BillingService$RequestPurchase(productId, type, payload);
		handler.post(new Runnable() {
			public void run() {
				if (isBought(productId)) {
					ResponseHandler.onRequestPurchase(context, request, Consts$ResponseCode.RESULT_OK);
					ResponseHandler.onPurchaseStateChanged(context, Consts$PurchaseState.PURCHASED, productId,
							nextOrderId(), System.currentTimeMillis(), payload);
				} else {
					ResponseHandler.onRequestPurchase(context, request, Consts$ResponseCode.RESULT_USER_CANCELED);
				}
			}
		});
		return true;
	}

	public boolean restoreTransactions() {
		final BillingService$RestoreTransactions request = new BillingService$RestoreTransactions();
		handler.post(new Runnable() {
			public void run() {
				String[] owned;
				synchronized (BillingService.class) {
					owned = bought.toArray(new String[0]);
				}
				for (String productId : owned) {
					ResponseHandler.onPurchaseStateChanged(context, Consts$PurchaseState.PURCHASED, productId,
							nextOrderId(), System.currentTimeMillis(), null);
				}
				ResponseHandler.onRestoreTransactions(context, request, Consts$ResponseCode.RESULT_OK);
			}
		});
		return true;
	}

	public void unbind() {
		handler.removeCallbacksAndMessages(null);
		context = null;
	}
}
