/*
 * Runnable that postPurchaseState hands to the observer's Handler, so onPurchaseStateChanged runs
 * on that handler's thread. The quantity slot carries the count that
 * PurchaseDatabase.updatePurchase returned in ResponseHandler$1.
 */
package play_billing.purchase;

class PurchaseObserver$1 implements Runnable {
	final PurchaseObserver observer;
    private final Consts$PurchaseState purchaseState;
    private final String productId;
    private final int quantity;
    private final long purchaseTime;
    private final String developerPayload;
	
	PurchaseObserver$1(PurchaseObserver observer, 
			final Consts$PurchaseState purchaseState,
            final String productId, final int quantity, final long purchaseTime,
            final String developerPayload) {
		this.observer = observer;
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.quantity = quantity;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}
	
	@Override
	public void run() {
		observer.onPurchaseStateChanged(purchaseState, productId, quantity, purchaseTime, developerPayload);
	}
}
