/*
 * Runnable that sends an ad-server data request for one app name, with platform "a" and a language
 * code, and routes the reply to an AdDataHandler that holds this loader.
 */
package jp.obdeTia;

import android.os.Handler;
import jp.obdeTia.parse.PostRequest;

class AdDataLoader
        implements Runnable {
    final AdController controller;
    private final String appName;

    AdDataLoader(AdController controller, String name) {
        this.controller = controller;
        appName = name;
    }

    public void run() {
        AdDataHandler adDataHandler = new AdDataHandler(this);
        PostRequest postRequest = new PostRequest(controller.host.activity,
                "http://api.rankserver.example/php/adServerDataLoad.php", adDataHandler, false);
        postRequest.addParam("appName", appName);
        postRequest.addParam("platform", "a");
        // The language code is "j" when GameController.isJapanese is set and "e" otherwise.
        postRequest.addParam("local", GameController.isJapanese ? "j" : "e");
        // The request runs asynchronously; right after it starts, a DelayedTask wrapping this
        // loader is posted five seconds later on a Handler bound to the calling thread's looper.
        postRequest.execute(new Void[0]);
        (new Handler()).postDelayed(new DelayedTask(this), 5000L);
    }
}
