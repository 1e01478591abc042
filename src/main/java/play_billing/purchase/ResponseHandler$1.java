/*
 * Task started on a new thread by ResponseHandler.onPurchaseStateChanged. It records the new
 * purchase state through PurchaseDatabase, then forwards the state and the returned quantity to
 * the registered observer, which posts them to its handler.
 */
package play_billing.purchase;

import android.content.Context;

class ResponseHandler$1 implements Runnable {
    private final Context context;
    private final String notificationId;
    private final String productId;
    private final Consts$PurchaseState purchaseState;
    private final long purchaseTime;
    private final String developerPayload;

    ResponseHandler$1(Context context, String notificationId, String productId,
            Consts$PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        this.context = context;
        this.notificationId = notificationId;
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    @Override
    public void run() {
        // Update the database with the new purchase state.
        PurchaseDatabase manager = new PurchaseDatabase(context);
        int quantity = manager.updatePurchase(notificationId, productId, purchaseState, purchaseTime, developerPayload);
        // The database is closed before any observer code is reached.
        manager.close();
        
        // Locking on ResponseHandler.class matches the synchronized setObserver and clearObserver,
        // so the observer cannot be cleared between the null check and the call.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.observer != null) {
            	ResponseHandler.observer.postPurchaseState(purchaseState, productId, 
            			quantity, purchaseTime, developerPayload);
            }
        }
    }

}
