package jp.brironor;

import jp.obdeTia.BaseScene;
import jp.obdeTia.GameController;
import jp.obdeTia.Prefs;
import jp.obdeTia.RankView;
import jp.obdeTia.Texture;

/**
 * The game's scene: the state its menu dialogs read and change, kept in the save data.
 */
public class GameScreen extends BaseScene {
    /**
     * The store page path of this game and the scene's reload request.
     */
    public static class Resources {
        public String storePath;
        public boolean refreshRequested = false;

        Resources(String storePath) {
            this.storePath = storePath;
        }

        /**
         * Nothing of the game's own can be shown: its content is loaded again on the next turn.
         */
        public void prepareFallback() {
            refreshRequested = true;
        }
    }

    /**
     * The rank cards by mode: slots hold the card images, slotIndices the card ranks (-1 for
     * none), and show opens a card in the rank view.
     */
    public static class Cards {
        final RankView rankView;
        public Texture[] slots;
        public int[] slotIndices;

        Cards(RankView rankView) {
            this.rankView = rankView;
            slots = rankView.textures;
            slotIndices = rankView.cardRanks;
        }

        public void show(int mode) {
            rankView.showCard(mode);
        }
    }

    /**
     * Items unlocked by the player, by item number.
     */
    public static class Unlocks {
        public boolean[] unlocked = new boolean[3];
    }

    /**
     * onAttached and saveData index values by position here, so a new name needs the same position
     * in both.
     */
    static final String[] savedNames = {"idleTime", "bonusA", "bonusB", "finalStage", "defaultSelection",
            "challengeState", "selIndex", "frozen", "hasLoaded", "bannerTimer"};

    /**
     * Static, so one value is shared by all instances and saved with each.
     */
    public static int bannerTimer = 0;
    public GameController controller;
    public Prefs saveStore;
    public Resources resources;
    public Cards cards;
    public Unlocks unlocks = new Unlocks();
    public int[] itemOrder = {0, 1, 2};
    public int idleTime;
    public int idleTimer;
    public int frameCount;
    public int bonusA;
    public int bonusB;
    public int finalStage;
    public int defaultSelection;
    public int challengeState;
    public int selIndex;
    public boolean frozen;
    public boolean hasLoaded;

    public GameScreen() {
        packageName = "jp.brironor";
    }

    /**
     * Takes up the controller's services and the saved state.
     */
    @Override
    public void onAttached() {
        controller = game;
        saveStore = game.prefs;
        resources = new Resources(game.packageName);
        cards = new Cards(game.rankView);
        int[] values = new int[savedNames.length];
        for (int i = 0; i < savedNames.length; i++) {
            // Missing keys read as 0, so a first run starts with every value 0 and every flag
            // false.
            values[i] = saveStore.getInt("GameScreen", savedNames[i], 0);
        }
        idleTime = values[0];
        bonusA = values[1];
        bonusB = values[2];
        finalStage = values[3];
        defaultSelection = values[4];
        challengeState = values[5];
        selIndex = values[6];
        // Flags are stored as 0 or 1.
        frozen = values[7] != 0;
        hasLoaded = values[8] != 0;
        bannerTimer = values[9];
        for (int i = 0; i < unlocks.unlocked.length; i++) {
            // Unlocks are stored under "unlocked0" to "unlocked2", apart from savedNames.
            unlocks.unlocked[i] = saveStore.getInt("GameScreen", "unlocked" + i, 0) != 0;
        }
        // The cards held rest on a shelf: a row along the bottom of the design area, clear of the
        // banners at the top.
        for (int mode = 0; mode < settings.modeCount; mode++) {
            // Multiplying before dividing keeps the spacing even: 3 modes at width 800 give x of
            // 200, 400 and 600.
            rankView.setCardPosition(mode, settings.screenWidth * (mode + 1) / (settings.modeCount + 1),
                    settings.screenHeight - 30, 0);
        }
    }

    public void saveData() {
        // Same order as savedNames.
        int[] values = {idleTime, bonusA, bonusB, finalStage, defaultSelection, challengeState, selIndex,
                frozen ? 1 : 0, hasLoaded ? 1 : 0, bannerTimer};
        for (int i = 0; i < savedNames.length; i++) {
            saveStore.putInt("GameScreen", savedNames[i], values[i]);
        }
        for (int i = 0; i < unlocks.unlocked.length; i++) {
            saveStore.putInt("GameScreen", "unlocked" + i, unlocks.unlocked[i] ? 1 : 0);
        }
    }

    /**
     * The first product removes the ads.
     */
    @Override
    public void onPurchased(String productId, int index) {
        // Other products change nothing here.
        if (index == 0) game.adController.setAdsDeleted(true);
    }

    /**
     * A purchase taken back (cancelled or refunded) brings the ads back.
     */
    @Override
    public void refreshPurchases() {
        // Follows the first product's flag, so ads return once it is no longer marked purchased.
        game.adController.setAdsDeleted(game.purchaseManager.purchased[0]);
    }

    /**
     * Ends the play and moves on to its result.
     */
    public void goToResult() {
        frozen = false;
        markFinished();
        // Saved last, so the stored state includes the changes above.
        saveData();
    }

    /**
     * After an unlock, play goes on from the stage kept for that item.
     */
    public void restoreTempStage(int item) {
        // With no stage kept for the item, finalStage stays as it is.
        finalStage = saveStore.getInt("GameScreen", "tempStage" + item, finalStage);
        saveData();
    }
}
