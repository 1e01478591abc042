package jp.obdeTia.parse;

/**
 * Receives a PostRequest's answer on the UI thread: the body, or the error.
 */
public abstract class ResponseCallback {
    /**
     * Both methods do nothing by default, so a subclass overrides only the one it needs.
     */
    public void onSuccess(String response) {
    }

    public void onFailure(String response) {
    }
}
