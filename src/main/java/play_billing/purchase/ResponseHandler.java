/*
 * Static relay between the billing service and the single registered PurchaseObserver. Each
 * callback is forwarded only while an observer is set. Purchase state changes are first written to
 * the database on a new thread through ResponseHandler$1.
 */
package play_billing.purchase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ResponseHandler {
    /**
     * Set by Purchase$1 and updateCancelState and cleared by stopObserving. While it is null the
     * other callbacks do nothing, though purchase state changes still update the database.
     */
    public static PurchaseObserver observer;

    public static synchronized void setObserver(PurchaseObserver observer) {
		ResponseHandler.observer = observer;
	}
    
    public static synchronized void clearObserver() {
		ResponseHandler.observer = null;
	}
    
    public static void startIntent(PendingIntent pendingIntent, Intent intent) {
        if (observer != null) {
            observer.startIntent(pendingIntent, intent);
        }
    }
    
	public static void onRequestPurchase(Context context, BillingService$RequestPurchase request, Consts$ResponseCode responseCode) {
		if (observer != null) {
			observer.onRequestPurchase(request, responseCode);
		}
	}
	
	public static void onRestoreTransactions(Context context, BillingService$RestoreTransactions request, Consts$ResponseCode responseCode) {
		if (observer != null) {
			observer.onRestoreTransactions(request, responseCode);
		}
	}
	
	public static void onPurchaseStateChanged(Context context, 
			Consts$PurchaseState purchaseState, final String productId, String notificationId, 
			long purchaseTime, String developerPayload) {
        // A new thread is used because the database update must finish before the observer is
        // told.
        new Thread(new ResponseHandler$1(context, notificationId, productId,
                purchaseState, purchaseTime, developerPayload)).start();
	}
	
	public static void onBillingChecked(boolean supported, String type) {
		if (observer != null) {
			observer.onBillingChecked(supported, type);
		}
	}	
}
