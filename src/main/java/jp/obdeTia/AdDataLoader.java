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
        PostRequest postRequest = new PostRequest(controller.host.activity,
                "http://api.rankserver.example/php/adServerDataLoad.php", new AdDataHandler(this), false);
        postRequest.addParam("appName", appName);
        postRequest.addParam("platform", "a");
        postRequest.addParam("local", GameController.isJapanese ? "j" : "e");
        postRequest.execute();
        (new Handler()).postDelayed(new DelayedTask(this), 5000L);
    }
}
