/*
 * Parses a "~"-separated ranking reply for one score slot into the owning view's arrays. First it
 * reads the player's score, the total user count and the player's rank, validating each; then it
 * fills pendingItems with RankEntry rows. It reports success through loadState and loaded, and
 * failure through fetchFailed. On every path it hides the progress display and clears
 * fetchStarted.
 */
package jp.obdeTia;

import jp.obdeTia.parse.ResponseCallback;

class RankingResponseHandler
        extends ResponseCallback {
    final RankingRequest request;
    private final int rankIndex;

    RankingResponseHandler(RankingRequest request1, int index) {
        request = request1;
        rankIndex = index;
    }

    // Response is "~"-separated: own hi-score, user count, own rank, then score/name/value per entry.
    public void onSuccess(String response) {
        DebugLog.log("getRanking res=" + response);
        // If the ranking scene has already been left (see ResetTask), the reply is dropped and
        // fetchFailed is left as it was.
        if (!request.owner.sceneController.rankingScene) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        // fetchFailed is set before parsing and cleared only after a full parse, so each early
        // return below leaves the slot marked failed.
        request.owner.fetchFailed[rankIndex] = true;
        jp.obdeTia.parse.TextTokenizer tokenizer = new jp.obdeTia.parse.TextTokenizer(
                response);
        String hiScoreToken = tokenizer.nextToken("~");
        DebugLog.log("myHiScore", hiScoreToken);
        if (hiScoreToken == null || hiScoreToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        // Values are stored as they are read, so a later rejection can leave the new score, total
        // or rank in place while loaded stays unset.
        request.owner.scores[rankIndex] = Long.parseLong(hiScoreToken);
        String totalToken = tokenizer.nextToken("~");
        DebugLog.log("allUserNum", totalToken);
        if (totalToken == null || totalToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        request.owner.rankTotals[rankIndex] = Integer.parseInt(totalToken);
        String rankToken = tokenizer.nextToken("~");
        DebugLog.log("myRanking", rankToken);
        if (rankToken == null || rankToken.length() == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        request.owner.rankPositions[rankIndex] = Integer.parseInt(rankToken);
        // A rank larger than the user count is rejected; for example, rank 12 with 10 users stops
        // here.
        if (request.owner.rankPositions[rankIndex] > request.owner.rankTotals[rankIndex]) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        // A total of zero means there are no entries to show.
        if (request.owner.rankTotals[rankIndex] == 0) {
            request.owner.saveStore.hideProgress();
            request.owner.fetchStarted[rankIndex] = false;
            return;
        }
        // Earlier entries are cleared first, so rows from a previous fetch cannot remain past the
        // new count.
        for (int i = 0; i < request.owner.pendingItems[rankIndex].length; i++) {
            request.owner.pendingItems[rankIndex][i] = null;
        }

        request.owner.itemCounts[rankIndex] = 0;
        request.owner.rowCounts[rankIndex] = 100;
        // The entry count is capped by both the array length and the reported total; a total of 3
        // with 100 slots reads at most 3 entries.
        for (int i = 0; i < request.owner.pendingItems[rankIndex].length && request.owner.rankTotals[rankIndex] > i; i++) {
            String scoreToken = tokenizer.nextToken("~");
            DebugLog.log((new StringBuilder(String.valueOf(i))).append(" ").append(scoreToken).toString());
            // A missing score token ends the list early; itemCounts then holds the number of
            // entries actually read.
            if (scoreToken == null) {
                break;
            }
            String nameToken = tokenizer.nextToken("~");
            if (nameToken == null || nameToken.length() == 0) {
                // An empty or missing name is replaced by a fixed placeholder string.
                nameToken = "\u306A\u306A\u3057\u3055\u3093";
            }
            char[] chars = nameToken.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] < ' ') {
                    chars[j] = ' ';
                }
            }
            String name = String.valueOf(chars);
            request.owner.pendingItems[rankIndex][i] = new RankEntry(
                    Long.parseLong(scoreToken), name, Integer.parseInt(tokenizer.nextToken("~")));
            request.owner.itemCounts[rankIndex]++;
        }

        // rowCounts stays 100 unless more entries than that were read.
        if (request.owner.itemCounts[rankIndex] > 100) {
            request.owner.rowCounts[rankIndex] = request.owner.itemCounts[rankIndex];
        }
        // loadState 1 together with loaded marks this slot's data as ready for display.
        request.owner.loadState = 1;
        request.owner.saveStore.hideProgress();
        request.owner.fetchStarted[rankIndex] = false;
        request.owner.fetchFailed[rankIndex] = false;
        request.owner.loaded[rankIndex] = true;
    }

    /**
     * Transport failure: the slot is marked failed and not started, and the progress display is
     * hidden, but earlier data is kept.
     */
    public void onFailure(String response) {
        DebugLog.log("getRanking resMISS=" + response);
        request.owner.fetchStarted[rankIndex] = false;
        request.owner.fetchFailed[rankIndex] = true;
        request.owner.saveStore.hideProgress();
    }
}
