/*
 * Runs the Twitter OAuth sign-in inside a blank activity. The caller puts a GameController in
 * pendingState before launching. onCreate takes it, clears the slot, shows a progress dialog and
 * starts TokenCheckTask on a background thread. startOAuth gets a request token and opens the
 * authorization page through an ACTION_VIEW intent, and intents that arrive later through
 * onNewIntent go to NewIntentTask on another thread. handleCallback trades the verifier for an
 * access token, stores the token and secret in the "twitterToken" preferences and, when a
 * controller is present, opens the text box through TwitterHelper.
 */
package jp.obdeTia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterActivity extends Activity
{

    public GameController appState;
    RequestToken requestToken;
    Twitter twitter;
    ProgressDialog progressDialog;
    /**
     * Static handoff read once in onCreate and then cleared, so every launch must set it again; a
     * launch without it leaves appState null.
     */
    public static GameController pendingState;

    /**
     * Needs twitter and requestToken already set by startOAuth on this same instance, because the
     * access token is requested for that request token. Every outcome finishes the activity.
     */
    final void handleCallback(Uri uri)
    {
        DebugLog.log("\u305F\u3060\u3044\u307E");
        // The URI must carry the verifier parameter and, when a controller is present, also start
        // with its callbackUrl; any other URI just finishes the activity.
        if(uri != null && uri.toString().indexOf(AdConfig.verifierKey) != -1 && (appState == null || uri.toString().startsWith(appState.config.callbackUrl)))
        {
            DebugLog.log("\u8A8D\u8A3C\u3067\u304D\u3066\u308B");
            try
            {
                String s = uri.getQueryParameter(AdConfig.verifierKey);
                AccessToken accesstoken = twitter.getOAuthAccessToken(requestToken, s);
                SharedPreferences.Editor editor = getSharedPreferences("twitterToken", Context.MODE_PRIVATE).edit();
                editor.putString(AdConfig.tokenKey, accesstoken.getToken());
                editor.putString(AdConfig.tokenSecretKey, accesstoken.getTokenSecret());
                editor.commit();
                DebugLog.log("finish");
                if(appState != null)
                {
                    TwitterHelper twitterhelper = new TwitterHelper(appState);
                    finish();
                    twitterhelper.showTextBox();
                } else
                {
                    finish();
                }
            }
            catch(TwitterException twitterexception)
            {
                // The activity finishes first. The alert goes through the controller's prefs and
                // is skipped when there is no controller; Japanese users get a Japanese message
                // and all other languages the English retry text.
                finish();
                if(appState != null && GameController.isJapanese)
                {
                    appState.prefs.showAlert("\u30A8\u30E9\u30FC", "\u3082\u3046\u4E00\u5EA6\u304A\u8A66\u3057\u304F\u3060\u3055\u3044");
                } else
                if(appState != null && GameController.isKorean)
                {
                    appState.prefs.showAlert("error", "Please  try again");
                } else
                if(appState != null)
                {
                    appState.prefs.showAlert("error", "Please  try again");
                }
                Log.e("TwitterException", twitterexception.toString());
            }
        } else
        {
            finish();
        }
    }

    /**
     * Uses appState without a null check, so a controller must be present. On failure it shows a
     * localized alert, dismisses the progress dialog and finishes.
     */
    protected void startOAuth()
    {
        // Sets the OAuth endpoint system properties read by twitter4j before the client is built.
        System.setProperty("oauth.requestTokenURL", "https://twitter.com/oauth/request_token");
        System.setProperty("oauth.accessTokenURL", "https://twitter.com/oauth/access_token");
        System.setProperty("oauth.authorizationURL", "https://twitter.com/oauth/authorize");
        System.setProperty("oauth.authenticationURL", "https://twitter.com/oauth/authenticate");
        ConfigurationBuilder configurationbuilder = new ConfigurationBuilder();
        configurationbuilder.setUseSSL(true);
        twitter = (new TwitterFactory(configurationbuilder.build())).getInstance();
        twitter.setOAuthConsumer(AdConfig.consumerKey, AdConfig.consumerSecret);
        DebugLog.log("doOAuth");
        try
        {
            DebugLog.log("a");
            requestToken = twitter.getOAuthRequestToken(appState.config.callbackUrl);
            DebugLog.log("b");
            String s = requestToken.getAuthorizationURL();
            DebugLog.log("doOAuth", s);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(intent);
        }
        catch(TwitterException twitterexception)
        {
            DebugLog.log("TwitterException", twitterexception);
            if(GameController.isJapanese)
            {
                appState.prefs.showAlert("\u30A8\u30E9\u30FC", "twitter\u306B\u63A5\u7D9A\u51FA\u6765\u307E\u305B\u3093\u3067\u3057\u305F");
            } else
            if(GameController.isKorean)
            {
                appState.prefs.showAlert("\uC5D0\uB7EC", "twitter\uC5D0 \uC811\uC18D\uD558\uC9C0 \uBABB\uD558\uC600\uC2B5\uB2C8\uB2E4");
            } else
            {
                appState.prefs.showAlert("error", "cannot connect to network,Try again later");
            }
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            finish();
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        appState = pendingState;
        pendingState = null;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setBackgroundColor(Color.rgb(255, 255, 255));
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearlayout);
        // The null check stops a second dialog while one is still showing; onStop clears the field
        // so a later start can show a fresh one.
        if(appState != null && progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            if(GameController.isJapanese)
            {
                progressDialog.setMessage("\u901A\u4FE1\u4E2D\u30FB\u30FB\u30FB");
            } else
            if(GameController.isKorean)
            {
                progressDialog.setMessage("\uD1B5\uC2E0\uC911\u30FB\u30FB\u30FB");
            } else
            {
                progressDialog.setMessage("Now Loading\u30FB\u30FB\u30FB");
            }
            progressDialog.show();
        }
        
        new Thread(new TokenCheckTask(this)).start();
        DebugLog.log("Twitter START");
    }


    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        DebugLog.log("Twitter onNewIntent");
        // The intent is handled on a new thread, off the UI thread.
        new Thread(new NewIntentTask(this, intent)).start();
    }

    protected void onStart()
    {
        super.onStart();
        DebugLog.log("Twitter onStart!");
    }

    /**
     * Dismisses and clears the dialog so none stays attached to a stopped activity; the error path
     * in startOAuth does the same.
     */
    protected void onStop()
    {
        super.onStop();
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        DebugLog.log("Twitter ONSTOP");
    }
}
