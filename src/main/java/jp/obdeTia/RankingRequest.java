package jp.obdeTia;

import jp.obdeTia.parse.PostRequest;

class RankingRequest
        implements Runnable {
    final RankView owner;
    private final int mode;

    RankingRequest(RankView rankView, int mode) {
        owner = rankView;
        this.mode = mode;
    }

    public void run() {
        PostRequest postRequest = new PostRequest(owner.game.activity,
                "http://api.rankserver.example/php/ranking2.php", new RankingResponseHandler(this, mode),
                false);
        postRequest.addParam("appName", owner.config.appName);
        postRequest.addParam("UUID", owner.game.lastPurchaseId);
        postRequest.addParam("scoreNo", "score" + (mode + 1));
        if (GameController.isJapanese) {
            postRequest.addParam("nameLanguage", "userNameJP");
        } else if (GameController.isKorean) {
            postRequest.addParam("nameLanguage", "userNameKR");
        } else {
            postRequest.addParam("nameLanguage", "userNameEN");
        }
        postRequest.addParam(GameController.isJapanese ? "userNameJP" : GameController.isKorean ? "userNameKR" : "userNameEN", owner.game.pendingTitle);
        postRequest.addParam("score", String.valueOf(owner.scores[mode]));
        postRequest.addParam("rankingNum", "100");
        postRequest.addParam("stat", String.valueOf(!owner.pendingFlag ? Integer.valueOf(0) : owner.game.lastPurchaseId));
        postRequest.execute();
        DebugLog.log("getRanking");
    }
}
