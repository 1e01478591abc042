package play_billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * An observer of in-app billing related events.
 */
public abstract class PurchaseObserver {
    private final Activity activity;

    private final Handler handler;

    /**
     * Matches Activity.startIntentSender(IntentSender, Intent, int flagsMask, int flagsValues, int
     * extraFlags). The lookup fails if this list changes.
     */
    private static final Class[] startIntentSenderParamTypes =
    {
      IntentSender.class,
      Intent.class,
      int.class,
      int.class,
      int.class,
    };

    private Method startIntentSenderMethod;
    /**
     * One array is reused and overwritten by every startIntent call.
     */
    private Object[] startIntentArgs;

    public PurchaseObserver(Activity activity, Handler handler) {
    	// Five slots, one per entry in startIntentSenderParamTypes.
    	startIntentArgs = new Object[5];
    	
        this.activity = activity;
        this.handler = handler;

        findStartIntentSender();
    }

    /**
     * Searches for the {@code startIntentSender} method on the activity by reflection
     * and keeps it for use by {@link #startIntent(PendingIntent, Intent)}.
     * Leaves it null if the method is not available.
     */
    private void findStartIntentSender() {
        // Either exception leaves the method null, so startIntent falls back to
        // PendingIntent.send.
        try {
            startIntentSenderMethod = activity.getClass().getMethod(
                    "startIntentSender", startIntentSenderParamTypes); 
        } catch (SecurityException e) {
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
        	startIntentSenderMethod = null;
        }
    }

    /**
     * Calls {@code startIntentSender(IntentSender, Intent, int, int, int)} on the activity (if it is available) with reflection.
     * Otherwise, calls {@link PendingIntent#send(android.content.Context, int, Intent)}.
     */
    void startIntent(PendingIntent pendingIntent, Intent intent) {
        if (startIntentSenderMethod != null) {
        	try {
        		startIntentArgs[0] = pendingIntent.getIntentSender();
        		startIntentArgs[1] = intent;
        		// All three flag arguments are 0.
        		startIntentArgs[2] = 0;
        		startIntentArgs[3] = 0;
        		startIntentArgs[4] = 0;
	            // Any exception from the reflective call is only logged. No fallback to send is
	            // attempted.
	            startIntentSenderMethod.invoke(activity, startIntentArgs);
	        } catch (Exception e) {
	            Log.e("PurchaseObserver", "error starting activity", e);
	        }
    	} else {
            try {
                // Sends with the activity as context and request code 0.
                pendingIntent.send(activity, 0 /* code */, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
        }
    }

    /**
     * Called with the result of a purchase request.
     *
     * @param request the purchase request
     * @param requestState the result (success or failure) of the request.
     */
    public abstract void onRequestPurchase(BillingService$RequestPurchase request,
            Consts$ResponseCode requestState);

    /**
     * Called with the result of a restore transactions request.
     *
     * @param request the restore transactions request
     * @param requestState the result (success or failure) of the request.
     */
    public abstract void onRestoreTransactions(BillingService$RestoreTransactions request,
            Consts$ResponseCode requestState);

    /**
     * Called when the state of a purchased product was changed.
     * 
     * @param purchaseState is a new purchase state of an item.
     * @param productId is product id of an item.
     * @param quantity is a quantity of purchased items.
     * @param purchaseTime is the purchase time.
     * @param developerPayload is a developer-specified string.
     */
    public abstract void onPurchaseStateChanged(Consts$PurchaseState purchaseState,
            String productId, int quantity, long purchaseTime,
            String developerPayload);
    
    /**
     * Called with the result of the billing support check.
     * @param supported true if billing is supported; otherwise, false.
     * @param type the item type the result is for; may be null.
     */
    public abstract void onBillingChecked(boolean supported, String type);

    /**
     * Posts the purchase state change to the handler's thread.
     * @param purchaseState purchase state.
     * @param productId is product id of an item.
     * @param quantity is a quantity of purchased items.
     * @param purchaseTime is the purchase time.
     * @param developerPayload is a developer-specified string.
     */
    void postPurchaseState(final Consts$PurchaseState purchaseState,
            final String productId, final int quantity, final long purchaseTime,
            final String developerPayload) {

        // ResponseHandler$1 calls this from a worker thread. Posting moves onPurchaseStateChanged
        // onto the handler's thread.
        handler.post(new PurchaseObserver$1(this, purchaseState, productId,
                quantity, purchaseTime, developerPayload));
    }
}
