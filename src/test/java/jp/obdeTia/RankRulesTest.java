package jp.obdeTia;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the ranking jobs rest on: the ranking answer's parse and the rank card tiers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankRulesTest {
    ShellHost host;
    RankView rank;

    @Before
    public void start() throws Exception {
        host = new ShellHost();
        rank = host.game.rankView;
    }

    @After
    public void stop() {
        host.close();
    }

    /** The answer to mode 0's request arrives while the ranking is open, as openRanking left it. */
    RankingResponseHandler answer() {
        // The handler drops any answer that comes while the ranking scene is closed, so the scene
        // is marked open here.
        host.game.sceneManager.rankingScene = true;
        // Fresh rows each time, so a null row 0 shows that a rejected answer wrote nothing.
        rank.pendingItems = new RankEntry[3][110];
        rank.itemCounts = new int[3];
        rank.loadState = 0;
        rank.loaded[0] = false;
        rank.fetchStarted[0] = true;
        rank.fetchFailed[0] = false;
        return new RankingResponseHandler(new RankingRequest(rank, 0), 0);
    }

    @Test
    public void aRankingAnswerFillsTheModesRows() {
        // Fields: hi-score, player count, own rank (3000, 6, 4), then score~name~rank for each
        // row. That gives three rows here.
        answer().onSuccess("3000~6~4~5200~Hanako~1~4100~~2~3300~Mi\tna~3~");
        assertTrue(rank.loaded[0]);
        assertEquals(1, rank.loadState);
        assertFalse(rank.fetchStarted[0] || rank.fetchFailed[0]);
        assertEquals(3000, rank.scores[0]);
        assertEquals(4, rank.rankPositions[0]);
        assertEquals(6, rank.rankTotals[0]);
        // fewer rows than players: the rows there are
        assertEquals(3, rank.itemCounts[0]);
        assertEquals("Hanako", rank.pendingItems[0][0].name);
        assertEquals(5200, rank.pendingItems[0][0].score);
        assertEquals("ななしさん", rank.pendingItems[0][1].name); // no name
        assertEquals("Mi na", rank.pendingItems[0][2].name); // control characters blanked
        assertEquals(3, rank.pendingItems[0][2].rank);
        // an empty field is "", a longer delimiter is passed whole, and a used-up text stays so
        jp.obdeTia.parse.TextTokenizer t = new jp.obdeTia.parse.TextTokenizer("a~~b::c::");
        assertEquals("a", t.nextToken("~"));
        assertEquals("", t.nextToken("~"));
        assertEquals("b", t.nextToken("::"));
        assertEquals("c", t.nextToken("::"));
        assertNull(t.nextToken("::"));
        assertNull(t.nextToken("~"));
    }

    @Test
    public void badAnswersAreRejectedAndLeaveTheModeUnloaded() {
        // no hi-score, no player count, no rank, a rank past the count, nobody ranked
        for (String bad : new String[] {"", "3000~", "3000~6~", "3000~6~7~", "3000~0~0~"}) {
            // answer() resets the mode before each try, so every bad text starts from the same
            // open state.
            answer().onSuccess(bad);
            assertFalse(bad, rank.loaded[0] || rank.fetchStarted[0]);
            assertTrue(bad, rank.fetchFailed[0]);
            assertEquals(bad, 0, rank.loadState);
            assertNull(bad, rank.pendingItems[0][0]);
        }
        // A failed request ends like a rejected answer: unloaded and marked failed.
        answer().onFailure("timeout");
        assertFalse(rank.loaded[0] || rank.fetchStarted[0]);
        assertTrue(rank.fetchFailed[0]);
        // an answer after the ranking closed is dropped
        RankingResponseHandler late = answer();
        // Closed after the handler was built, so only the close can drop the answer.
        host.game.sceneManager.rankingScene = false;
        late.onSuccess("3000~6~4~5200~Hanako~1~");
        // A dropped answer leaves the mode untouched, not even marked failed.
        assertFalse(rank.loaded[0] || rank.fetchStarted[0] || rank.fetchFailed[0]);
    }

    /** A ranking closed with this rank among total players and score; the frame's update judges it. */
    boolean award(int position, int total, long score) {
        rank.setRankResult(position, total, score, 0, false);
        rank.update();
        // True only when a card for mode 0 opened with this rank.
        return rank.phase == 1 && rank.activeMode == 0 && rank.rankResults[0] == position;
    }

    /** The card's close button, then the closing frames. */
    void closeCard() {
        rank.closeCard();
        // Eight frames let the closing run out. An activeMode of -1 shows that no card is left.
        for (int i = 0; i < 8; i++) rank.update();
        assertEquals(-1, rank.activeMode);
    }

    @Test
    public void theCardTierFollowsTheRankPercentile() {
        // 51 of 100 is past the 50% line, so no card shows and no tier is stored.
        assertFalse(award(51, 100, 100)); // 51%: no card
        assertNull(host.game.prefs.getNumber("rcR0"));
        // {position, total, tier}: 50% .. 30% tier 0, 30 .. 15% tier 1, ... 0.1% and better tier 6
        int[][] cases = {{50, 100, 0}, {30, 100, 1}, {15, 100, 2}, {10, 100, 3}, {5, 100, 4}, {1, 100, 5}, {1, 1000, 6}, {1, 10000, 6}};
        // Each case scores higher than the last, since a card is only replaced by a higher score.
        long score = 100;
        for (int[] c : cases) {
            assertTrue(c[0] + "/" + c[1], award(c[0], c[1], ++score));
            assertEquals(c[0] + "/" + c[1], c[2], rank.cardRanks[0]);
            assertEquals(c[2], host.game.prefs.getNumber("rcR0").intValue());
            closeCard();
        }
    }

    @Test
    public void aCardIsReplacedOnlyByAnEqualOrBetterTierWithAHigherScore() {
        assertTrue(award(10, 100, 5000)); // tier 3
        closeCard();
        // 20/100 is tier 1, worse than the stored tier 3, so even 9000 is refused.
        assertFalse(award(20, 100, 9000)); // worse tier
        assertFalse(award(10, 100, 5000)); // same score
        assertEquals(3, host.game.prefs.getNumber("rcR0").intValue());
        assertEquals(5000, host.game.prefs.getNumber("rcS0").intValue());
        // 5,000,000,000 is over Integer.MAX_VALUE (2,147,483,647), so the score must come back
        // from its text copy.
        assertTrue(award(10, 100, 5_000_000_000L)); // past the int slot: kept as text too
        closeCard();
        // Reading the cards back from prefs checks the stored values, not the fields the award
        // set.
        rank.reloadCards();
        assertEquals(3, rank.cardRanks[0]);
        assertEquals(5_000_000_000L, rank.cardScores[0]);
    }
}
