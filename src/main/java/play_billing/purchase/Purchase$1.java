/*
 * Runnable that startBilling posts to the UI thread to build the billing backend chosen by
 * serverMode. In server mode it builds a ServerPurchase. Otherwise it builds a Handler, observer
 * and BillingService and registers the observer with ResponseHandler. Either way it ends with
 * updateCancelState.
 */
package play_billing.purchase;

import android.os.Handler;

import play_billing3.ServerPurchase;

class Purchase$1 implements Runnable {
	final Purchase purchase;
	private final Purchase self;

	Purchase$1(Purchase purchase, Purchase self) {
		this.purchase = purchase;
		this.self = self;
	}

	@Override
	public void run() {
		if (purchase.serverMode) {
			purchase.serverPurchase = new ServerPurchase(self, purchase.responseCode, purchase.game);
		}
		else {
			// The Handler is created on the thread running this task, and the observer later posts
			// purchase state changes through it.
			purchase.handler = new Handler();
			if (purchase.handler == null) return;
			
			purchase.observer = new Purchase$DungeonsPurchaseObserver(purchase, purchase.handler);
			if (purchase.observer == null) return;
			
			purchase.billingService = new BillingService(purchase.game);
			if (purchase.billingService == null) return;
			if (purchase.game.activity == null) return;
			
			purchase.billingService.setContext(purchase.game.activity);
			ResponseHandler.setObserver(purchase.observer);
			// This is set only once the service has the activity context and the observer is
			// registered; requestPurchase and restoreTransactions check this flag.
			purchase.billingInitialized = true;	
		}
		
		purchase.updateCancelState();				
	}
}
