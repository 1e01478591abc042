package jp.obdeTia;

import android.content.Intent;

/**
 * Hands the callback URL that reached TwitterActivity to handleCallback, off the UI thread (the
 * access token is fetched over the network).
 */
class NewIntentTask implements Runnable {
    final TwitterActivity activity;
    private final Intent intent;

    NewIntentTask(TwitterActivity twitterActivity, Intent intent) {
        activity = twitterActivity;
        this.intent = intent;
    }

    public void run() {
        // getData() is null when the intent carries no URI, and handleCallback then receives null.
        activity.handleCallback(intent.getData());
    }
}
