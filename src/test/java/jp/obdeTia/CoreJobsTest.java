/*
 * Checks each core job of the started game through a fresh ShellHost per test: start-up drawing
 * and sound, lifecycle, the Back key, touch, the user id, analytics hits, text and number drawing,
 * texture sets, the score check and the screen dialogs. setUp clears the recorded analytics hits
 * before the host starts, so counts cover only this start. Helpers map design points to surface
 * pixels, inject touches into the GL view, filter hits by category and press buttons on the latest
 * dialog. Several tests destroy the activity, build a new MainActivity and read what survived
 * through DataBroadcastReceiver.appState, which then points at the new game.
 */
package jp.obdeTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.brironor.GameScreen;
import jp.brironor.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import standin.GLDevice;

/** One test per job of issue #4, through the started program. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CoreJobsTest {
    ShellHost host;

    @Before
    public void setUp() throws Exception {
        // Cleared before the host starts, because starting records the boot hits that j6 and j7
        // count.
        GoogleAnalytics.getInstance(null).getHits().clear();
        host = new ShellHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Returns a new list, empty when no hit has that category.
     */
    static List<Map<String, String>> hits(String category) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> hit : GoogleAnalytics.getInstance(null).getHits()) {
            if (category.equals(hit.get("category"))) found.add(hit);
        }
        return found;
    }

    static void touch(ShellHost host, int action, float x, float y) {
        // A single-pointer event at time 0, delivered straight to the GL view so it takes the
        // game's own touch path.
        host.game.glView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The pixel where a design point is drawn: the projection spans the margins over the whole surface. */
    static float pixelX(float x) {
        // Example with the j4 numbers: an 800-pixel surface, design width 480 and margin 44 give
        // (210 + 44) * 800 / 568, about 357.7 pixels.
        return (x + GameController.worldMarginX) * GameController.surfaceWidth / (GameController.designWidth + 2 * GameController.worldMarginX);
    }

    static float pixelY(float y) {
        // With the j4 numbers, height 432 over 320 units and no vertical margin, y 150 maps to 150
        // * 432 / 320 = 202.5 pixels.
        return (y + GameController.worldMarginY) * GameController.surfaceHeight / (GameController.designHeight + 2 * GameController.worldMarginY);
    }

    static AlertDialog clickLatest(ShellHost host, int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The click's work may be posted rather than run at once, so the host runs pending work
        // before the caller asserts.
        dialog.getButton(which).performClick();
        host.idle();
        return dialog;
    }

    @Test
    public void j1StartShowsLogoWithSoundThenTheScene() {
        // The text font is the one unpacked from the raw resource "font", not the fallback.
        ShadowLegacyTypeface font = Shadow.extract(host.game.displayHelper.defaultTypeface);
        assertEquals("DejaVuSans.ttf", font.getFontDescription().getFamilyName());
        assertTrue(new File(host.activity.getFilesDir(), "DejaVuSans.ttf").length() > 0);
        // One frame draws the logo at least three times while the intro sound plays.
        host.frames(1);
        BaseScene scene = host.game.sceneManager;
        int logo = scene.opTexture.textureId;
        int logoDraws = 0;
        for (GLDevice.Draw d : host.device.draws()) if (d.texture == logo) logoDraws++;
        assertTrue(logoDraws >= 3);
        assertTrue(host.game.audioController.isPlaying());
        // Passing the intro must stop the scene, drop the logo texture and delete it from the GL
        // device, load the scene textures and stop the sound.
        host.passIntro();
        assertFalse(scene.running);
        assertNull(scene.opTexture);
        assertNull(host.device.textureSize(logo));
        assertNotNull(scene.cardButtonTexture);
        assertFalse(host.game.audioController.isPlaying());
        // After a reset, one more frame must not use the logo's id and must clear the screen
        // exactly once.
        host.device.reset();
        host.frames(1);
        for (GLDevice.Draw d : host.device.draws()) assertTrue(d.texture != logo);
        assertEquals(1, host.device.clears().size());
    }

    @Test
    public void j2LifecyclePausesAndResumesAudioAndSavesPrefsOnStop() throws Exception {
        host.frames(1);
        SoundPlayer audio = host.game.audioController;
        assertTrue(audio.isPlaying());
        // Pause alone stops audio, while playing resumes only after both resume and window focus
        // return.
        host.controller.pause();
        assertFalse(audio.isPlaying());
        host.controller.resume().windowFocusChanged(true);
        assertTrue(audio.isPlaying());
        host.controller.windowFocusChanged(false).pause().stop();
        assertFalse(audio.isPlaying());
        // Written while stopped; the prefs file holds it only after the next stop, which shows
        // saving happens on stop.
        host.game.prefs.putInt("score", 1234);
        host.controller.restart().resume().windowFocusChanged(true);
        assertTrue(audio.isPlaying());
        host.controller.pause().stop();
        File saved = new File(host.activity.getApplicationInfo().dataDir, "shared_prefs/jp.brironor.save.xml");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("1234"));
    }

    @Test
    public void j3BackKeyAsksToExitNoResumesYesFinishes() {
        host.frames(1);
        // The end-of-app ad takes the Back key while it is on; without it the exit dialog asks.
        host.game.config.noEndAd = true;
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        host.idle();
        assertNotNull(host.game.exitDialog);
        assertFalse(host.game.audioController.isPlaying());
        // The neutral button answers no: audio and focus return, the dialog field is cleared and
        // the activity keeps running.
        clickLatest(host, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(host.game.audioController.isPlaying());
        assertTrue(host.game.isFocused);
        assertNull(host.game.exitDialog);
        assertFalse(host.activity.isFinishing());
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        host.idle();
        // The positive button answers yes and finishes the activity.
        clickLatest(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity.isFinishing());

        // state saved while the dialog is up, before the stop (Android 8 and older): the restored
        // activity shows it again, and YES ends that activity
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The new activity has its own game state, so the end-ad setting is set again there.
        DataBroadcastReceiver.appState.config.noEndAd = true;
        second.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        host.idle();
        Bundle saved = new Bundle();
        // The state is saved while the exit dialog is up, then the activity is destroyed.
        second.pause().saveInstanceState(saved).stop().destroy();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        host.idle();
        assertEquals("Do you want to close this game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickLatest(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(restored.isFinishing());
    }

    @Test
    public void j4TouchReachesTheSceneInDesignCoordinatesAndTapsAreDetected() {
        host.passIntro();
        TouchArea button = new TouchArea();
        button.x = 200;
        button.y = 140;
        button.width = 80;
        button.height = 40;
        // The button triggers in phase 2, so it must stay untriggered on touch down and trigger
        // only after the release.
        button.triggerPhase = 2;
        GameController.insertNode(button, host.game.touchAreas);
        // The GL view under the action bar, 800x432 pixels, shows the 480x320 design with its side
        // margin capped at 44 units: 568 units across, 320 down.
        assertEquals(432, GameController.surfaceHeight);
        assertEquals(44, GameController.worldMarginX);
        // These land at about (357.7, 202.5) pixels, which the scene must map back to within one
        // unit of (210, 150).
        touch(host, MotionEvent.ACTION_DOWN, pixelX(210), pixelY(150));
        host.frames(1);
        TouchState state = GameController.touchState;
        assertEquals(210, state.startX, 1.0f);
        assertEquals(150, state.startY, 1.0f);
        assertEquals(0, button.touchPhase);
        assertFalse(button.triggered);
        // A one-unit move keeps the touch a tap, and the tap position is the down point, not the
        // release point.
        touch(host, MotionEvent.ACTION_UP, pixelX(211), pixelY(151));
        host.frames(1);
        assertTrue(state.isTapped);
        assertEquals(state.startX, state.tapX, 0.0f);
        assertTrue(button.triggered);
    }

    @Test
    public void j5UserIdIsCreatedKeptAndSharedWithSiblings() {
        // The stored id is 36 characters long, and the game's userId is a string of at least 32
        // digits.
        String id = host.activity.getSharedPreferences("jp.brironor.id", 0).getString("id", null);
        String digits = host.game.userId;
        assertEquals(36, id.length());
        assertTrue(digits.matches("[0-9]{32,}"));
        // The new game after a rebuild is another object but reads back the same digits and is
        // ready.
        host.controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(DataBroadcastReceiver.appState != host.game);
        assertEquals(digits, DataBroadcastReceiver.appState.userId);
        assertTrue(DataBroadcastReceiver.appState.isReady);
        // A sibling app asks this one by its receiver's name and reads the answer.
        final String[] answer = new String[1];
        Intent ask = new Intent().setComponent(new ComponentName("jp.brironor", "jp.obdeTia.DataBroadcastReceiver"));
        // The extra ID of "-1" asks for the id; the answer comes back in the ordered broadcast's
        // result extras and must equal the stored 36-character id.
        host.activity.sendOrderedBroadcast(ask.putExtra("ID", "-1"), null, new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultExtras(true).getString("ID");
            }
        }, null, Activity.RESULT_OK, null, null);
        host.idle();
        assertEquals(id, answer[0]);
    }

    @Test
    public void j6AnalyticsEventsAtBoot() {
        // The first start records one boot and one firstBoot hit in the system category.
        assertEquals(1, hits("system").stream().filter(h -> "boot".equals(h.get("action"))).count());
        assertEquals(1, hits("system").stream().filter(h -> "firstBoot".equals(h.get("action"))).count());
        // The boot-category hit carries the tracking id and the app name with a prefix.
        Map<String, String> shared = hits("boot").get(0);
        assertEquals("UA-XXXXXXXX-X", shared.get("trackingId"));
        assertEquals("[a]brironor", shared.get("action"));
        // A second start records boot only: firstBoot is not repeated.
        host.controller.pause().stop().destroy();
        GoogleAnalytics.getInstance(null).getHits().clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, hits("system").size());
        assertEquals("boot", hits("system").get(0).get("action"));
    }

    @Test
    public void j7DeviceReportIsSentOnce() {
        // Three device hits on the first start, the second one with action platform.
        assertEquals(3, hits("device").size());
        assertEquals("platform", hits("device").get(1).get("action"));
        host.passIntro();
        // Neither a restart nor a new activity adds device hits, because isDeviceReported stays
        // set.
        host.controller.pause().stop().restart().resume();
        assertEquals(3, hits("device").size());
        host.controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(DataBroadcastReceiver.appState.isDeviceReported);
        assertEquals(3, hits("device").size());
    }

    @Test
    public void j9TextNumbersAndImagesAreDrawn() {
        host.passIntro();
        FontRenderer renderer = host.game.displayHelper;
        renderer.fontSize = 20;
        host.device.reset();
        // drawString returns the x where the text ends: 10 plus the cached text texture's width.
        float end = renderer.drawString("Score", 10, 20);
        renderer.setNumberFontSize(24);
        // Three digits of width w from x 100 end at 100 + 3w; the draws are one string, three
        // digits and one image, five in all.
        float numberEnd = renderer.drawNumber(305, 100, 50);
        renderer.drawGlyph(host.game.sceneManager.cardButtonTexture, 5, 6);
        List<GLDevice.Draw> draws = host.device.draws();
        assertEquals(5, draws.size());
        Texture text = renderer.cachedTextures[renderer.cacheIndex("Score", null)];
        assertEquals(text.textureId, draws.get(0).texture);
        assertEquals(10 + text.textSize.width, end, 0.01f);
        assertTrue(text.textSize.width > 0);
        int w = renderer.numberTexture.charWidth;
        assertEquals(100 + 3 * w, numberEnd, 0.01f);
        // The digits come from the last one leftward: 5, 0, 3, each from its column of the strip.
        float[] columns = {5, 0, 3};
        for (int i = 0; i < 3; i++) {
            GLDevice.Draw digit = draws.get(1 + i);
            assertEquals(renderer.numberTexture.textureId, digit.texture);
            // Draw 1 is the last digit at 100 + 2w, draw 3 the first at 100; the u coordinate is
            // column * w * unitScale / potWidth, so digit 5 starts at 5w of the strip.
            assertEquals(100 + (2 - i) * w, digit.vertices[0], 0.01f);
            assertEquals(columns[i] * w * renderer.numberTexture.unitScale / renderer.numberTexture.potWidth,
                    digit.texCoords[0], 0.001f);
        }
        GLDevice.Draw image = draws.get(4);
        assertEquals(host.game.sceneManager.cardButtonTexture.textureId, image.texture);
        assertEquals(5, image.vertices[0], 0.01f);
        // The image's first vertex sits at x 5, and the texture's 128-unit height puts a vertex at
        // y 6 + 128.
        assertEquals(6 + 128, image.vertices[3], 0.01f);
        // At density 1 (high-res mode) drawText still draws the whole text texture.
        assertEquals(1, renderer.highRes);
        host.device.reset();
        host.game.sceneManager.drawText("Score", 10, 20, null, 0);
        float[] uv = host.device.draws().get(0).texCoords;
        assertEquals(0, uv[0], 0.001f);
        // The far texture corner is width and height scaled by unitScale over the power-of-two
        // size, so the whole text texture is sampled.
        assertEquals(text.width() * text.unitScale / text.potWidth, uv[6], 0.001f);
        assertEquals(text.height() * text.unitScale / text.potHeight, uv[7], 0.001f);
    }

    @Test
    public void j11TextureSetsLoadReloadAndFree() {
        host.frames(1);
        BaseScene scene = host.game.sceneManager;
        int finger = scene.fingerTexture.textureId;
        Texture[] cards = new Texture[8];
        // Registers eight names from prefix r; no texture is loaded until loadTextures with -1
        // loads every slot.
        scene.loadTextureSet(cards, 8, "r");
        int held = host.device.textureCount();
        scene.loadTextures(cards, -1);
        // r000..r006 exist, r007 does not.
        assertNotNull(cards[6]);
        assertNull(cards[7]);
        assertEquals(held + 7, host.device.textureCount());
        assertEquals(256, host.device.textureSize(cards[0].textureId)[0]);
        // A new surface context must reload every registered texture: the cards keep their size,
        // and the finger texture gets a new id of the same size.
        GLDevice fresh = new GLDevice();
        host.game.renderer.onSurfaceCreated(fresh.gl, null);
        assertEquals(256, fresh.textureSize(cards[6].textureId)[0]);
        assertTrue(scene.fingerTexture.textureId != finger);
        assertArrayEquals(host.device.textureSize(finger), fresh.textureSize(scene.fingerTexture.textureId));
        // Switching back to the host's device before freeing, so the count change is measured
        // there.
        host.game.renderer.onSurfaceCreated(host.device.gl, null);
        held = host.device.textureCount();
        // Freeing empties the slots and deletes the seven GL textures.
        scene.freeTextures(cards);
        assertNull(cards[0]);
        assertEquals(held - 7, host.device.textureCount());
        // Index 3 loads only that slot, so slot 2 stays empty.
        scene.loadTextures(cards, 3);
        assertNotNull(cards[3]);
        assertNull(cards[2]);
    }

    @Test
    public void j16ScoreCheck() {
        ScoreTracker tracker = host.game.sceneManager.scoreTracker;
        // After these four records, 55 is accepted and 56 refused by the tolerance check.
        tracker.record(10);
        tracker.record(25);
        tracker.record(5);
        tracker.record(30);
        assertTrue(tracker.isWithinTolerance(55));
        assertFalse(tracker.isWithinTolerance(56));
        Prefs prefs = host.game.prefs;
        // Two ints stored under the key for index 1. checkScore accepts 7 there, refuses 8 and
        // records the 8 in checkResults[1], and refuses 7 for index 5, which has no stored
        // numbers.
        StoreHandle handle = prefs.openWriter("GAMECENTER_CHECK_NO_1");
        prefs.writeInt(3, handle);
        prefs.writeInt(4, handle);
        prefs.closeWriter(handle);
        assertTrue(tracker.checkScore(7, 1));
        assertFalse(tracker.checkScore(8, 1));
        assertEquals(8, host.game.rankView.checkResults[1]);
        assertFalse(tracker.checkScore(7, 5));
    }

    static Object dialog(String name, GameScreen screen, String... buttons) throws Exception {
        // Builds the named class through its first declared constructor with the screen, title,
        // message and three button labels; setAccessible makes the constructor callable whatever
        // its access.
        Constructor<?> c = Class.forName("jp.brironor." + name).getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c.newInstance(screen, "title", "message", buttons[0], buttons[1], buttons[2]);
    }

    @Test
    public void j18GameScreenDialogs() throws Exception {
        host.passIntro();
        GameScreen screen = (GameScreen) host.game.sceneManager;
        Prefs prefs = host.game.prefs;
        prefs.showAlert((AlertTask) dialog("TwitterMenuButton", screen, "Follow", "Never", "Later"));
        host.idle();
        // The neutral button of the first dialog saves a bonus of 50.
        clickLatest(host, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(50, prefs.getInt("GameScreen", "bonusB", 0));
        prefs.showAlert((AlertTask) dialog("SlotMenuButton", screen, "Yes", null, "Later"));
        host.idle();
        // Yes on the second dialog requests a refresh, sets challengeState to 10 and starts the
        // store page for this app.
        clickLatest(host, DialogInterface.BUTTON_POSITIVE);
        host.idle();
        assertTrue(screen.resources.refreshRequested);
        assertEquals(10, prefs.getInt("GameScreen", "challengeState", 0));
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=jp.brironor", store.getDataString());
        // With tempStage2 at 9 and index 2 selected, OK copies 9 into finalStage and marks stage 2
        // unlocked.
        prefs.putInt("GameScreen", "tempStage2", 9);
        screen.selIndex = 2;
        prefs.showAlert((AlertTask) dialog("UnlockMenuButton", screen, "OK", null, null));
        host.idle();
        clickLatest(host, DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, prefs.getInt("GameScreen", "finalStage", 0));
        assertEquals(1, prefs.getInt("GameScreen", "unlocked2", 0));
        // A rebuilt screen reads the bonus and the unlock back from prefs.
        host.controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        GameScreen restarted = (GameScreen) DataBroadcastReceiver.appState.sceneManager;
        assertEquals(50, restarted.bonusB);
        assertTrue(restarted.unlocks.unlocked[2]);
    }
}
