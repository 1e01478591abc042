/*
 * Creates the game controller with its ad config and GameScreen scene and starts it. It then
 * builds the purchase helper from the config's product ids, saved states and names, and hands it
 * to the controller. Lifecycle callbacks go to the controller after super on the way up and before
 * super on the way down.
 */
package jp.brironor;

import android.os.Bundle;
import android.view.KeyEvent;

import jp.obdeTia.AdConfig;
import jp.obdeTia.GameController;
import play_billing.purchase.Purchase;
import play_billing.purchase.Purchase$PurchaseData;

/**
 * The launcher: creates the controller with the app's settings and the game's scene, sets the
 * store going with the app's products, and hands the controller the activity's lifecycle.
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
        // Purchase is built after game.onCreate, and game.purchaseManager is set only after
        // initialize has run.
        Purchase purchase = new Purchase(game);
        purchase.itemCount = game.config.productIds.length;
        purchase.productIds = game.config.productIds;
        purchase.savedStates = game.config.productValues;
        for (int i = 0; i < purchase.itemCount; i++) {
            String[] names = game.config.productNames[i];
            // Each entry is keyed by its product id and holds its index i. The three strings of
            // names go to fixed slots with the rest empty, so each productNames row needs at least
            // three entries.
            purchase.purchaseData.put(purchase.productIds[i], new Purchase$PurchaseData(purchase.productIds[i], i,
                    names[0], "", "", "", names[1], "", "", "", names[2], "", "", ""));
        }
        purchase.initialize();
        game.purchaseManager = purchase;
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
        // A key the controller does not consume falls back to the activity's default handling.
        return game.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
