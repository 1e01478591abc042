/*
 * Runnable that posts one ranking query for a score slot, sending the app name, user id, score and
 * localized user name. The reply goes to a RankingResponseHandler built with the same slot index.
 */
package jp.obdeTia;

import jp.obdeTia.parse.PostRequest;

class RankingRequest
        implements Runnable {
    final RankView owner;
    private final int rankIndex;

    RankingRequest(RankView rankView, int ranking) {
        owner = rankView;
        rankIndex = ranking;
    }

    public void run() {
        RankingResponseHandler rankingResponseHandler = new RankingResponseHandler(this, rankIndex);
        PostRequest postRequest = new PostRequest(owner.game.activity,
                "http://api.rankserver.example/php/ranking2.php", rankingResponseHandler,
                false);
        postRequest.addParam("appName", owner.config.appName);
        postRequest.addParam("UUID", owner.game.userId);
        // Slot numbers on the server start at 1: rankIndex 0 is sent as "score1".
        postRequest.addParam("scoreNo", "score" + (rankIndex + 1));
        // nameLanguage names the field that holds the name; the next parameter uses that same key
        // with the current user name as its value.
        if (GameController.isJapanese) {
            postRequest.addParam("nameLanguage", "userNameJP");
        } else if (GameController.isKorean) {
            postRequest.addParam("nameLanguage", "userNameKR");
        } else {
            postRequest.addParam("nameLanguage", "userNameEN");
        }
        postRequest.addParam(GameController.isJapanese ? "userNameJP" : GameController.isKorean ? "userNameKR" : "userNameEN", owner.game.userName);
        postRequest.addParam("score", (new StringBuilder()).append(owner.scores[rankIndex])
                .toString());
        // One hundred rows are requested, which matches the default of 100 that the response
        // handler writes into rowCounts.
        postRequest.addParam("rankingNum", "100");
        // stat is "0" unless pendingFlag is set, in which case the user id is sent instead.
        postRequest.addParam("stat", (new StringBuilder())
                .append(!owner.pendingFlag ? (Object) Integer.valueOf(0) : (Object) owner.game.userId)
                .toString());
        postRequest.execute(new Void[0]);
        DebugLog.log("getRanking");
    }
}
