package jp.obdeTia;

import android.content.Context;
import android.util.FloatMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for scenes: shared services, texture-set bookkeeping, the intro animation and touch
 * smoothing. Most hooks are empty so subclasses override only what they need.
 */
public class BaseScene {
    /**
     * Source rectangle {x, y, width, height} for the finger sprite; drawFinger draws it at half
     * size.
     */
    public static final int[] fingerRegion = {0, 0, 665, 579};
    /**
     * Each non-empty entry is {x, y, width, height}; an empty array marks an unused index.
     */
    public static final int[][] cardButtonRegions = {new int[]{1, 1, 80, 80}, new int[]{82, 1, 80, 80}, new int[]{163, 1, 82, 82}, new int[0], new int[0], new int[]{1, 163, 80, 80}, new int[]{1, 82, 80, 80}, new int[]{82, 82, 80, 80}, new int[]{163, 84, 54, 31}};
    public static long tickCount = 0;
    public static String lastTag = null;
    protected int animState;
    protected float posX;
    protected float posY;
    protected float sceneWidth;
    protected float sceneHeight;
    public Texture texture;
    public Texture[] textureList;
    public Texture[] textureArray;
    public Texture cardButtonTexture;
    public Texture fingerTexture;
    public GameController game;
    public AdConfig settings;
    public FontRenderer renderer;
    public RankView rankView;
    public Prefs prefs;
    public RectUtils rectUtils;
    public SoundPlayer soundPlayer;
    public AdController adController;
    public int sceneId;
    protected int offsetX;
    protected int offsetY;
    protected int originX;
    protected int originY;
    protected int sizeHint;
    public String label = "";
    /**
     * The package this scene belongs to; FontReloadTask compares it with the running app's.
     */
    public String packageName = "";
    public Texture opTexture = null;
    public Texture biglogoTexture = null;
    public Texture alertTexture = null;
    public boolean fingerShown = false;
    boolean finished = false;
    public float[] quad = new float[8];
    int timer = -1;
    boolean running = true;
    public boolean rankingScene = false;
    public boolean closeRankingRequested = false;
    public boolean touchEnabled = false;
    public boolean adsEnabled = false;
    public boolean soundOn = false;
    public boolean fadingOut = false;
    public boolean dirty = false;
    private ArrayList textureSets = new ArrayList();
    public String[] names = new String[5];
    /**
     * Seed values for the four rng state words.
     */
    long rngX = 123456789;
    long rngY = 362436069;
    long rngZ = 521288629;
    long rngW = 88675123;
    private int selectedIndex = -1;
    public int alpha = 255;
    public int shakeX = 0;
    public int shakeY = 0;
    public int shakeZ = 0;
    public int fontSize = 24;
    public ScoreTracker scoreTracker = new ScoreTracker(this);

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static float atan2Angle(float f, float f2) {
        return (float) Math.atan2((double) f, (double) f2);
    }

    /**
     * Returns 0 whenever f is 0. With i = 0 the pow term is multiplied by (1 + 0) - 1 = 0, so the
     * result reduces to 1 - base, where base = 1 + sin(pi * (2 * f2 + f) / (2 * f2)).
     */
    public static float easeBounce(float f, float f2, int i) {
        if (f == 0.0f) {
            return 0.0f;
        }
        float base = 1.0f + FloatMath.sin(((2.0f * f2) + f) * 3.1415927f / (2.0f * f2));
        return (float) (1.0d - (Math.pow((double) base, (double) (1 + i)) * ((1 + i) - 1) / (1 + i) + base / (1 + i)));
    }

    public static int lengthOf(Object[] array) {
        return array.length;
    }

    public static int lengthOf(float[][] array) {
        return array.length;
    }

    public static int lengthOf(int[] array) {
        return array.length;
    }

    public static int lengthOf(int[][] array) {
        return array.length;
    }

    public static int lengthOf(float[] array) {
        return array.length;
    }

    public static int lengthOf(float[][][] array) {
		return array.length;
	}

    /**
     * Walks the registered texture sets: a negative mode releases slots (-1 also remembers pending loads),
     * mode 2 reloads existing textures and other modes load missing ones.
     */
    private void updateTextureSlots(int i, Texture[] texArr, int i2, boolean z) {
        // Mode i: negative releases, 2 reloads, anything else loads. texArr null means every set;
        // i2 < 0 means every index.
        int size = this.textureSets.size();
        Context applicationContext = this.game.activity.getApplicationContext();
        for (int i3 = 0; i3 < size; i3++) {
            TextureSet textureSet = (TextureSet) this.textureSets.get(i3);
            if (texArr == null || textureSet.textures == texArr) {
                int count = textureSet.count;
                for (int i4 = 0; i4 < count; i4++) {
                    if (i2 < 0 || i4 == i2) {
                        if (i < 0) {
                            Texture[] textureArr = textureSet.textures;
                            if (textureArr[i4] != null) {
                                textureArr[i4].release();
                            }
                            textureSet.textures[i4] = null;
                            // Only mode -1 records state. An in-flight load (1) becomes -1 so a
                            // later load can resume it; any other state goes back to 0.
                            if (i == -1) {
                                int[] iArr = textureSet.loadStates;
                                if (iArr[i4] == 1) {
                                    iArr[i4] = -1;
                                } else {
                                    iArr[i4] = 0;
                                }
                            }
                        } else if (i == 2 && textureSet.textures[i4] != null) {
                            textureSet.textures[i4].reload(applicationContext);
                        } else {
                            // Skips slots that are already present or still loading.
                            if (textureSet.textures[i4] != null || textureSet.loadStates[i4] == 1 || (i == 2 && textureSet.loadStates[i4] != 2)) {
                                continue;
                            }
                            // A slot released mid-load goes back to "loading", because the earlier
                            // async result is still expected.
                            if (textureSet.loadStates[i4] == -1) {
                                textureSet.loadStates[i4] = 1;
                                continue;
                            }
                            textureSet.loadStates[i4] = 1;
                            StringBuilder sb = new StringBuilder(String.valueOf(textureSet.name));
                            // Names are zero-padded to three digits below 100, e.g. "bg" index 7
                            // gives "bg007" and 12 gives "bg012".
                            sb.append(i4 < 10 ? "00" : "0");
                            sb.append(i4);
                            String str = sb.toString();
                            // A missing asset resets the slot to 0 so a later pass can try it
                            // again.
                            if (!Texture.exists(applicationContext, str)) {
                                textureSet.loadStates[i4] = 0;
                                continue;
                            }
                            if (z) {
                                loadTextureAsync(textureSet, i4, str);
                            } else {
                                textureSet.loadStates[i4] = 2;
                                Texture texture3 = new Texture(this.renderer, applicationContext, str, new int[]{textureSet.minFilters[i4], textureSet.magFilters[i4]});
                                textureSet.textures[i4] = texture3;
                            }
                        }
                        // Stops after the first handled index only when i2 > 0; with i2 == 0 the
                        // loop keeps going, but later indices fail the i4 == i2 test anyway.
                        if (i2 > 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    private void loadTextureAsync(TextureSet textureSet, int i, String str) {
        this.game.activity.runOnUiThread(new TextureLoadTask(this, textureSet, i, str));
    }

    public static int digitCount(int i) {
        // Counts digits of the absolute value, e.g. -120 gives 3.
        if (i < 0) {
            i *= -1;
        }
        return new StringBuilder(String.valueOf(i)).toString().length();
    }

    /**
     * Null arguments are skipped rather than appearing as "null".
     */
    public static String concatAll(Object... objArr) {
        String str = "";
        for (int i = 0; i < objArr.length; i++) {
            if (objArr[i] != null) {
                StringBuilder sb = new StringBuilder(String.valueOf(str));
                sb.append(objArr[i]);
                str = sb.toString();
            }
        }
        return str;
    }

    public static int countTextures(Texture[] textures) {
        return textures.length;
    }

    public boolean isBlocking() {
        return false;
    }

    public boolean isModal() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onTouchRelease() {
    }

    public void onPointerDown() {
    }

    public void onPurchased(String productId, int index) {
    }

    public void refreshPurchases() {
    }

    public float drawText(String str, float f, float f2, String str2, int i) {
        return drawTextScaled(str, f, f2, str2, i, 1.0f);
    }

    public float drawTextScaled(String str, float f, float f2, String str2, int i, float f3) {
        float f4 = f;
        if (str == null) {
            return f4;
        }
        float measureWidth = this.renderer.measureWidth(str, null) * f3;
        int cacheIndex = this.renderer.cacheIndex(str, null);
        // Alignment i: 0 = left, 2 = centered, 1 = right-aligned at f.
        if (i == 2) {
            f4 -= measureWidth / 2.0f;
        }
        if (i == 1) {
            f4 -= measureWidth;
        }
        FontRenderer fontRenderer = this.renderer;
        Texture[] textureArr = fontRenderer.cachedTextures;
        textureArr[cacheIndex].draw(f4, f2, textureArr[cacheIndex].width() * f3, fontRenderer.cachedTextures[cacheIndex].height() * f3, 0.0f, 0.0f, fontRenderer.cachedTextures[cacheIndex].width(), fontRenderer.cachedTextures[cacheIndex].height(), fontRenderer.renderFlags);
        // The return value depends on alignment: left gives the right edge (f plus width),
        // centered gives half the width, right gives the left edge.
        return i == 0 ? f + measureWidth : i == 2 ? 0.0f + (measureWidth / 2.0f) : i == 1 ? f - measureWidth : f;
    }

    public int pick(int i, int i2, int i3) {
        return 0;
    }

    public void onShow() {
    }

    public void setColor(float f, float f2, float f3, float f4) {
        this.renderer.setColor(f, f2, f3, f4);
    }

    public void setSceneId(int i) {
        this.sceneId = i;
    }

    public void onSoundEvent(String str, int i) {
    }

    public void onDataLoaded(HashMap hashMap) {
    }

    public void attach(GameController f) {
        this.game = f;
        this.settings = f.config;
        this.prefs = f.prefs;
        this.rectUtils = f.rectUtils;
        this.renderer = f.displayHelper;
        this.rankView = f.rankView;
        this.adController = f.adController;
        this.soundPlayer = f.audioController;
        onAttached();
    }

	public void showDialog(String... messages) {
		// The final argument is dropped; only the first length - 1 messages are shown, so at least
		// one argument is required.
		String[] shown = new String[messages.length - 1];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = messages[i];
		}
		DeviceReporter reporter = new DeviceReporter(this.game);
		reporter.showDialog(shown);
	}

	/**
	 * Marking the set loaded makes any pending async result be discarded. Only the first matching
	 * set is released and unregistered.
	 */
	public void releaseTextures(Texture[] textureArr) {
        for (int i = 0; i < this.textureSets.size(); i++) {
            TextureSet textureSet = (TextureSet) this.textureSets.get(i);
            if (textureSet.textures == textureArr) {
                textureSet.loaded = true;
                for (int i2 = 0; i2 < textureSet.count; i2++) {
                    if (textureSet.textures[i2] != null) {
                        textureSet.textures[i2].release();
                    }
                    textureSet.textures[i2] = null;
                }
                this.textureSets.remove(i);
                return;
            }
        }
    }

    public void loadTextures(Texture[] texArr, int i) {
        updateTextureSlots(1, texArr, i, false);
    }

    public void loadTextureSet(Texture[] texArr, int i, String str) {
        loadTextureSetWithRects(texArr, i, str, null);
    }

    /**
     * Any set already registered for the same array is released first, so each array is registered
     * at most once.
     */
    public void loadTextureSetWithRects(Texture[] texArr, int i, String str, int[][] iArr) {
        releaseTextures(texArr);
        this.textureSets.add(new TextureSet(this, texArr, i, str, iArr));
    }

    public int hitTestIndex(int hit, int y, int z) {
        return 0;
    }

    public void onUpdate() {
    }

    public void onTimeStep(float deltaTime) {
    }

    public void unloadTextures(Texture[] texArr) {
        updateTextureSlots(-1, texArr, -1, false);
    }

    public void unloadTextureSlot(Texture[] texArr, int i) {
        updateTextureSlots(-1, texArr, i, false);
    }

    public boolean handleCommand(String str, int x) {
        return false;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void checkRankingTap(int id, int touchX, int touchY) {
		StringBuilder sb = new StringBuilder("isRankingScene");
		DebugLog.log(sb.toString(), Boolean.valueOf(this.rankingScene), Integer.valueOf(touchX), Integer.valueOf(touchY));
		// The hit region depends on orientation; in portrait its top shifts with worldMarginY.
		if (this.rankingScene && ((this.game.isLandscape && this.rectUtils.intersects((float) touchX, (float) touchY, 50.0f, 0.0f, 480.0f, 70.0f)) || (this.game.isPortrait && this.rectUtils.intersects((float) touchX, (float) touchY, 0.0f, (float) (30 + (2 - this.game.worldMarginY)), 320.0f, 100.0f)))) {
			this.rankView.showNameInput();
        }
    }

    public void freeTextures(Texture[] texArr) {
        updateTextureSlots(-1, texArr, -1, false);
    }

    public void onTouchMove(int id, int touchX, int touchY) {
    }

    public void onTouchEnd(int id, int touchX, int touchY) {
    }

    public void drawIntroAnimation() {
        // f scales frame counts to the configured fps, e.g. 60 fps gives f = 2, so the intro lasts
        // 120 frames.
        float f = this.settings.fps / 30.0f;
        // Assets are created once, on the first call, while timer is still -1.
        if (this.opTexture == null && this.timer < 0) {
            Context applicationContext = this.game.activity.getApplicationContext();
            this.timer = (int) (60.0f * f);
            if (this.settings.hasBiglogo) {
                // With a big logo, the timer is cut to 12 base frames.
                this.timer = (int) (f * 12.0f);
                if (Texture.exists(applicationContext, "biglogo")) {
                    this.biglogoTexture = new Texture(this.renderer, applicationContext, "biglogo");
                }
            }
            this.opTexture = new Texture(this.renderer, applicationContext, "op_jp");
            this.alertTexture = new Texture(this.renderer, applicationContext, "alert");
            // Sound id 99999 lets the intro sound be stopped later when i2 reaches 7.
            this.soundPlayer.playSound("bevil_wink", 99999);
            this.rankView.reloadCards();
            if (applicationContext.getResources().getIdentifier("finger", "drawable", applicationContext.getPackageName()) != 0) {
                this.fingerTexture = new Texture(this.renderer, applicationContext, "finger");
                this.fingerShown = true;
            } else {
                this.fingerTexture = null;
            }
        }
        this.timer--;
        if (this.timer > 0) {
            this.renderer.drawOverlayRect(255.0f, 255.0f, 255.0f, 255.0f);
            // i2 counts down relative to 50 base frames; at the exact values 6, 5, -4 and -5 an
            // overlay frame is drawn (a blink).
            int i2 = (int) ((float) this.timer - (f * 50.0f));
            if (this.game.isLandscape) {
                this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 123.5f, 256.0f, 72.5f, 0.0f, 0.0f, 512.0f, 145.0f);
                if (i2 == 6 || i2 == 5 || i2 == -4 || i2 == -5) {
                    this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 123.5f, 65.0f, 72.0f, 0.0f, 246.0f, 130.0f, 144.0f);
                }
                this.renderer.drawGlyphRegion(this.opTexture, 187.0f, 293.0f, 114.0f, 10.5f, 1.0f, 225.0f, 228.0f, 21.0f);
            } else {
                this.renderer.drawGlyphRegion(this.opTexture, 27.5f, 203.5f, 256.0f, 72.5f, 0.0f, 0.0f, 512.0f, 145.0f);
                if (i2 == 6 || i2 == 5 || i2 == -4 || i2 == -5) {
                    this.renderer.drawGlyphRegion(this.opTexture, 27.5f, 203.5f, 65.0f, 72.0f, 0.0f, 246.0f, 130.0f, 144.0f);
                }
                this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 454.0f, 114.0f, 10.5f, 1.0f, 225.0f, 228.0f, 21.0f);
            }
            if (i2 == 7) {
                this.soundPlayer.stopSound(99999);
            }
            this.renderer.drawGlyphRegion(this.opTexture, (float) ((this.game.designWidth / 2) - 55) - 5.0f, (float) ((this.game.designHeight / 2) - 94) + 80.0f, 205.0f, 39.0f, 1.0f, 146.0f, 410.0f, 78.0f);
            int i = this.timer - 1;
            if (this.settings.reverseFade) {
                if (i < 0) {
                    i = 0;
                }
                // The fade progress is clamped to 0..30 frames before easing.
                int i3 = i > 30 ? 30 : i;
                this.renderer.setColor(255.0f, 255.0f, 255.0f, easeBounce((float) (30 - i3), 30.0f, 0) * 255.0f);
                this.renderer.fillRect((float) (-this.game.worldMarginX), (float) (-this.game.worldMarginY), (float) this.game.worldWidth, (float) this.game.worldHeight);
            } else if ((float) i < f * 10.0f) {
                int i4 = i < 0 ? 0 : i;
                this.renderer.setColor(0.0f, 0.0f, 0.0f, (int) (255.0f - (FloatMath.sin(((3.1415927f * ((float) i4)) / 20.0f) / f) * 255.0f)));
                this.renderer.fillRect((float) (-this.game.worldMarginX), (float) (-this.game.worldMarginY), (float) this.game.worldWidth, (float) this.game.worldHeight);
            }
            // finished is set early, once fewer than 59 base frames remain.
            if ((float) this.timer < f * 59.0f && !this.finished) {
                markFinished();
            }
        } else {
            if (!this.finished) {
                markFinished();
            }
            this.adController.onAdReady();
            this.running = false;
            if (this.opTexture != null) {
                this.opTexture.release();
            }
            this.opTexture = null;
            DeviceReporter reporter = new DeviceReporter(this.game);
            reporter.report();
            this.cardButtonTexture = new Texture(this.renderer, this.game.activity.getApplicationContext(), "cardbutton");
            this.renderer.setNumberFontSize(20);
        }
        if (this.settings.hasBiglogo) {
            this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
            this.renderer.fillRect((float) (-this.game.worldMarginX), (float) (-this.game.worldMarginY), (float) this.game.worldWidth, (float) this.game.worldHeight);
            if (this.biglogoTexture != null) {
                this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
                this.renderer.drawGlyph(this.biglogoTexture, (float) ((-this.game.worldMarginX) + (this.game.worldWidth / 2) - (this.biglogoTexture.size.width / 2)), (float) ((-this.game.worldMarginY) + (this.game.worldHeight / 2) - (this.biglogoTexture.size.height / 2)));
            }
        }
    }

    public void updateBackground() {
        // Iterates a copy so removing entries from pendingEvents during dispatch is allowed.
        Iterator it = new ArrayList(this.game.pendingEvents).iterator();
        while (it.hasNext()) {
            TouchEvent touchEvent = (TouchEvent) it.next();
            if (touchEvent != null) {
                this.game.dispatchTouch(touchEvent);
            }
            this.game.pendingEvents.remove(touchEvent);
        }
        // pointerId >= 0 means a touch is active, and it doubles as a frame counter since the
        // touch began.
        if (this.game.touchState.pointerId >= 0) {
            this.game.touchState.velocityX = this.game.touchState.downX - this.game.touchState.lastX;
            this.game.touchState.velocityY = this.game.touchState.downY - this.game.touchState.lastY;
            TouchState touchState = this.game.touchState;
            touchState.pointerId++;
            // During the first 8 frames, small movements are zeroed. The threshold shrinks each
            // frame: at frame 2 any |velocity| below 6 counts as 0.
            if (this.game.touchState.pointerId < 8 && this.game.touchState.velocityX * this.game.touchState.velocityX < ((float) ((8 - this.game.touchState.pointerId) * (8 - this.game.touchState.pointerId)))) {
                this.game.touchState.velocityX = 0.0f;
            }
            if (this.game.touchState.pointerId < 8 && this.game.touchState.velocityY * this.game.touchState.velocityY < ((float) ((8 - this.game.touchState.pointerId) * (8 - this.game.touchState.pointerId)))) {
                this.game.touchState.velocityY = 0.0f;
            }
        } else {
            this.game.touchState.velocityY = 0.0f;
            this.game.touchState.velocityX = 0.0f;
        }
        // Stores this frame's position so the next call can compute velocity.
        this.game.touchState.lastX = this.game.touchState.downX;
        this.game.touchState.lastY = this.game.touchState.downY;
    }

    public void onLateUpdate() {
    }

    public void drawFinger() {
        if (this.fingerTexture != null && this.fingerShown && this.game.touchState.pointerId > 0) {
            this.renderer.setTransform(0.0f, 0.0f, 100.0f, 100.0f);
            this.renderer.setOffset(0.0f, 0.0f);
            this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            this.renderer.drawGlyphRegion(this.fingerTexture, this.game.touchState.downX - 20.0f, this.game.touchState.downY - 20.0f, (float) (fingerRegion[2] / 2), (float) (fingerRegion[3] / 2), (float) fingerRegion[0], (float) fingerRegion[1], (float) fingerRegion[2], (float) fingerRegion[3]);
        }
    }

    public void reloadTextures() {
        // Mode 2 reloads every existing texture, e.g. after the GL context is lost.
        updateTextureSlots(2, null, -1, false);
    }

    public void openFacebook() {
        this.prefs.openUrl("http://ja-jp.facebook.com/");
    }

    public boolean isTransitioning() {
        return false;
    }

    public void onAttached() {
    }

    public void onInit() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onLayout() {
    }

    public void onBack() {
    }

    public void onFinish() {
    }

    public void onClose() {
    }
}
