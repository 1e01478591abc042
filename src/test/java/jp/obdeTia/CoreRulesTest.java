/*
 * Checks the rules and error paths the core jobs rest on: taking a sibling app's id on first
 * launch, the tap threshold and extra pointers, velocity smoothing in a touch's first frames,
 * texture slots across GL contexts, Prefs edge cases and routing of the Back key. Each test builds
 * its own ShellHost into host, which tearDown closes only when set. install registers another
 * package whose data directory sits next to this app's, so its prefs can be written and read. move
 * sends one pointer at y 240 and runs a frame, so each touch step is handled before the next.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import jp.brironor.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules and error paths the jobs of issue #4 rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CoreRulesTest {
    ShellHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    static Context install(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.targetSdkVersion = 23;
        // Placing the data directory beside this app's lets the returned context keep prefs of its
        // own.
        info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), name).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return app.createPackageContext(name, 0);
    }

    void move(int action, float x) {
        host.game.glView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 240, 0));
        host.frames(1);
    }

    @Test
    public void firstLaunchTakesTheSiblingsIdFromItsPrefsOrItsAnswer() throws Exception {
        Context one = install("akunososhiki.app.one");
        one.getSharedPreferences("akunososhiki.app.one.id", 0).edit().putString("id", "0A1B-2C").commit();
        host = new ShellHost();
        // Each id character becomes its number and the dash is dropped: 0, A, 1, B, 2, C give 0,
        // 10, 1, 11, 2, 12, so "010111212"; the sibling's text is stored unchanged as this app's
        // id.
        assertEquals("010111212", host.game.userId);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("0A1B-2C", app.getSharedPreferences("jp.brironor.id", 0).getString("id", null));
        // No readable prefs: the sibling is asked by broadcast. The host runs one app, so the
        // answering DataBroadcastReceiver reads the id store of the context it runs in.
        one.getSharedPreferences("akunososhiki.app.one.id", 0).edit().clear().commit();
        // Clearing the save store makes the next start a first launch again.
        app.getSharedPreferences("jp.brironor.save", 0).edit().clear().commit();
        app.getSharedPreferences("jp.brironor.id", 0).edit().putString("id", "B-2").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // B-2 goes through the same mapping: B gives 11 and 2 gives 2, so "112".
        assertEquals("112", DataBroadcastReceiver.appState.userId);
        assertTrue(DataBroadcastReceiver.appState.isReady);
    }

    @Test
    public void tapNeedsLessThanFiveUnitsAndPointersBeyondTheMaxAreIgnored() throws Exception {
        host = new ShellHost();
        TouchState state = GameController.touchState;
        // 1.5 pixels per design unit: 6 pixels are 4 units, 9 pixels 6 units.
        move(MotionEvent.ACTION_DOWN, 300);
        move(MotionEvent.ACTION_MOVE, 306);
        move(MotionEvent.ACTION_UP, 306);
        assertTrue(state.isTapped);
        // After the release the pointer id is back at -1, so no touch is held.
        assertEquals(-1, state.pointerId);
        move(MotionEvent.ACTION_DOWN, 300);
        // A new down clears the previous tap.
        assertFalse(state.isTapped);
        move(MotionEvent.ACTION_MOVE, 309);
        move(MotionEvent.ACTION_UP, 309);
        assertFalse(state.isTapped);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 * (i + 1);
            coords[i].y = 100;
        }
        move(MotionEvent.ACTION_DOWN, 100);
        float startX = state.startX;
        // The pointer-index bits of the action name index 2, the third pointer; the start position
        // must not move, so that pointer is ignored.
        host.game.glView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (2 << 8), 3,
                props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        host.frames(1);
        assertEquals(startX, state.startX, 0.0f);
    }

    @Test
    public void velocityIsSmoothedOnlyInTheFirstFramesOfATouch() throws Exception {
        host = new ShellHost();
        TouchState state = GameController.touchState;
        move(MotionEvent.ACTION_DOWN, 300);
        assertEquals(1, state.pointerId);
        float x = state.downX;
        // Frame 2 zeroes moves under 6 units, frame 3 keeps those of 5 and more.
        move(MotionEvent.ACTION_MOVE, 306);
        // Frame 2: 6 pixels are 4 units, under 6, so the velocity is zeroed.
        assertEquals(0, state.velocityX, 0.0f);
        x = state.downX;
        move(MotionEvent.ACTION_MOVE, 315);
        // Frame 3: 9 pixels are 6 units, at least 5, so the move is kept as the velocity.
        assertEquals(state.downX - x, state.velocityX, 0.0f);
        assertTrue(state.velocityX >= 5);
        host.frames(5);
        // Five frames without movement leave the velocity at 0.
        assertEquals(0, state.velocityX, 0.0f);
        x = state.downX;
        // Past the first frames a 2-pixel move, about 1.3 units, is kept without smoothing.
        move(MotionEvent.ACTION_MOVE, 317);
        assertEquals(state.downX - x, state.velocityX, 0.0f);
        assertTrue(state.velocityX > 0);
        move(MotionEvent.ACTION_MOVE, 340);
        move(MotionEvent.ACTION_UP, 340);
        // Releasing the touch zeroes the velocity.
        assertEquals(0, state.velocityX, 0.0f);
    }

    @Test
    public void textureSlotsFreeReloadAndUnregister() throws Exception {
        host = new ShellHost();
        BaseScene scene = host.game.sceneManager;
        Texture[] cards = new Texture[3];
        scene.loadTextureSet(cards, 3, "r");
        // Registering the same set twice counts once, as the fresh context below shows.
        scene.loadTextureSet(cards, 3, "r");
        scene.loadTextures(cards, -1);
        Texture kept = cards[0];
        // A second load keeps already loaded slots, so the same object stays in slot 0.
        scene.loadTextures(cards, -1);
        assertTrue(kept == cards[0]);
        int held = host.device.textureCount();
        scene.unloadTextureSlot(cards, 1);
        assertNull(cards[1]);
        assertNotNull(cards[2]);
        assertEquals(held - 1, host.device.textureCount());
        // A new context gets the set once (it was registered once), the freed slot stays empty.
        standin.GLDevice fresh = new standin.GLDevice();
        host.game.renderer.onSurfaceCreated(fresh.gl, null);
        assertEquals(2, fresh.textureCount());
        assertNull(cards[1]);
        host.game.renderer.onSurfaceCreated(host.device.gl, null);
        // unloadTextures empties every slot, and after releaseTextures unregisters the set,
        // loadTextures brings nothing back.
        scene.unloadTextures(cards);
        assertTrue(cards[0] == null && cards[1] == null && cards[2] == null);
        scene.releaseTextures(cards);
        assertNull(cards[0]);
        scene.loadTextures(cards, -1);
        assertNull(cards[0]);
    }

    @Test
    public void prefsKeepEarlyWritesListsStringsAndPackages() throws Exception {
        host = new ShellHost();
        // Written before load(); the value must survive load, and the game's own Prefs reads the
        // same 5.
        Prefs early = new Prefs(host.game);
        early.putInt("early", 5);
        early.load();
        assertEquals(5, early.getNumber("early").intValue());
        Prefs prefs = host.game.prefs;
        assertEquals(5, prefs.getNumber("early").intValue());
        assertNull(prefs.getNumber("absent"));
        // Closing null, a reader of an absent key and an empty writer must not throw, and an empty
        // store yields null at once.
        prefs.close(null);
        prefs.closeReader(prefs.openReader("absent"));
        prefs.closeWriter(prefs.openWriter("empty"));
        assertNull(prefs.next(prefs.open("empty")));
        // A string under the same key does not replace the number stored there.
        prefs.putString("early", "text");
        assertEquals("text", prefs.getString("early"));
        assertEquals(5, prefs.getNumber("early").intValue());
        // -1 for a package that is not installed, an index of 0 or more for this app.
        assertEquals(-1, prefs.findPackage("jp.example.absent"));
        assertTrue(prefs.findPackage("jp.brironor") >= 0);
        assertEquals(1, host.game.displayHelper.highRes);
    }

    @Test
    public void backKeyGoesToTheRankingSceneOrTheEndAdFirstAndTheDialogGoesOnStop() throws Exception {
        host = new ShellHost();
        GameController game = host.game;
        KeyEvent back = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
        // Keys other than Back are not taken by the game.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_MENU, back));
        game.sceneManager.rankingScene = true;
        // In the ranking scene Back is taken and only asks the ranking to close.
        assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(game.sceneManager.closeRankingRequested);
        game.sceneManager.rankingScene = false;
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        host.idle();
        assertNull(game.exitDialog);
        // Outside it, the end-of-app ad dialog comes first and no exit dialog is made.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Adfurikun", shadowOf(ad).getMessage().toString());
        ad.dismiss();
        game.config.noEndAd = true;
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        host.idle();
        android.support.v4.app.DialogFragment shown = game.exitDialog;
        assertTrue(shown.isAdded());
        // Stopping the activity removes the exit dialog fragment and clears the field.
        host.controller.pause().stop();
        host.idle();
        assertNull(game.exitDialog);
        assertFalse(shown.isAdded());
    }
}
