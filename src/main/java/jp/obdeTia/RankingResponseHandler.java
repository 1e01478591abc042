package jp.obdeTia;

import jp.obdeTia.parse.ResponseCallback;

class RankingResponseHandler
        extends ResponseCallback {
    final RankingRequest request;
    private final int mode;

    RankingResponseHandler(RankingRequest request, int mode) {
        this.request = request;
        this.mode = mode;
    }

    // Response is "~"-separated: own hi-score, user count, own rank, then score/name/value per entry.
    public void onSuccess(String response) {
        DebugLog.log("getRanking res=" + response);
        if (!request.owner.sceneController.rankingScene) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        request.owner.fetchFailed[mode] = true;
        jp.obdeTia.parse.TextTokenizer tokenizer = new jp.obdeTia.parse.TextTokenizer(
                response);
        String hiScoreToken = tokenizer.nextToken("~");
        DebugLog.log("myHiScore", hiScoreToken);
        if (hiScoreToken == null || hiScoreToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        request.owner.scores[mode] = Long.parseLong(hiScoreToken);
        String totalToken = tokenizer.nextToken("~");
        DebugLog.log("allUserNum", totalToken);
        if (totalToken == null || totalToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        request.owner.rankTotals[mode] = Integer.parseInt(totalToken);
        String rankToken = tokenizer.nextToken("~");
        DebugLog.log("myRanking", rankToken);
        if (rankToken == null || rankToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        request.owner.rankPositions[mode] = Integer.parseInt(rankToken);
        if (request.owner.rankPositions[mode] > request.owner.rankTotals[mode]) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        if (request.owner.rankTotals[mode] == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[mode] = false;
            return;
        }
        for (int i = 0; i < request.owner.pendingItems[mode].length; i++) {
            request.owner.pendingItems[mode][i] = null;
        }

        request.owner.itemCounts[mode] = 0;
        request.owner.rowCounts[mode] = 100;
        for (int i = 0; i < request.owner.pendingItems[mode].length && request.owner.rankTotals[mode] > i; i++) {
            String scoreToken = tokenizer.nextToken("~");
            DebugLog.log((new StringBuilder(String.valueOf(i))).append(" ").append(scoreToken).toString());
            if (scoreToken == null) {
                break;
            }
            String nameToken = tokenizer.nextToken("~");
            if (nameToken == null || nameToken.length() == 0) {
                nameToken = "\u306A\u306A\u3057\u3055\u3093";
            }
            char[] chars = nameToken.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] < ' ') {
                    chars[j] = ' ';
                }
            }
            String name = String.valueOf(chars);
            request.owner.pendingItems[mode][i] = new RankEntry(
                    Long.parseLong(scoreToken), name, Integer.parseInt(tokenizer.nextToken("~")));
            request.owner.itemCounts[mode]++;
        }

        if (request.owner.itemCounts[mode] > 100) {
            request.owner.rowCounts[mode] = request.owner.itemCounts[mode];
        }
        request.owner.loadState = 1;
        request.owner.saveStore.hideProgress();
        request.owner.fetchStarted[mode] = false;
        request.owner.fetchFailed[mode] = false;
        request.owner.loaded[mode] = true;
    }

    public void onFailure(String response) {
        DebugLog.log("getRanking resMISS=" + response);
        request.owner.fetchStarted[mode] = false;
        request.owner.fetchFailed[mode] = true;
        request.owner.saveStore.hideProgress();
    }
}
