/*
 * Holds an object weakly and passes it to a callback's completionBlock only while the object is
 * still reachable.
 */
package jp.co.talrolor.callback;

import java.lang.ref.WeakReference;

public class WeakCallback extends WeakReference {
    public WeakCallback(Object obj) {
        super(obj);
    }
    
    public void notifyCompletion(Callback callback) {
        // The referent is read once into a local, so it cannot be collected between the null check
        // and the call.
        Object referent = get();
        if (referent != null) {
            callback.completionBlock(referent);
        }
    }
}
