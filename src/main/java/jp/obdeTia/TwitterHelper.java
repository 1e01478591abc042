/*
 * Shows tweet results as localized messages, checks for a stored token and secret, opens the text
 * box on the UI thread and posts tweets off it.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

class TwitterHelper {

    GameController host;

    public TwitterHelper(GameController host) {
        this.host = host;
    }

    void showTweetResult(boolean succeeded) {
        String key;
        if (succeeded) {
            // Korean and English share the success text, and only failure has a Korean message.
            key = GameController.isJapanese ? "tweetに成功しました" : GameController.isKorean ? "tweet success" : "tweet success";
        } else {
            key = GameController.isJapanese ? "tweetに失敗しました。時間を空けてもう一度お試しください" : GameController.isKorean ? "tweet에 실패했습니다...나중에 다시 시도하십시오" : "tweet failed.Please try again later";
        }
        host.prefs.showMessage(key, Toast.LENGTH_LONG, Gravity.NO_GRAVITY, 0, (int) (GameController.designHeight / 2 * host.displayHelper.scale));
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("twitterToken",
                Context.MODE_PRIVATE);
        String token = sp.getString(AdConfig.twitterTokenKey, null);
        String tokenSecret = sp.getString(AdConfig.twitterSecretKey, null);

        // Logged in only when both stored strings exist and are non-empty.
        if (token == null || (token != null && token.length() <= 0) || tokenSecret == null || (tokenSecret.length() <= 0)) {
            return false;
        }

        return true;
    }

    public void showTextBox() {
        DebugLog.log("createTexstBox");
        host.activity.runOnUiThread(new TextBoxCreator(this));
    }

    public void tweet(String msg) {
        // Each call starts a new thread, so the caller is not blocked while TweetPoster runs.
        new Thread(new TweetPoster(this, msg)).start();
    }

}
