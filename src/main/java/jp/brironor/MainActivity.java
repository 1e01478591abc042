package jp.brironor;

import android.os.Bundle;
import android.view.KeyEvent;

import jp.obdeTia.AdConfig;
import jp.obdeTia.GameController;

/**
 * The launcher: creates the controller with the app's settings and the game's scene, and hands
 * it the activity's lifecycle.
 */
public class MainActivity extends android.support.v4.app.FragmentActivity {
    GameController game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = new GameController();
        game.config = new AdConfig();
        game.sceneManager = new GameScreen();
        game.onCreate(MainActivity.class, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        game.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        game.onResume();
    }

    @Override
    protected void onPause() {
        game.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        game.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        game.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        game.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return game.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
