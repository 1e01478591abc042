package jp.obdeTia;

/**
 * Started by TwitterActivity on a thread of its own: with a stored token the text box opens over
 * the game and the activity finishes, otherwise the OAuth login starts.
 */
class TokenCheckTask implements Runnable {
    final TwitterActivity activity;

    TokenCheckTask(TwitterActivity twitterActivity) {
        activity = twitterActivity;
    }

    public void run() {
        if (TwitterHelper.isLoggedIn(activity)) {
            // The helper takes activity.appState rather than the activity, since the activity
            // finishes before the text box opens.
            TwitterHelper twitterhelper = new TwitterHelper(activity.appState);
            activity.finish();
            twitterhelper.showTextBox();
        } else {
            activity.startOAuth();
        }
    }
}
