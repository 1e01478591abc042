/*
 * Stand-in for the store's newer billing client (the server-mode purchase path), which can't be
 * had here. Like BillingService it answers unpaid: only products a test's own call marked bought
 * with BillingService.markBought are reported owned, through purchase.completePurchase.
 */
package play_billing3;

import jp.obdeTia.GameController;
import play_billing.purchase.BillingService;
import play_billing.purchase.Purchase;
import play_billing.purchase.Purchase$PurchaseData;

public class ServerPurchase {
	private final Purchase purchase;
	private final GameController game;
	private boolean started = false;

	public ServerPurchase(Purchase purchase, String key, GameController game) {
		this.purchase = purchase;
		this.game = game;
	}

	/** Reports every owned product, silently. */
	public void fetchPurchases() {
		for (Object data : purchase.purchaseData.values()) {
			String productId = ((Purchase$PurchaseData) data).productId;
			if (BillingService.isBought(productId)) {
				purchase.completePurchase(productId, true);
			}
		}
	}

	public void requestPurchase(final String productId) {
		if (started && BillingService.isBought(productId)) {
			game.activity.runOnUiThread(new Runnable() {
				public void run() {
					purchase.completePurchase(productId, false);
				}
			});
		}
	}

	public void restoreTransactions() {
		fetchPurchases();
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void dispose() {
		started = false;
	}
}
