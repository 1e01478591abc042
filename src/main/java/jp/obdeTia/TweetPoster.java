package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts the tweet on a thread of its own with the stored access token and the shared card's
 * image (the "gkc<mode>.png" the rank view saved), then reports the result.
 */
class TweetPoster implements Runnable {
    final TwitterHelper helper;
    private final String message;

    TweetPoster(TwitterHelper twitterHelper, String msg) {
        helper = twitterHelper;
        message = msg;
    }

    public void run() {
        // Runs on its own thread because updateStatus does network I/O.
        SharedPreferences sp = helper.host.activity.getSharedPreferences("twitterToken",
                Context.MODE_PRIVATE);
        ConfigurationBuilder configurationbuilder = new ConfigurationBuilder();
        configurationbuilder.setUseSSL(true);
        configurationbuilder.setOAuthConsumerKey(AdConfig.consumerKey);
        configurationbuilder.setOAuthConsumerSecret(AdConfig.consumerSecret);
        configurationbuilder.setOAuthAccessToken(sp.getString(AdConfig.twitterTokenKey, null));
        configurationbuilder.setOAuthAccessTokenSecret(sp.getString(AdConfig.twitterSecretKey, null));
        Twitter twitter = (new TwitterFactory(configurationbuilder.build())).getInstance();
        StatusUpdate status = new StatusUpdate(message);
        // The card is optional; without the file the tweet goes out as text only. Example:
        // shareCardName "gkc2" looks for "gkc2.png" in the app's private files directory.
        File card = helper.host.activity.getFileStreamPath(helper.host.prefs.shareCardName + ".png");
        if (card.exists()) {
            status.setMedia(card);
        }
        // Only TwitterException is caught, and showTweetResult is called on both outcomes so the
        // user always hears back.
        try {
            twitter.updateStatus(status);
            helper.showTweetResult(true);
        } catch (TwitterException twitterexception) {
            DebugLog.log("TwitterException", twitterexception);
            helper.showTweetResult(false);
        }
    }
}
