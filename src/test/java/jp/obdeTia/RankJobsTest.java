/*
 * Drives the ranking screen end to end under Robolectric: each test builds a fresh host, runs it
 * past the intro, opens a mode's ranking through RankView and runs frames until the list is laid
 * out. It then checks the requests the game servers received, the rows read back from the list
 * views, dialogs, started intents and the textures a frame drew. The helpers share the host and
 * rank fields set in start; open relies on showList, which waits for the mode's loaded flag and
 * then for loadState 3. Taps go through the GL view in design coordinates, while overlay buttons
 * are found by the class of their click listener and clicked directly.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameservers.GameServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Every test runs on one fixed landscape screen size, so the design-space taps below land on the
 * same controls each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // card text is fitted by measuring it
public class RankJobsTest {
    /**
     * Rebuilt for each test in start and closed in stop; r5 calls stop and start mid-test, which
     * replaces both fields.
     */
    ShellHost host;
    RankView rank;

    @Before
    public void start() throws Exception {
        host = new ShellHost();
        // Frames run until the scene manager stops running the intro, so each test begins in the
        // scene.
        host.passIntro();
        rank = host.game.rankView;
    }

    @After
    public void stop() {
        // Stops the game servers, which the next test's host starts again.
        host.close();
    }

    /** Opens the ranking of a mode as the scene does and runs frames until its list is up. */
    void open(int mode) {
        // Returns before the answer arrives, as r9 shows by awaiting the failure afterwards;
        // showList does the waiting.
        rank.openRanking(mode, false, false);
        showList(mode);
    }

    void showList(int mode) {
        // The answer comes in off the main thread, so await idles the main looper until the mode
        // is marked loaded and fails the test after ten seconds.
        assertTrue(host.await(() -> rank.loaded[mode]));
        // Loading goes on frame by frame after the answer; twenty frames bound the wait for state
        // 3, so a stuck load shows as a later assertion failure instead of a hang.
        for (int i = 0; i < 20 && rank.loadState != 3; i++) host.frames(1);
        // One more frame so the list view has laid out its rows before rows reads them.
        host.frames(1);
    }

    List<String> rows(int mode) {
        // A ListView's children are only the rows laid out on screen, so this reads the visible
        // rows, not the whole adapter.
        ListView list = (ListView) rank.modeLayouts[mode].getChildAt(0);
        List<String> rows = new ArrayList<>();
        // Each row's text joins its text views, so a row reads like "1 Hanako 5200 SCORE".
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)).trim());
        return rows;
    }

    static String text(View v) {
        // A group joins its children's texts, each followed by a space that trim removes at the
        // row's end; a view that is neither gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        return s.toString();
    }

    /** The views over the GL view whose click listener is of this class. */
    List<View> clickables(Class<?> listener) {
        List<View> found = new ArrayList<>();
        // Walks from the root layout, parent before children, and the tests rely on that order
        // when they take get(0) or get(1).
        collect(host.game.rootLayout, listener, found);
        return found;
    }

    static void collect(View v, Class<?> listener, List<View> found) {
        // isInstance is false for a null listener, so views without a click listener are skipped.
        View.OnClickListener l = Shadows.shadowOf(v).getOnClickListener();
        if (listener.isInstance(l)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), listener, found);
    }

    /** A touch on the GL view at a point of the game's design space: down, a frame, up, a frame. */
    void tap(float x, float y) {
        // Each touch runs its own frame, so the game sees the down and the up in separate frames.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void touch(int action, float x, float y) {
        // Design-space points become pixels through CoreJobsTest's helpers; event time and meta
        // state are zero.
        MotionEvent e = MotionEvent.obtain(0, 0, action, CoreJobsTest.pixelX(x), CoreJobsTest.pixelY(y), 0);
        host.game.glView.onTouchEvent(e);
        host.frames(1);
    }

    boolean drawn(String text) {
        // Exact string match against the display helper's cached strings.
        return Arrays.asList(host.game.displayHelper.cachedStrings).contains(text);
    }

    /** A card is on the screen: the frame drew its texture. */
    boolean drawsCard(int mode) {
        // Clearing the recorded draws first leaves only the next frame's calls to check.
        host.device.reset();
        host.frames(1);
        // Matches the texture id the rank view holds for the mode's card.
        return host.device.draws().stream().anyMatch(d -> d.texture == rank.textures[mode].textureId);
    }

    /** Closes mode 0's ranking with this score by its back button: a top-50% rank starts a card's reveal. */
    void award(long score) {
        // Set before opening so the request carries it; against the six-player answer, 6000 ranks
        // first and 3000 fourth.
        rank.scores[0] = score;
        open(0);
        // The first ShowFlagClickListener view is the back button; the three frames let the close
        // run.
        clickables(ShowFlagClickListener.class).get(0).performClick();
        host.frames(3);
    }

    @Test
    public void r1OpensTheRankingWithTheModesScore() {
        rank.scores[0] = 3000;
        open(0);
        GameServers.Request sent = ShellHost.lastRequest("/php/ranking2.php");
        // Mode 0 is sent as score1, as mode 1 is sent as score2 in r2.
        assertEquals("score1", sent.fields.get("scoreNo"));
        // The server side recorded the sent score as the user's best under the game's key.
        assertEquals(3000, GameServers.ranking.bestScore("brironor", "score1", host.game.userId));
        assertEquals(4, rank.rankPositions[0]);
        assertEquals(6, rank.rankTotals[0]);
        List<String> rows = rows(0);
        assertEquals("EASY RANKING", rows.get(0));
        assertEquals("1 Hanako 5200 SCORE", rows.get(1));
        // Row 0 is the title, so list row 4 is fourth place: the player, shown with the default
        // name as none is set.
        assertEquals("4 ななしさん 3000 SCORE", rows.get(4));
        // twelve rows: the config shows row ads, so row 11 holds a banner
        new RankingResponseHandler(new RankingRequest(rank, 0), 0).onSuccess("3000~12~4~" + "100~a~1~".repeat(12));
        // The answer reads hi-score, player count and rank, then twelve triples of score, name and
        // rank; handing it straight to the handler replaces mode 0's rows without a new request.
        showList(0);
        // The banner keyed 100 has a layout once the twelve-row list is shown.
        assertNotNull(host.game.adController.banners.get(100).adLayout);
    }

    @Test
    public void r10PageArrowsFollowTheLevelsOfTheModes() {
        int[] levels = host.game.config.modeLevels; // NORMAL, then HARD, then EASY
        // With these levels the next arrow from mode 1 opens mode 2, whose title reads HARD.
        levels[0] = 2;
        levels[1] = 0;
        levels[2] = 1;
        rank.scores[1] = 3000;
        rank.scores[2] = 9000;
        open(1);
        clickables(CardNavClickListener.class).get(1).performClick();
        host.frames(1);
        showList(2);
        assertEquals("HARD RANKING", rows(2).get(0));
    }

    @Test
    public void r2PageArrowsMoveBetweenUnlockedModesAndOpenTheWallPastTheEnds() {
        rank.scores[0] = 3000;
        rank.scores[1] = 9000;
        open(0);
        // of the walls the ad settings offer, the one that leaves a mark (resumeCutinPending)
        for (String wall : new String[] {"wallAMOAD", "wallIMOBILE", "PRadmob"}) host.game.adController.adCounts.put(wall, 0);
        List<View> arrows = clickables(CardNavClickListener.class);
        // Index 0 steps back a mode and index 1 steps forward.
        assertEquals(2, arrows.size());
        arrows.get(1).performClick();
        host.frames(1);
        showList(1);
        assertEquals("NORMAL RANKING", rows(1).get(0));
        assertEquals("score2", ShellHost.lastRequest("/php/ranking2.php").fields.get("scoreNo"));
        // Moving between two modes shows no wall.
        assertFalse(host.game.adController.resumeCutinPending);
        // Mode 2 has no score here, so forward from mode 1 keeps mode 1 and opens the wall,
        // marking resumeCutinPending.
        arrows.get(1).performClick();
        host.frames(2);
        assertEquals(1, rank.currentMode);
        assertTrue(host.game.adController.resumeCutinPending);
        // Cleared so the next check sees only the wall opened at the first mode.
        host.game.adController.resumeCutinPending = false;
        arrows.get(0).performClick();
        host.frames(5);
        assertEquals(0, rank.currentMode);
        assertEquals("EASY RANKING", rows(0).get(0));
        // Back from mode 0 stays on mode 0 and again opens the wall.
        arrows.get(0).performClick();
        host.frames(2);
        assertEquals(0, rank.currentMode);
        assertTrue(host.game.adController.resumeCutinPending);
    }

    @Test
    public void r3ClosesByTheBackButtonOrTheBackKey() {
        // Media ten minutes long keep the music playing through the waits; ShellHost's third of a
        // second would end it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        host.game.audioController.playSound("bevil_wink", 7);
        host.idle();
        rank.scores[0] = 3000;
        // Way 0 closes by the back button, way 1 by the back key; the second open also shows the
        // first close left the ranking able to reopen.
        for (int way = 0; way < 2; way++) {
            open(0);
            // Opening stops the music and removes the icon ad; closing must bring both back.
            assertFalse(host.game.musicPlayer.isPlaying());
            assertFalse(host.game.adController.hasIconAd());
            if (way == 0) clickables(ShowFlagClickListener.class).get(0).performClick();
            else assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            host.frames(3);
            assertFalse(host.game.sceneManager.rankingScene);
            // Closing drops the mode's layout and removes both kinds of overlay buttons.
            assertNull(rank.modeLayouts[0]);
            assertTrue(clickables(CardNavClickListener.class).isEmpty() && clickables(ShowFlagClickListener.class).isEmpty());
            assertTrue(host.game.musicPlayer.isPlaying());
            assertTrue(host.game.adController.hasIconAd());
        }
    }

    @Test
    public void r4EntersAndChangesThePlayersName() {
        rank.scores[0] = 3000;
        rank.scores[1] = 9000;
        open(0);
        assertTrue(drawn("touch here and imput your name"));
        // The name area sits at design point 240,40; the tap opens an AlertDialog whose view is
        // the text field, empty while no name is set.
        tap(240, 40);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) Shadows.shadowOf(dialog).getView();
        assertEquals("", field.getText().toString());
        field.setText("Ren");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(2);
        assertEquals("Ren", host.game.userName);
        // The name is held on the game and saved in prefs under userName.
        assertEquals("Ren", host.game.prefs.loadString("userName"));
        assertTrue(drawn("Ren"));
        clickables(CardNavClickListener.class).get(1).performClick();
        host.frames(1);
        showList(1);
        GameServers.Request sent = ShellHost.lastRequest("/php/ranking2.php");
        // nameLanguage names the field that carries the name, here userNameEN.
        assertEquals("userNameEN", sent.fields.get("nameLanguage"));
        assertEquals("Ren", sent.fields.get("userNameEN"));
        // The server now lists Ren second with 9000.
        assertTrue(rows(1).contains("2 Ren 9000 SCORE"));
        tap(240, 40);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        field = (EditText) Shadows.shadowOf(dialog).getView();
        assertEquals("Ren", field.getText().toString());
        // An empty name clears the game's name and brings the prompt back.
        field.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(2);
        assertEquals("", host.game.userName);
        assertTrue(drawn("touch here and imput your name"));
    }

    @Test
    public void r5AwardsARankCardShowsItOnTheShelfAndReopensItByATap() throws Exception {
        award(6000); // 1st of 6: top 16.7%, card rank 1 (15-30%)
        // Phase 1 is the card reveal that the back button started.
        assertEquals(1, rank.phase);
        // The saved keys and image file end in the mode number, 0 here.
        assertEquals(1, host.game.prefs.getNumber("rcR0").intValue());
        assertEquals(6000, host.game.prefs.getNumber("rcS0").intValue());
        assertTrue(host.activity.getFileStreamPath("gkc0.png").length() > 0);
        assertTrue(drawsCard(0));
        // After the reveal frames, the close button ends it; phase and activeMode -1 mean no card
        // is showing.
        host.frames(8);
        tap(373, 30); // the close button
        host.frames(8);
        assertEquals(-1, rank.phase);
        assertEquals(-1, rank.activeMode);
        // Destroying the activity and building a new host shows the card comes back from prefs and
        // the saved image.
        host.controller.pause().stop().destroy();
        stop();
        start(); // a restart: the card comes back from the saved rank and score, on its shelf
        assertEquals(1, rank.cardRanks[0]);
        assertEquals(6000, rank.cardScores[0]);
        assertTrue(drawsCard(0));
        // A tap at the card's shelf position opens it: tappedCard is the mode and phase 3 is
        // viewing.
        tap(rank.cardPositions[0][0], rank.cardPositions[0][1]);
        assertEquals(0, rank.tappedCard);
        assertEquals(3, rank.phase);
        // The game's menus open a card through the scene's Cards, with nothing else pending.
        rank.closeCard();
        // Redraw is cleared so the draw check that follows rests on Cards.show alone.
        rank.setNeedsRedraw(false);
        ((jp.brironor.GameScreen) host.game.sceneManager).cards.show(0);
        assertTrue(drawsCard(0));
    }

    @Test
    public void r6ShowsTheHiScoreAndRankCardTipsWithNoMoreShow() {
        // True with the flag set, and the hi-score dialog shows once the looper idles; false
        // without the flag.
        assertTrue(rank.checkHiScore(0, null, true));
        host.idle();
        assertEquals("You get Hi-SCORE !!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(rank.checkHiScore(0, null, false));
        rank.discAlertStat = 5; // five tips seen before
        rank.scores[0] = 3000; // 4th of 6: no card
        open(0);
        clickables(ShowFlagClickListener.class).get(0).performClick();
        host.frames(3);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // With five tips seen, closing without a card shows the TIPS dialog.
        assertEquals("TIPS", Shadows.shadowOf(tip).getTitle());
        assertEquals("no more show", tip.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();
        // "no more show" stores -1 under rankCardDiscAlertStat in game_count.
        assertEquals(-1, host.game.prefs.getInt("game_count", "rankCardDiscAlertStat", 0));
        int shown = ShadowDialog.getShownDialogs().size();
        // After that, asking for the tips again shows no dialog: the shown count is unchanged.
        rank.showRankCardTips(true);
        host.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The card of mode 0 open for viewing, as a tap on the shelf opens it. */
    void viewCard() {
        // Earns the card with 6000, first of six, lets the reveal finish and close, then opens it
        // by showCard as a shelf tap would.
        award(6000);
        host.frames(8);
        tap(373, 30);
        host.frames(8);
        rank.showCard(0);
        host.frames(8);
    }

    @Test
    public void r7SharesACardOnTwitter() throws Exception {
        viewCard();
        // Share at 240,239 sets the tweet text on game.tag and starts TwitterActivity to log in.
        tap(240, 239); // Share
        assertTrue(host.game.tag.contains("Rank Top 30%CARD!"));
        Intent started = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TwitterActivity> login = Robolectric.buildActivity(TwitterActivity.class, started).setup();
        Intent[] browser = new Intent[1];
        // The login activity starts a browser intent; await catches it.
        assertTrue(host.await(() -> (browser[0] = Shadows.shadowOf(login.get()).getNextStartedActivity()) != null));
        // The Twitter service approves the login URL and returns the callback, delivered as a new
        // intent as a browser redirect would be.
        String callback = GameServers.twitter.approve(browser[0].getData().toString());
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Twitter".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Once logged in, the Twitter dialog appears and the login activity finishes.
        assertTrue(login.get().isFinishing());
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.game.tag, ((EditText) Shadows.shadowOf(box).getView()).getText().toString());
        // Posting sends the tag text with gkc0.png as media, byte for byte the saved card.
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.await(() -> "tweet success".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(host.game.tag, GameServers.twitter.tweets.get(0).text);
        assertEquals("gkc0.png", GameServers.twitter.tweets.get(0).mediaName);
        assertArrayEquals(java.nio.file.Files.readAllBytes(host.activity.getFileStreamPath("gkc0.png").toPath()),
                GameServers.twitter.tweets.get(0).media);
        // logged in now: the text box comes straight away; the tweet fails with the server down
        tap(240, 239);
        // Already logged in, the started TwitterActivity brings the text box with no browser step.
        Robolectric.buildActivity(TwitterActivity.class, Shadows.shadowOf(host.activity).getNextStartedActivity()).setup();
        assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != box));
        // Servers stopped so the post fails and the tweet count stays 1.
        GameServers.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.await(() -> "tweet failed.Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, GameServers.twitter.tweets.size());
    }

    @Test
    public void r8SavesAndSendsTheCardImage() {
        host.game.imageShareEnabled = true; // as at start with LINE installed
        viewCard();
        // Save/Send at 293,239 starts a chooser wrapping an image/png intent whose stream is the
        // saved card file.
        tap(293, 239); // Save/Send
        Intent chooser = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The stream URI's path is the file path itself.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(host.activity.getFileStreamPath("gkc0.png"), image);
        assertTrue(image.length() > 0);
    }

    @Test
    public void r9ANetworkFailureShowsTheErrorBand() {
        // With servers stopped before opening, the fetch fails.
        GameServers.stop();
        rank.scores[0] = 3000;
        rank.openRanking(0, false, false);
        // The failure shows as fetchFailed set with fetchStarted cleared.
        assertTrue(host.await(() -> rank.fetchFailed[0] && !rank.fetchStarted[0]));
        host.frames(6);
        assertFalse(rank.loaded[0]);
        // Frames later the mode is still unloaded and the error band text has been drawn.
        assertTrue(drawn("cannot conect network"));
    }
}
