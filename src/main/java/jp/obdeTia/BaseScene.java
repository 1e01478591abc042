/*
 * Base class for a game scene. attach copies shared services (config, prefs, renderer, sound, ads,
 * ranking view) from a GameController and then calls onAttached; subclasses override the many
 * empty hooks and hit-test methods. It keeps a list of TextureSet records and drives texture
 * loading, unloading and reloading through updateTextureSlots. Per-slot load states coordinate
 * that work with TextureLoadTask and TextureLoadResultTask when loads run across threads. It also
 * draws the timed intro sequence, pumps queued touch events and derives touch velocity each frame,
 * draws aligned text from the renderer's cache, and draws a finger marker at the touch point.
 */
package jp.obdeTia;

import android.content.Context;
import android.util.FloatMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BaseScene {
    /**
     * Source rectangle in fingerTexture as x, y, width, height; drawFinger draws it at half this
     * width and height.
     */
    public static final int[] fingerRegion = {0, 0, 665, 579};
    /**
     * Nine int arrays of four values each, except entries 3 and 4, which are empty.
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
    /**
     * Negative means the intro has not started yet; drawIntroAnimation sets it on setup and
     * decrements it on every call.
     */
    int timer = -1;
    boolean running = true;
    public boolean rankingScene = false;
    public boolean closeRankingRequested = false;
    public boolean touchEnabled = false;
    public boolean adsEnabled = false;
    public boolean soundOn = false;
    public boolean fadingOut = false;
    public boolean dirty = false;
    /**
     * TextureSet records added by loadTextureSetWithFilters; registering an array first releases
     * and removes any set already holding it, so each array appears at most once.
     */
    private ArrayList textureSets = new ArrayList();
    public String[] names = new String[5];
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

    public static float atan2Angle(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /**
     * Returns 0 whenever time is 0. With power = 0 the pow term is multiplied by (1 + 0) - 1 = 0, so
     * the result reduces to 1 - base, where base = 1 + sin(pi * (2 * duration + time) / (2 * duration)).
     */
    public static float easeBounce(float time, float duration, int power) {
        if (time == 0.0f) {
            return 0.0f;
        }
        float base = 1.0f + FloatMath.sin(((2.0f * duration) + time) * 3.1415927f / (2.0f * duration));
        return (float) (1.0d - (Math.pow(base, 1 + power) * ((1 + power) - 1) / (1 + power) + base / (1 + power)));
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
    private void updateTextureSlots(int mode, Texture[] textures, int index, boolean async) {
        // Mode: negative releases, 2 reloads, anything else loads. textures null means every set;
        // index < 0 means every index.
        int size = this.textureSets.size();
        // Texture lookups and loads below use the application context, not the activity.
        Context applicationContext = this.game.activity.getApplicationContext();
        for (int setIndex = 0; setIndex < size; setIndex++) {
            TextureSet textureSet = (TextureSet) this.textureSets.get(setIndex);
            if (textures == null || textureSet.textures == textures) {
                int count = textureSet.count;
                for (int slot = 0; slot < count; slot++) {
                    if (index < 0 || slot == index) {
                        // Release path: the slot's texture is released and cleared. With mode -1,
                        // a slot mid-load (state 1) becomes -1 so its pending async result is
                        // discarded, and any other state resets to 0.
                        if (mode < 0) {
                            if (textureSet.textures[slot] != null) {
                                textureSet.textures[slot].release();
                            }
                            textureSet.textures[slot] = null;
                            if (mode == -1) {
                                if (textureSet.loadStates[slot] == 1) {
                                    textureSet.loadStates[slot] = -1;
                                } else {
                                    textureSet.loadStates[slot] = 0;
                                }
                            }
                        } else if (mode == 2 && textureSet.textures[slot] != null) {
                            textureSet.textures[slot].reload(applicationContext);
                        } else {
                            // Skips slots that already hold a texture or have a load in flight. In
                            // reload mode a null slot is loaded only if its state is 2, which
                            // TextureLoadTask sets when it ran before the first frame without
                            // creating a texture.
                            if (textureSet.textures[slot] != null || textureSet.loadStates[slot] == 1 || (mode == 2 && textureSet.loadStates[slot] != 2)) {
                                continue;
                            }
                            // State -1 means an async load was still pending when the slot was
                            // unloaded; setting it back to 1 lets that pending result fill the
                            // slot instead of starting a second load.
                            if (textureSet.loadStates[slot] == -1) {
                                textureSet.loadStates[slot] = 1;
                                continue;
                            }
                            textureSet.loadStates[slot] = 1;
                            StringBuilder sb = new StringBuilder(String.valueOf(textureSet.name));
                            // The resource name is the set name plus a zero-padded index: slot 7
                            // of "card" gives "card007" and slot 12 gives "card012", while slot
                            // 100 gives "card0100" because the pad stays "0".
                            sb.append(slot < 10 ? "00" : "0");
                            sb.append(slot);
                            String name = sb.toString();
                            if (!Texture.exists(applicationContext, name)) {
                                // A missing resource puts the slot back to 0, so a later pass
                                // checks for it again.
                                textureSet.loadStates[slot] = 0;
                                continue;
                            }
                            // Async loads keep state 1 until TextureLoadResultTask sets 2; sync
                            // loads set 2 at once and build the Texture here with the slot's min
                            // and mag filters.
                            if (async) {
                                loadTextureAsync(textureSet, slot, name);
                            } else {
                                textureSet.loadStates[slot] = 2;
                                textureSet.textures[slot] = new Texture(this.renderer, applicationContext, name, new int[]{textureSet.minFilters[slot], textureSet.magFilters[slot]});
                            }
                        }
                        // Stops after the first handled index only when index > 0; with index == 0
                        // the loop keeps going, but later slots fail the slot == index test anyway.
                        if (index > 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted to the UI thread, where TextureLoadTask reads the data and hands texture creation on
     * to the GL thread.
     */
    private void loadTextureAsync(TextureSet textureSet, int index, String name) {
        this.game.activity.runOnUiThread(new TextureLoadTask(this, textureSet, index, name));
    }

    /**
     * Counts decimal digits of the magnitude, e.g. -305 gives 3; Integer.MIN_VALUE stays negative
     * after *= -1, so its count of 11 includes the minus sign.
     */
    public static int digitCount(int value) {
        if (value < 0) {
            value *= -1;
        }
        return String.valueOf(value).length();
    }

    /**
     * Null parts are skipped rather than appended as "null", e.g. ("a", null, 3) gives "a3".
     */
    public static String concatAll(Object... parts) {
        String result = "";
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                result = result + parts[i];
            }
        }
        return result;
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

    /**
     * Unscaled form of drawTextScaled, with the same alignment codes and return values.
     */
    public float drawText(String text, float x, float y, String fontName, int align) {
        return drawTextScaled(text, x, y, fontName, align, 1.0f);
    }

    public float drawTextScaled(String text, float x, float y, String fontName, int align, float scale) {
        float drawX = x;
        // Null text draws nothing and returns x unchanged.
        if (text == null) {
            return drawX;
        }
        // The renderer measures the text and gives the index of its pre-rendered cached texture,
        // which is drawn below at its full source size scaled by scale.
        float measureWidth = this.renderer.measureWidth(text, null) * scale;
        int cacheIndex = this.renderer.cacheIndex(text, null);
        // Alignment: 0 = left, 2 = centered, 1 = right-aligned at x.
        if (align == 2) {
            drawX -= measureWidth / 2.0f;
        }
        if (align == 1) {
            drawX -= measureWidth;
        }
        Texture[] cachedTextures = this.renderer.cachedTextures;
        // Any align value other than 0, 1 or 2 draws at x and returns x.
        cachedTextures[cacheIndex].draw(drawX, y, cachedTextures[cacheIndex].width() * scale, cachedTextures[cacheIndex].height() * scale, 0.0f, 0.0f, cachedTextures[cacheIndex].width(), cachedTextures[cacheIndex].height(), this.renderer.renderFlags);
        // The return value depends on alignment: left gives the right edge (x plus width),
        // centered gives half the width, right gives the left edge.
        return align == 0 ? x + measureWidth : align == 2 ? 0.0f + (measureWidth / 2.0f) : align == 1 ? x - measureWidth : x;
    }

    public int pick(int i, int i2, int i3) {
        return 0;
    }

    public void onShow() {
    }

    public void setColor(float r, float g, float b, float a) {
        this.renderer.setColor(r, g, b, a);
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void onSoundEvent(String str, int i) {
    }

    public void onDataLoaded(HashMap hashMap) {
    }

    /**
     * Must run before this scene's drawing and texture methods, since they read the fields copied
     * here; onAttached runs last so overrides see them set.
     */
    public void attach(GameController game) {
        this.game = game;
        this.settings = game.config;
        this.prefs = game.prefs;
        this.rectUtils = game.rectUtils;
        this.renderer = game.displayHelper;
        this.rankView = game.rankView;
        this.adController = game.adController;
        this.soundPlayer = game.audioController;
        onAttached();
    }

	public void showDialog(String... messages) {
		// Forwards all but the last message to a new DeviceReporter's dialog.
		String[] shown = new String[messages.length - 1];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = messages[i];
		}
		new DeviceReporter(this.game).showDialog(shown);
	}

	/**
	 * Matches the set by array identity and sets loaded, so async results arriving later are
	 * discarded. It then releases and nulls every slot and unregisters the set; an unregistered
	 * array is ignored.
	 */
	public void releaseTextures(Texture[] textures) {
        for (int i = 0; i < this.textureSets.size(); i++) {
            TextureSet textureSet = (TextureSet) this.textureSets.get(i);
            if (textureSet.textures == textures) {
                textureSet.loaded = true;
                for (int slot = 0; slot < textureSet.count; slot++) {
                    if (textureSet.textures[slot] != null) {
                        textureSet.textures[slot].release();
                    }
                    textureSet.textures[slot] = null;
                }
                this.textureSets.remove(i);
                return;
            }
        }
    }

    /**
     * Synchronous load of one slot of a registered set, or of every slot when index < 0.
     */
    public void loadTextures(Texture[] textures, int index) {
        updateTextureSlots(1, textures, index, false);
    }

    public void loadTextureSet(Texture[] textures, int count, String name) {
        loadTextureSetWithFilters(textures, count, name, null);
    }

    public void loadTextureSetWithFilters(Texture[] textures, int count, String name, int[][] filters) {
        // Releasing first keeps one TextureSet per array even when the same array is registered
        // again.
        releaseTextures(textures);
        this.textureSets.add(new TextureSet(this, textures, count, name, filters));
    }

    public int hitTestIndex(int hit, int y, int z) {
        return 0;
    }

    public void onUpdate() {
    }

    public void onTimeStep(float deltaTime) {
    }

    public void unloadTextures(Texture[] textures) {
        // Mode -1 also marks slots with a load in flight, so their async results are dropped.
        updateTextureSlots(-1, textures, -1, false);
    }

    public void unloadTextureSlot(Texture[] textures, int index) {
        updateTextureSlots(-1, textures, index, false);
    }

    public boolean handleCommand(String str, int x) {
        return false;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void checkRankingTap(int id, int touchX, int touchY) {
		DebugLog.log("isRankingScene", this.rankingScene, touchX, touchY);
		// The hit region depends on orientation; in portrait its top shifts with worldMarginY.
		if (this.rankingScene && ((this.game.isLandscape && this.rectUtils.intersects(touchX, touchY, 50.0f, 0.0f, 480.0f, 70.0f)) || (this.game.isPortrait && this.rectUtils.intersects(touchX, touchY, 0.0f, (float) (30 + (2 - this.game.worldMarginY)), 320.0f, 100.0f)))) {
			// In portrait with worldMarginY 0, the region's y argument is 30 + (2 - 0) = 32.
			this.rankView.showNameInput();
        }
    }

    public void freeTextures(Texture[] textures) {
        updateTextureSlots(-1, textures, -1, false);
    }

    public void onTouchMove(int id, int touchX, int touchY) {
    }

    public void onTouchEnd(int id, int touchX, int touchY) {
    }

    public void drawIntroAnimation() {
        // frameScale scales frame counts to the configured fps, e.g. 60 fps gives frameScale = 2, so
        // the intro lasts 120 frames.
        float frameScale = this.settings.fps / 30.0f;
        // Setup runs while opTexture is null and timer is negative, i.e. before the intro has
        // started.
        if (this.opTexture == null && this.timer < 0) {
            Context applicationContext = this.game.activity.getApplicationContext();
            this.timer = (int) (60.0f * frameScale);
            if (this.settings.hasBiglogo) {
                // A big logo shortens the intro from 60 to 12 base frames, e.g. 24 frames at 60
                // fps.
                this.timer = (int) (frameScale * 12.0f);
                if (Texture.exists(applicationContext, "biglogo")) {
                    this.biglogoTexture = new Texture(this.renderer, applicationContext, "biglogo");
                }
            }
            this.opTexture = new Texture(this.renderer, applicationContext, "op_jp");
            this.alertTexture = new Texture(this.renderer, applicationContext, "alert");
            // Sound id 99999 lets the intro sound be stopped later when blinkFrame reaches 7.
            this.soundPlayer.playSound("bevil_wink", 99999);
            this.rankView.reloadCards();
            // The finger marker is enabled only when a drawable named finger exists in the app's
            // package.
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
            // blinkFrame counts down relative to 50 base frames; at the exact values 6, 5, -4 and -5
            // an overlay frame is drawn (a blink).
            int blinkFrame = (int) (this.timer - (frameScale * 50.0f));
            if (this.game.isLandscape) {
                this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 123.5f, 256.0f, 72.5f, 0.0f, 0.0f, 512.0f, 145.0f);
                if (blinkFrame == 6 || blinkFrame == 5 || blinkFrame == -4 || blinkFrame == -5) {
                    this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 123.5f, 65.0f, 72.0f, 0.0f, 246.0f, 130.0f, 144.0f);
                }
                this.renderer.drawGlyphRegion(this.opTexture, 187.0f, 293.0f, 114.0f, 10.5f, 1.0f, 225.0f, 228.0f, 21.0f);
            } else {
                this.renderer.drawGlyphRegion(this.opTexture, 27.5f, 203.5f, 256.0f, 72.5f, 0.0f, 0.0f, 512.0f, 145.0f);
                if (blinkFrame == 6 || blinkFrame == 5 || blinkFrame == -4 || blinkFrame == -5) {
                    this.renderer.drawGlyphRegion(this.opTexture, 27.5f, 203.5f, 65.0f, 72.0f, 0.0f, 246.0f, 130.0f, 144.0f);
                }
                this.renderer.drawGlyphRegion(this.opTexture, 107.5f, 454.0f, 114.0f, 10.5f, 1.0f, 225.0f, 228.0f, 21.0f);
            }
            if (blinkFrame == 7) {
                this.soundPlayer.stopSound(99999);
            }
            this.renderer.drawGlyphRegion(this.opTexture, (float) ((this.game.designWidth / 2) - 55) - 5.0f, (float) ((this.game.designHeight / 2) - 94) + 80.0f, 205.0f, 39.0f, 1.0f, 146.0f, 410.0f, 78.0f);
            // fadeFrame is the number of frames left after this one.
            int fadeFrame = this.timer - 1;
            // With reverseFade, a white overlay's alpha comes from easeBounce, which returns 0
            // while 30 or more frames remain.
            if (this.settings.reverseFade) {
                if (fadeFrame < 0) {
                    fadeFrame = 0;
                }
                int fadeStep = fadeFrame > 30 ? 30 : fadeFrame;
                this.renderer.setColor(255.0f, 255.0f, 255.0f, easeBounce(30 - fadeStep, 30.0f, 0) * 255.0f);
                this.renderer.fillRect((float) (-this.game.worldMarginX), (float) (-this.game.worldMarginY), (float) this.game.worldWidth, (float) this.game.worldHeight);
            } else if (fadeFrame < frameScale * 10.0f) {
                int fadeStep = fadeFrame < 0 ? 0 : fadeFrame;
                this.renderer.setColor(0.0f, 0.0f, 0.0f, (int) (255.0f - (FloatMath.sin(((3.1415927f * fadeStep) / 20.0f) / frameScale) * 255.0f)));
                this.renderer.fillRect((float) (-this.game.worldMarginX), (float) (-this.game.worldMarginY), (float) this.game.worldWidth, (float) this.game.worldHeight);
            }
            // finished is set once the timer falls below 59 base frames, so a 12-frame big-logo
            // intro sets it on its first call.
            if (this.timer < frameScale * 59.0f && !this.finished) {
                markFinished();
            }
        } else {
            // When the timer runs out, this branch ensures finished is set, signals ads ready,
            // clears running, releases the intro texture, sends a device report and loads the card
            // button texture.
            if (!this.finished) {
                markFinished();
            }
            this.adController.onAdReady();
            this.running = false;
            if (this.opTexture != null) {
                this.opTexture.release();
            }
            this.opTexture = null;
            new DeviceReporter(this.game).report();
            this.cardButtonTexture = new Texture(this.renderer, this.game.activity.getApplicationContext(), "cardbutton");
            this.renderer.setNumberFontSize(20);
        }
        // The big-logo screen is drawn on every call over whatever the intro drew: a black fill
        // with the logo centred in the world area.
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
        // Iterates over a copy so dispatchTouch can change pendingEvents without disturbing this
        // loop; each dispatched event is then removed from the live list.
        Iterator it = new ArrayList(this.game.pendingEvents).iterator();
        while (it.hasNext()) {
            TouchEvent touchEvent = (TouchEvent) it.next();
            if (touchEvent != null) {
                this.game.dispatchTouch(touchEvent);
            }
            this.game.pendingEvents.remove(touchEvent);
        }
        // While a pointer is tracked, pointerId also counts frames. It rises each call, and in
        // early frames a velocity whose square is below (8 - pointerId) squared is zeroed, e.g. at
        // pointerId 5 a 2-unit move is ignored but a 3-unit move is kept.
        if (this.game.touchState.pointerId >= 0) {
            this.game.touchState.velocityX = this.game.touchState.downX - this.game.touchState.lastX;
            this.game.touchState.velocityY = this.game.touchState.downY - this.game.touchState.lastY;
            this.game.touchState.pointerId++;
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
        // Storing this frame's position makes the next frame's velocity the per-frame change in
        // downX and downY.
        this.game.touchState.lastX = this.game.touchState.downX;
        this.game.touchState.lastY = this.game.touchState.downY;
    }

    public void onLateUpdate() {
    }

    public void drawFinger() {
        // Drawn only while pointerId > 0, with its top-left 20 units up and left of the touch
        // point, at half the source region's size.
        if (this.fingerTexture != null && this.fingerShown && this.game.touchState.pointerId > 0) {
            this.renderer.setTransform(0.0f, 0.0f, 100.0f, 100.0f);
            this.renderer.setOffset(0.0f, 0.0f);
            this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            this.renderer.drawGlyphRegion(this.fingerTexture, this.game.touchState.downX - 20.0f, this.game.touchState.downY - 20.0f, (float) (fingerRegion[2] / 2), (float) (fingerRegion[3] / 2), (float) fingerRegion[0], (float) fingerRegion[1], (float) fingerRegion[2], (float) fingerRegion[3]);
        }
    }

    public void reloadTextures() {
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
