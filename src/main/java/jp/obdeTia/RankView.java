/*
 * Runs the online ranking screen and the rank cards won from it. attach wires in the game's
 * services and must run first. openRanking pauses music, starts a fetch per mode and resets the
 * frame-driven state that drawRanking then steps through: black frames, view building posted to
 * the UI thread, list backgrounds and the header panel. closeRanking tears this down and hands the
 * player's rank to setRankResult. The next update passes that rank to submitRank, which turns the
 * percentile into a card rank, stores it, builds the card bitmap and starts the celebration phase
 * that draw animates until closeCard shrinks the card back into place.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;

public class RankView {

    /**
     * Counts the new high scores reported to checkHiScore; every tenth one can trigger the ranking
     * tip.
     */
    int hiScoreCount;
	/**
	 * Per-mode score shown in the ranking header and sent with the view event; closeRanking also
	 * passes it to setRankResult as the score to put on a card.
	 */
	public long[] scores;
	/**
	 * Card texture per mode, null while the mode has no card; draw renders each one at its
	 * cardPositions entry.
	 */
	public Texture[] textures;

	/**
	 * Scratch corners reused by draw, as x,y pairs in the order left-top, left-bottom,
	 * right-bottom, right-top (indexes 0/1, 2/3, 4/5, 6/7), then rotated in place by rotateQuad.
	 */
	float[] quad = new float[8];
	/**
	 * Per overlay atlas, per region {x, y, width, height} in texture pixels; the drawing code
	 * halves them into design units. Only atlas 0 has entries. Region 0 is the header tile, 1 the
	 * list row background, 2 to 4 the row backgrounds used below banner rows, and 5 the edge
	 * strip.
	 */
	private static final int[][][] spriteRegions = new int[][][]{
		{
			{  2,   2, 252,  58},
			{  2,  63, 252,  58},
			{  2, 124, 252,  58},
			{257,   2, 252,  58},
			{257,  63, 252,  58},
			{257, 124, 252,  46},
			{  1, 184, 480, 195},
			{  1, 380, 367,  28},
		},
	};

	/**
	 * Regions {x, y, width, height} in the card art: entry 0 is the card face, 6 the sparkle and 7
	 * the confetti ray. Entries 1 to 5 are empty and are not read in this class.
	 */
	static final int[][] cardRegions = new int[][] {
		{1, 1, 494, 317},
		{},
		{},
		{},
		{},
		{},
		{  1, 388,  70,  68},
		{  1, 319, 489,  68},
	};


	/**
	 * Effects texture with the glow, sparkle and ray art; loaded when a card is awarded and
	 * released by closeCard.
	 */
	Texture cardTexture = null;
	/**
	 * Sparkle pool; age -1 marks a free slot, ages 0 to 10 are alive.
	 */
	Sparkle[] sparkles = new Sparkle[10];
	/**
	 * Rays that turn behind the card during the celebration, each with its own random speed,
	 * direction, alpha and size.
	 */
	Confetti[] confetti = new Confetti[30];
	/**
	 * Sound started through playSound; submitRank stops it once a card is awarded, and -1 means
	 * none.
	 */
	int soundId = -1;
	/**
	 * Frames since the current phase began; phases reset it to 0 and its value times the sparkles,
	 * the closing shrink and when buttons start to answer.
	 */
	int frameCount;
	/**
	 * Card animation state: -1 idle, 1 celebrating a new card, 2 shrinking it back, 3 viewing a
	 * card the player tapped.
	 */
	int phase = -1;
	/**
	 * Mode whose result is being checked or celebrated, -1 when none.
	 */
	int activeMode = -1;
	/**
	 * Mode the ranking was opened with; closeRanking checks the rank fetched for this mode, not
	 * the page the player ended on.
	 */
	private int pendingMode;
	/**
	 * Mode whose list is on screen; page turns move it to another level.
	 */
	int currentMode;
	/**
	 * Mode index of the card open for viewing, -1 when none.
	 */
	int tappedCard = -1;
	/**
	 * Set by a touch-down while a card overlay is showing; update tests the overlay buttons only
	 * once it is set.
	 */
	boolean tapReady = false;
	/**
	 * Last touch-down position in design units; update clears it after a button fires so the same
	 * press is not handled twice.
	 */
	TouchPoint downPoint = new TouchPoint(0.0f, 0.0f);
	/**
	 * Last touch-up position; the -999 start keeps the tap test in update from matching before a
	 * real release arrives.
	 */
	TouchPoint upPoint = new TouchPoint(-999.0f, -999.0f);
	/**
	 * Gate for update and draw: nothing animates or draws until a caller sets it.
	 */
	boolean needsRedraw = false;
	/**
	 * Whether the ranking was opened from the pause screen; closeRanking resumes music only in
	 * that case when no card follows.
	 */
	private boolean fromPause;
	boolean musicPaused = false;
	/**
	 * A result from setRankResult waiting for the next update to run submitRank.
	 */
	boolean scoreUpdated = false;
	/**
	 * Rank per mode reported by setRankResult, -1 after a rejected result.
	 */
	int[] rankResults;
	int[] checkResults;
	/**
	 * Score per mode for the card; loadRank fills it from storage, setRankResult from a new
	 * result, and -1 means no card.
	 */
	long[] cardScores;
	/**
	 * Total players per mode reported with the result, -1 after a rejection.
	 */
	int[] resultTotals;
	/**
	 * One past the highest level among modes with a positive score; modes at or above it stay
	 * black and can't be paged to.
	 */
	int maxUnlocked;
	/**
	 * Per-mode count used to place the last banner slot in buildList.
	 */
	int[] rowCounts;
	/**
	 * List rows per mode: index 0 is the title row, the slots in rowSlots hold banner rows and the
	 * rest hold fetched entries in order.
	 */
	RankItem[][] rowItems;
	/**
	 * Fetched entries per mode, up to 110 each, consumed in order by buildList.
	 */
	RankEntry[][] pendingItems;
	/**
	 * Card rank per mode, 0 to 6 with higher being better, -1 while the mode has no card.
	 */
	public int[] cardRanks;
	/**
	 * Card placement per mode as {x, y, rotation in degrees}; draw converts the angle to radians
	 * and the tap test uses x and y.
	 */
	float[][] cardPositions;

	/**
	 * Number of fetched entries per mode.
	 */
	int[] itemCounts;
	/**
	 * Total ranked players per mode; closeRanking needs a positive value before it offers a card.
	 */
	int[] rankTotals;
	/**
	 * Times the ranking was opened, kept in storage under "game_count".
	 */
	public int viewCount = 0;
	/**
	 * Stored counter driving showRankCardTips; 0 on a fresh install, counted up on each tip, and
	 * set to -1 for good once a card bitmap has been built.
	 */
	public int discAlertStat = 0;
	/**
	 * Calls to checkHiScore since the last openRanking, restarting at -20 each time.
	 */
	int hiScoreChecks = -1;
	GameController game;
	AdConfig config;
	Prefs saveStore;
	FontRenderer renderer;
	/**
	 * Percentile from the last submitRank, 100 when no valid rank was given.
	 */
	private float topPercent = 100.0f;
	BaseScene sceneController;
	SoundPlayer soundPlayer;
	AdController adController;
	/**
	 * Two overlay atlas slots loaded in attach and openRanking and freed in closeRanking; the
	 * sprite helpers skip a slot that is null.
	 */
	private Texture[] overlayTextures = new Texture[2];
	/**
	 * Player's rank per mode, -1 while unknown; every slot is reset when openRanking decides to
	 * reload.
	 */
	int[] rankPositions;
	/**
	 * Current list scroll in design units, 0 when the list is rebuilt or cleared; drawRanking
	 * shifts the row backgrounds by it.
	 */
	float scrollOffset;
	/**
	 * Level step applied when a page turn is pending.
	 */
	int pageOffset = 0;
	/**
	 * Frames drawn since openRanking: frames 1 to 3 stay black and frame 1 posts the view setup.
	 */
	private int drawPhase;
	/**
	 * Set to 1 to ask drawRanking to apply pageOffset on its next frame.
	 */
	int pendingPageTurn = 0;
	/**
	 * Highlight counters for the share [0] and save [2] buttons: 0 is idle, otherwise update
	 * counts it up and clears it after a few frames.
	 */
	private int[] buttonPressed = new int[3];
	BaseAdapter rankAdapter = null;
	FrameLayout[] modeLayouts;
	private ImageView adImage = null;
	ImageView adImage2 = null;
	private FrameLayout[] navButtons = new FrameLayout[2];
	private FrameLayout backButtonLayout;
	/**
	 * List indexes that get a banner row; buildList overwrites the last one for each mode.
	 */
	private int[] rowSlots = new int[]{11, 32, 53, 104};
	/**
	 * Banner ids of the inserted rows, 100 upwards.
	 */
	int[] rowIds = new int[4];
	/**
	 * Number of banner rows in the current list.
	 */
	int extraRowCount;
	int[] itemTops;
	/**
	 * Per mode: a fetch has been requested and not finished.
	 */
	boolean[] fetchStarted;
	/**
	 * Per mode: the last fetch failed; with fetchStarted false it shows the failure notice.
	 */
	boolean[] fetchFailed;
	/**
	 * Per mode: data is present and can be reused without a new request.
	 */
	boolean[] loaded;
	/**
	 * List rebuild state: 0 waiting, 1 data ready so a rebuild is posted, 2 rebuild posted with
	 * the screen kept black.
	 */
	int loadState = 0;
	int extraCount = 0;
	public boolean pendingFlag = false;
	/**
	 * Time of the last reload; openRanking reuses loaded data for 100000 ms after it.
	 */
	private long lastFetchTime = 0;

	/**
	 * Sizes only the per-mode card arrays; everything that needs the game comes later in attach.
	 */
	public RankView(AdConfig config) {
		this.textures = new Texture[config.modeCount];
		this.cardPositions = new float[config.modeCount][3];
		this.cardRanks = new int[config.modeCount];
		this.rankResults = new int[config.modeCount];
		this.cardScores = new long[config.modeCount];
		this.resultTotals = new int[config.modeCount];
	}

	/**
	 * Renders a card bitmap: crops the face for this rank from drawable "r00"+rank, then writes
	 * the game title, player name and mode with score, each with shadow and outline passes. The
	 * first call marks discAlertStat as -1 so tips switch to cut-ins.
	 */
	private Bitmap buildCardBitmap(long score, int rank, int mode) {
		if(discAlertStat >= 0) {
			saveStore.putInt("game_count", "rankCardDiscAlertStat", discAlertStat = -1);
		}
		// Every pixel coordinate below is divided by this so the fixed regions match a bitmap
		// decoded at reduced size; highRes 1 gives 2, turning the 494x317 face into 247x158.
		int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without density scaling keeps resource pixels equal to the coordinates in
        // cardRegions.
        options.inScaled = false;
        if(this.renderer.highRes > 0) {
			options.inSampleSize = this.renderer.highRes * 2;
			sampleSize = this.renderer.highRes * 2;
		}
		Context appContext = this.game.activity.getApplicationContext();
		// Rank 0 to 6 picks one of the drawables "r000" to "r006".
		int fileResId = appContext.getResources().getIdentifier("r00" + rank, "drawable", appContext.getPackageName());
		Bitmap srcBitmap = BitmapFactory.decodeResource(appContext.getResources(), fileResId, options);
		int srcX = cardRegions[0][0] / sampleSize;
		int srcY = cardRegions[0][1] / sampleSize;
		int width = cardRegions[0][2] / sampleSize;
		int height = cardRegions[0][3] / sampleSize;
		Bitmap cardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cardBitmap);
		canvas.drawBitmap(srcBitmap, new Rect(srcX, srcY, srcX + width, srcY + height), new Rect(0, 0, width, height), null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(this.renderer.defaultTypeface);
		paint.setARGB(255, 255, 0, 0);
		// Title in brackets, the player name or a localized default when it is empty, and the mode
		// name with the score.
		String[] lines = new String[] {
				"[" + (GameController.isJapanese ? this.config.nameJa : this.config.nameEn) + "]",
				"Name：" + (game.userName.equals("") ? (GameController.isJapanese ? "ななしさん" : "No Name") : game.userName),
				this.config.modeNames[mode] + (GameController.isJapanese ? "モード：" : " mode：") + score,
		};
		// Integer division: 20 at full size, 10 at sample size 2, 5 at 4.
		float size = 20 / sampleSize;
		if(this.config.maxWidthJa != 0) {
			// grow, then shrink the title font until it fits the configured width
			while(true) {
				paint.setTextSize(this.renderer.scale * size);
				if(!(paint.measureText(lines[0]) < (GameController.isJapanese ? this.config.maxWidthJa/sampleSize : this.config.maxWidthEn/sampleSize))) {
					break;
				}
				size += 0.5f;
			}
			// The grow loop stops one half step past the limit; this one backs off until the title
			// fits, ending at the largest half step no wider than the limit.
			while(true) {
				paint.setTextSize(this.renderer.scale * size);
				if(!(paint.measureText(lines[0]) > (GameController.isJapanese ? this.config.maxWidthJa/sampleSize : this.config.maxWidthEn/sampleSize))) {
					break;
				}
				size -= 0.5f;
			}
		} else {
			paint.setTextSize(this.renderer.scale * 16.0f);
			DebugLog.log("GKcardFontLengthJP   ", paint.measureText("[" + this.config.nameJa + "]"), paint.measureText("[" + this.config.nameEn + "]"));
		}
		// Needed to right-align the score line: its left edge is 470 minus this width, and its top
		// is 310 minus the text height, both divided by the sample size.
		float scoreWidth = paint.measureText(lines[2]);
		float textHeight = paint.descent() - paint.ascent();
		// Top-left corners of the three lines; drawText adds the ascent back so these mark the top
		// of the text, not its baseline.
		TouchPoint[] positions = new TouchPoint[]{GameController.newTouchPoint(154/sampleSize, 170/sampleSize), GameController.newTouchPoint(164/sampleSize, 220/sampleSize), GameController.newTouchPoint(470/sampleSize - scoreWidth, 310/sampleSize - textHeight)};
		// Per card rank, per line: 1 draws dark text on a light shadow, 0 light text on a dark
		// shadow.
		int[][] darkLines = new int[][] {
		 {0, 0, 0},
		 {0, 0, 0},
		 {0, 0, 0},
		 {0, 0, 0},
		 {1, 1, 1},
		 {0, 0, 1},
		 {1, 1, 1},
		};
		// The eight neighbouring directions plus the centre, used at half-pixel steps for the
		// outline.
		int[][] offsets = new int[][]{{-1, -1}, {-1, 1}, {1, -1}, {1, 1}, {1, 0},{0,1},{-1,0},{0,-1},{0,0}};
		for(int i = 0; i < 3; ++i) {
			// the top card gets an extra outline
			for(int j = 0; j < offsets.length && rank==6; ++j) {
				if(darkLines[rank][i] == 0) {
					paint.setARGB(153, 255, 0, 0);
				} else {
					paint.setARGB(255, 0, 0, 0);
				}
				canvas.drawText(lines[i], positions[i].x + offsets[j][0] * 0.5f, positions[i].y + offsets[j][1] * 0.5f + (int)(-paint.ascent()), paint);
			}
			// Shadow pass one unit down and right in a colour contrasting with the text; rank 6
			// uses red there and yellow text.
			if(darkLines[rank][i] == 0) {
				if(rank != 6) {
					paint.setARGB(255, 255, 255, 255);
				} else {
					paint.setARGB(255, 255, 0, 0);
				}
			} else {
				if(rank != 6) {
					paint.setARGB(255, 0, 0, 0);
				} else {
					paint.setARGB(255, 0, 0, 0);
				}
			}
			canvas.drawText(lines[i], positions[i].x + 1, positions[i].y + 1 + (int)(-paint.ascent()), paint);
			if(darkLines[rank][i] == 0) {
				if(rank != 6) {
					paint.setARGB(255, 0, 0, 0);
				} else {
					paint.setARGB(255, 255, 255, 0);
				}
			} else {
				if(rank != 6) {
					paint.setARGB(255, 255, 255, 255);
				} else {
					paint.setARGB(255, 255, 255, 255);
				}
			}
			canvas.drawText(lines[i], positions[i].x, positions[i].y + (int)(-paint.ascent()), paint);
		}
		// Only the cropped copy is returned, so the decoded source is freed here.
		if(srcBitmap != null) {
			srcBitmap.recycle();
		}
		return cardBitmap;
	}

	/**
	 * Draws one region of an overlay atlas at x,y; the value passed as height goes in the slot
	 * drawSpriteScaled fills with its width, and the drawn height is fixed at half the region's
	 * pixel height. Nothing is drawn while the atlas is not loaded.
	 */
	private void drawSprite(int atlasIndex, int regionIndex, float x, float y, float height) {
		if(this.overlayTextures[atlasIndex] != null) {
			this.renderer.drawGlyphRegion(this.overlayTextures[atlasIndex], x, y, height, spriteRegions[atlasIndex][regionIndex][3]/2, spriteRegions[atlasIndex][regionIndex][0], spriteRegions[atlasIndex][regionIndex][1], spriteRegions[atlasIndex][regionIndex][2], spriteRegions[atlasIndex][regionIndex][3]);
		}
	}

	/**
	 * Same as drawSprite but with both drawn width and height given, for the stretched banner
	 * strips.
	 */
	private void drawSpriteScaled(int atlasIndex, int regionIndex, float x, float y, float width, float height) {
		if(this.overlayTextures[atlasIndex] != null) {
			this.renderer.drawGlyphRegion(this.overlayTextures[atlasIndex], x, y, width, height, spriteRegions[atlasIndex][regionIndex][0], spriteRegions[atlasIndex][regionIndex][1], spriteRegions[atlasIndex][regionIndex][2], spriteRegions[atlasIndex][regionIndex][3]);
		}
	}

	/**
	 * Writes the card as an app-private PNG named after the card key, closes the stream even when
	 * writing fails, and only after success records 1 under that key so update can skip rebuilding
	 * it. An IOException is printed and leaves the record unset.
	 */
	private void saveCardBitmap(String name, Bitmap bitmap) {
		try {
			OutputStream out = this.game.activity.getApplicationContext().openFileOutput(name + ".png", Context.MODE_PRIVATE);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			this.saveStore.putInt("cardBitmap_MODE_WORLD_READABLE", name, 1);
			DebugLog.log("cardBitmap_MODE_WORLD_READABLE",name);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a rank out of a total into a card rank, and returns true only when a card was awarded.
	 * Example: rank 30 of 1000 is 3.0 percent; it first fits between 5 and 1, so the card rank is
	 * 4. At 60 percent no step fits, i becomes -1 and nothing is awarded.
	 */
	private boolean submitRank(int rank, int total, long score, int mode) {
		float[] rankSteps;
		int cardRank;
		// Reset first so every early return leaves the default percentile.
		this.topPercent = 100.0f;
		// Debug runs always act as rank 1 of 10000, 0.01 percent, which gives the top rank 6.
		if(AdConfig.debugMode) {
			total = 10000;
			rank = 1;
		}
		// Rank and total must both be positive. A zero or negative value from a failed lookup
		// gives no card and leaves topPercent at 100.
		if(rank > 0 && total > 0) {
			// Float division: 3 of 7 gives about 42.86, not 0.
			float percent = rank * 100.0f / total;
			rankSteps = new float[]{50.0f, 30.0f, 15.0f, 10.0f, 5.0f, 1.0f, 0.1f, 0.0f};
			int i = 0;
			while(true) {
				if(i >= rankSteps.length - 1) {
					i = -1;
					break;
				}
				if(percent <= rankSteps[i] && rankSteps[i+1] < percent) {
					break;
				}
				i += 1;
			}
			cardRank = (i < 0 ? 0 : i);
			this.topPercent = percent;
			if(i >= 0) {
				// Caps the rank at 6. The rank is later used as an index into darkLines, the seven
				// share percents, the "r00" drawable name and the sparkle colour table, all of
				// which stop at 6.
				if(cardRank <= 6) {
					i = cardRank;
				} else {
					i = 6;
				}
				// A stored card of higher rank wins: with 5 stored, a new 3 is refused outside
				// debug mode.
				Number oldRank = this.saveStore.getNumber("rcR" + mode);
				if(oldRank != null && oldRank.intValue() > i) {
					System.out.println("cardRank cardRank "+oldRank.intValue());
					if(!AdConfig.debugMode) {
						return false;
					}
				}
				// The new score must also beat the stored one, its text copy when there is one.
				Number oldScore = this.saveStore.getNumber("rcS" + mode);
				String oldScoreString = this.saveStore.getString("rcS" + mode + "_string");
				// A tie is refused too, since the stored score must be below the new one.
				if(oldScore != null && (oldScoreString != null ? Long.parseLong(oldScoreString) : oldScore.intValue()) >= score) {
					System.out.println("cardRank cardRank "+oldScore.intValue());
					if(!AdConfig.debugMode) {
						return false;
					}
				}
				this.saveStore.putValue("rcR" + mode, i);
				// The int slot truncates scores past the int range, so loadRank reads the text
				// copy when one exists.
				this.saveStore.putValue("rcS" + mode, (int)score);
				if(score > 1000000000L) {
					// the int slot cannot hold large scores, keep them as text too
					this.saveStore.putString("rcS" + mode + "_string", String.valueOf(score));
				}
				// Starts the celebration; update and draw run phase 1 from frame 0.
				this.frameCount = 0;
				this.cardRanks[mode] = i;
				this.phase = 1;
				cardRank = 0;
				// Every sparkle starts free so the first ones appear on the spawn schedule in
				// update.
				while(cardRank < this.sparkles.length) {
					this.sparkles[cardRank] = new Sparkle();
					this.sparkles[cardRank].age = -1;
					++cardRank;
				}
				cardRank = 0;
				while(cardRank < this.confetti.length) {
					this.confetti[cardRank] = new Confetti();
					this.confetti[cardRank].angularSpeed = this.saveStore.randomInt(10);
					// 1 − 2·randomInt(2) turns a 0 or 1 into a turning direction of 1 or -1.
					this.confetti[cardRank].direction = 1 - this.saveStore.randomInt(2) * 2;
					this.confetti[cardRank].angle = this.saveStore.randomInt(360);
					this.confetti[cardRank].alpha = this.saveStore.randomInt(65) + 20;
					// Width 60 to 79 percent and height 30 to 129 percent of the ray art.
					this.confetti[cardRank].widthScale = (this.saveStore.randomInt(20) + 60.0f) / 100.0f;
					this.confetti[cardRank].heightScale = (this.saveStore.randomInt(100) + 30.0f) / 100.0f;
					cardRank += 1;
				}
				// update calls this with mode equal to activeMode, so the card uses the rank
				// stored just above.
				Bitmap cardBitmap = buildCardBitmap(this.cardScores[this.activeMode], this.cardRanks[this.activeMode], this.activeMode);
                Context appContext = this.game.activity.getApplicationContext();
				// Kept across awards and only loaded when missing.
				if(this.cardTexture == null) {
					this.cardTexture = new Texture(this.renderer, appContext, "r000");
				}
                // Saved under "gkc"+mode, the same key shareCard and the save button use.
                saveCardBitmap("gkc"+this.activeMode,cardBitmap);
				this.textures[this.activeMode] = new Texture(this.renderer, cardBitmap);
				if (this.soundId != -1) {
					this.game.audioController.stopSound(this.soundId);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Restores one mode's card from storage, setting rank and score to -1 first so a missing or
	 * negative value leaves the mode without a card.
	 */
	private void loadRank(int mode) {
		this.cardRanks[mode] = -1;
		this.cardScores[mode] = -1;
		Number rank = this.saveStore.getNumber("rcR" + mode);
		Number score = this.saveStore.getNumber("rcS" + mode);
		String scoreString = this.saveStore.getString("rcS" + mode + "_string");
		// Both values must be present and non-negative (a large score by its text copy), otherwise
		// the mode is left without a card.
		if(rank != null && rank.intValue() >= 0 && score != null && (score.intValue() >= 0 || scoreString != null)) {
			this.cardRanks[mode] = rank.intValue();
			// The int slot first, then the text copy, which holds large scores whole.
			this.cardScores[mode] = (long)score.intValue();
			if(scoreString != null) {
				this.cardScores[mode] = Long.parseLong(scoreString);
			}
		}
	}

	/**
	 * Shows the page buttons for the given mode: both arrows sit at alpha 170, and the label on a
	 * side shows only when the mode is at that end of the unlocked levels. Without a wall ad those
	 * end buttons are hidden entirely.
	 */
	final void updateNavButtons(int mode) {
		GameController.setImageAlpha((ImageView)this.navButtons[0].getChildAt(0), 170);
		GameController.setImageAlpha((ImageView)this.navButtons[1].getChildAt(0), 170);
		if(this.config.modeLevels[mode] == 0) {
			GameController.setImageAlpha((ImageView)this.navButtons[0].getChildAt(1), 170);
		} else {
			GameController.setImageAlpha((ImageView)this.navButtons[0].getChildAt(1), 0);
		}
		if(this.config.modeLevels[mode] >= this.maxUnlocked - 1) {
			GameController.setImageAlpha((ImageView)this.navButtons[1].getChildAt(1), 170);
		} else {
			GameController.setImageAlpha((ImageView)this.navButtons[1].getChildAt(1), 0);
		}
		if(!this.adController.hasWallAd()) {
			if(this.config.modeLevels[mode] == 0) {
				GameController.setImageAlpha((ImageView)this.navButtons[0].getChildAt(0), 0);
				GameController.setImageAlpha((ImageView)this.navButtons[0].getChildAt(1), 0);
			}
			if(this.config.modeLevels[mode] >= this.maxUnlocked - 1) {
				GameController.setImageAlpha((ImageView)this.navButtons[1].getChildAt(0), 0);
				GameController.setImageAlpha((ImageView)this.navButtons[1].getChildAt(1), 0);
			}
		}
	}

	/**
	 * Leaves the ranking: releases the scene touch and sound, restores ad icons and frees overlay
	 * textures. A known rank for the opening mode goes to setRankResult, so the card check runs on
	 * the next update; otherwise music and ads come back here. Views are reset on the UI thread.
	 */
	private void closeRanking() {
		this.sceneController.onTouchRelease();
		this.soundPlayer.stopSound(this.sceneController.sceneId);
		this.adController.showAdIconNow();
		this.game.adController.setIconHidden(false);
		this.renderer.clearCache();
		this.sceneController.freeTextures(this.overlayTextures);
		// Both a position and a positive total are needed; -1 means the fetch gave no rank.
		if(this.rankPositions[this.pendingMode] < 0 || this.rankTotals[this.pendingMode] <= 0) {
			if(this.fromPause) {
				this.saveStore.resumeMusic();
			}
			if(this.adController.adsenseStopped) {
				// Ads stopped for the ranking are reloaded off the UI thread.
				new Thread(new ReloadTask(this)).start();
			}
			this.game.adController.showAdIcon();
		} else {
			setRankResult(this.rankPositions[this.pendingMode], this.rankTotals[this.pendingMode], this.scores[this.pendingMode], this.pendingMode, this.fromPause);
		}
		this.game.activity.runOnUiThread(new ResetTask(this));
		this.renderer.fontSize = 20;
	}

	/** modeLevels maps a mode to its level, one mode a level: the mode at this level, or -1. */
	int modeAtLevel(int level) {
		for(int mode = 0; mode < this.config.modeLevels.length; mode++) {
			if(this.config.modeLevels[mode] == level) {
				return mode;
			}
		}
		return -1;
	}

	/**
	 * Removes every view the ranking added and banner rows from the ad controller, and puts the
	 * main banner back at its configured y, -1 meaning no override.
	 */
	final void clearViews() {
		if(this.config.bannerYOverride == -1.0f) {
			this.adController.setBannerY(0, this.config.defaultBannerY);
		} else {
			this.adController.setBannerY(0, this.config.bannerYOverride);
		}
		for(int i = 0; i < this.extraRowCount; i++) {
			this.adController.removeBanner(this.rowIds[i]);
		}
		// Each list layout is detached from its parent and dropped, so buildList makes a fresh one
		// next time.
		for(int mode = 0; mode < this.modeLayouts.length; mode++) {
			if(this.modeLayouts[mode] != null) {
				this.modeLayouts[mode].removeAllViews();
				if(this.modeLayouts[mode].getParent() != null) {
					((FrameLayout)this.modeLayouts[mode].getParent()).removeView(this.modeLayouts[mode]);
				}
				this.modeLayouts[mode] = null;
				this.rankAdapter = null;
			}
			if(this.rowItems[mode] != null) {
				this.rowItems[mode] = null;
			}
		}
		if(this.adImage != null) {
			this.game.rootLayout.removeView(this.adImage);
			this.adImage = null;
		}
		for(int i = 0; i < 2; i++) {
			if(this.navButtons[i] != null) {
				// The button images run endless scale animations, which are stopped before the
				// views are dropped.
				this.navButtons[i].getChildAt(0).clearAnimation();
				this.navButtons[i].getChildAt(1).clearAnimation();
				this.navButtons[i].removeAllViews();
				this.game.rootLayout.removeView(this.navButtons[i]);
				this.navButtons[i] = null;
			}
		}
		if(this.backButtonLayout != null) {
			this.backButtonLayout.removeAllViews();
			this.game.rootLayout.removeView(this.backButtonLayout);
			this.backButtonLayout = null;
		}
		// With no banner rows left, drawRanking stops drawing their frames.
		this.extraRowCount = 0;
		this.scrollOffset = 0.0f;
		this.pageOffset = 0;
	}

	/**
	 * Builds the Android controls that sit over the drawn ranking: ad backdrop, two pulsing page
	 * buttons and a back button. Positions are in design units times renderer.scale, and image
	 * matrices map the half-size art to screen pixels.
	 */
	final void buildViews() {
		Context appContext = this.game.activity.getApplicationContext();
		this.adImage = new ImageView(this.game.activity);
		this.adImage.setImageResource(appContext.getResources().getIdentifier("ad_back", "drawable", appContext.getPackageName()));
		ImageView imageView = this.adImage;
		// Centres the 480-unit backdrop: half the design width plus the margin minus 240.
		int i = (int) (((((float)(GameController.designWidth / 2)) + this.renderer.marginX) - 240.0f) * this.renderer.scale);
        imageView.setPadding(i, (int) (((((float)((game.isLandscape ? -44 : -16) + 80)) + this.renderer.marginY) - ((float) GameController.worldMarginY)) * this.renderer.scale), 0, 0);
		this.adImage.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = new Matrix();
		// The art is double size, so it is scaled by 0.5 and from density units to the display
		// scale.
		matrix.preScale(0.5f * this.game.displayHelper.scale / this.game.density, 0.5f * this.game.displayHelper.scale / this.game.density);
		this.adImage.setImageMatrix(matrix);
		this.game.rootLayout.addView(this.adImage);
		// adImage2 is created and sized here but not added to rootLayout by this method.
		this.adImage2 = new ImageView(this.game.activity);
		this.adImage2.setImageResource(appContext.getResources().getIdentifier("ad_back2", "drawable", appContext.getPackageName()));
		this.adImage2.setLayoutParams(new FrameLayout.LayoutParams((int) (((960.0f * this.renderer.scale) / 2.0f)), (int) (((106.0f * this.renderer.scale) / 2.0f))));
		this.adImage2.setPadding((int) (((float)((GameController.designWidth / 2) - 240)) * this.renderer.scale), 0, 0, 0);
		this.adImage2.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix2 = new Matrix();
		matrix2.preScale(0.5f * this.game.displayHelper.scale / this.game.density, 0.5f * this.game.displayHelper.scale / this.game.density);
		this.adImage2.setImageMatrix(matrix2);
		// Portrait shrinks the page buttons to 70 percent.
		float factor = this.game.isPortrait ? 0.7f : 1.0f;
		for(int i2 = 0; i2 < 2; i2++) {
		    int offset = this.game.isLandscape ? 140 : 200;
			this.navButtons[i2] = new FrameLayout(appContext);
			if(i2 == 0) {
				// The left button's right padding pushes it to the left edge; the right button
				// below uses the same value as left padding to sit at the right edge, about 10
				// units in.
				this.navButtons[i2].setPadding((int) (this.renderer.marginX * this.renderer.scale), (int) ((((float)offset) + this.renderer.marginY) * this.renderer.scale), (int) ((GameController.designWidth + this.renderer.marginX * 2.0f - 109.0f * factor / 2.0f - 10.0f - this.renderer.marginX) * this.renderer.scale), 0);
			} else {
				this.navButtons[i2].setPadding((int) ((GameController.designWidth + this.renderer.marginX * 2.0f - 109.0f * factor / 2.0f - 10.0f - this.renderer.marginX) * this.renderer.scale), (int) ((((float)offset) + this.renderer.marginY) * this.renderer.scale), (int) (this.renderer.marginX * this.renderer.scale), 0);
			}
			ImageView imageViewTxt = new ImageView(this.game.activity);
			imageViewTxt.setImageResource(appContext.getResources().getIdentifier("ad_pr", "drawable", appContext.getPackageName()));
			imageViewTxt.setPadding((int) ((((i2 == 0 ? 10 : 30) * factor) * this.renderer.scale)), (int) ((((84.0f * factor) * this.renderer.scale) / 2.0f)), 0, 0);
			imageViewTxt.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrixTxt = new Matrix();
			matrixTxt.preScale(0.5f * factor * this.game.displayHelper.scale / this.game.density, 0.5f * factor * this.game.displayHelper.scale / this.game.density);
			imageViewTxt.setImageMatrix(matrixTxt);
			GameController.setImageAlpha(imageViewTxt, 170);
			ImageView imageView2 = new ImageView(this.game.activity);
			imageView2.setImageResource(appContext.getResources().getIdentifier("ad_button", "drawable", appContext.getPackageName()));
			imageView2.setLayoutParams(new FrameLayout.LayoutParams((int) ((109.0f * factor) * this.renderer.scale), (int) ((114.0f * factor) * this.renderer.scale)));
			if(i2 == 1) {
			    imageView2.setPadding((int) (10.0f * this.renderer.scale), 0, 0, 0);
			}
			imageView2.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix3 = new Matrix();
			if(i2 == 0) {
				matrix3.preScale(0.4f * factor * this.game.displayHelper.scale / this.game.density, 0.4f * factor * this.game.displayHelper.scale / this.game.density);
			} else {
				// mirrored arrow for the right-hand button
				matrix3.setScale(-0.4f * factor * this.game.displayHelper.scale / this.game.density, 0.4f * factor * this.game.displayHelper.scale / this.game.density);
				// The negative x scale flips the arrow around x 0, so it is shifted right by its
				// scaled width to come back into view.
				matrix3.postTranslate(109.0f * factor / 2.0f * this.game.displayHelper.scale, 0.0f);
			}
            GameController.setImageAlpha(imageView2, 170);
			imageView2.setImageMatrix(matrix3);
			this.navButtons[i2].addView(imageView2);
			this.navButtons[i2].addView(imageViewTxt);
			this.game.rootLayout.addView(this.navButtons[i2]);
			// Pulses between 80 and 100 percent around a point inside the button, reversing every
			// 800 ms without end.
			ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ((109.0f * factor) * this.renderer.scale) * 0.4f, ((114.0f * factor) * this.renderer.scale) / 4.0f);
			scale.setDuration(800);
			scale.setRepeatMode(Animation.REVERSE);
			scale.setRepeatCount(Animation.INFINITE);
			imageView2.startAnimation(scale);
			imageViewTxt.startAnimation(scale);
			imageView2.setClickable(true);
			// Step -1 for the left button and 1 for the right one.
			imageView2.setOnClickListener(new CardNavClickListener(this, (i2 * 2) - 1));
		}
		this.backButtonLayout = new FrameLayout(this.game.activity);
		if(this.game.isLandscape) {
			this.backButtonLayout.setPadding((int) ((GameController.designWidth + this.renderer.marginX * 2.0f - 21.6f - 5.0f - this.renderer.marginX - 10.0f - 20.0f) * this.renderer.scale), (int) ((10.0f + this.renderer.marginY - GameController.worldMarginY) * this.game.displayHelper.scale), 0, 0);
		} else {
			this.backButtonLayout.setPadding((int) ((GameController.designWidth + this.renderer.marginX * 2.0f - 32.4f - 10.0f - this.renderer.marginX) * this.renderer.scale), (int) ((10.0f + this.renderer.marginY - GameController.worldMarginY) * this.game.displayHelper.scale), 0, 0);
		}
		ImageView imageView3 = new ImageView(this.game.activity);
		imageView3.setImageResource(appContext.getResources().getIdentifier("ad_backbutton", "drawable", appContext.getPackageName()));
        GameController.setImageAlpha(imageView3, 200);
		imageView3.setLayoutParams(new FrameLayout.LayoutParams((int) (60.0f * this.renderer.scale), (int) (60.0f * this.renderer.scale)));
		imageView3.setScaleType(ImageView.ScaleType.MATRIX);
		imageView3.setPadding((int) (20.0f * this.renderer.scale), 0, 0, 0);
		Matrix matrix4 = new Matrix();
		matrix4.preScale(0.6f * this.game.displayHelper.scale / this.renderer.scale, 0.6f * this.game.displayHelper.scale / this.renderer.scale);
		imageView3.setImageMatrix(matrix4);
		ScaleAnimation scale2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 54.0f * this.renderer.scale * 0.6f, 54.0f * this.renderer.scale / 4.0f);
		scale2.setDuration(800);
		scale2.setRepeatMode(Animation.REVERSE);
		scale2.setRepeatCount(Animation.INFINITE);
		imageView3.startAnimation(scale2);
		this.backButtonLayout.addView(imageView3);
		this.game.rootLayout.addView(this.backButtonLayout);
		imageView3.setClickable(true);
		// The back button's click goes to ShowFlagClickListener.
		imageView3.setOnClickListener(new ShowFlagClickListener(this));
		// Must follow the additions above so the buttons sit over the list layout already in
		// rootLayout.
		bringButtonsToFront();
		updateNavButtons(this.currentMode);
	}

	/**
	 * Rebuilds the list, then raises the buttons again when they exist; buildList may run before
	 * buildViews, when they are still null.
	 */
	final void rebuildList() {
		buildList();
		if(!(this.adImage == null || this.backButtonLayout == null || this.navButtons[0] == null || this.navButtons[1] == null)) {
            bringButtonsToFront();
			updateNavButtons(this.currentMode);
		}
	}

	/**
	 * Raises the overlay controls above the list and moves banner 0 under the header: y 71 in
	 * landscape or 101 in portrait, adjusted by the margins.
	 */
	private void bringButtonsToFront() {
		this.adImage.bringToFront();
		this.backButtonLayout.bringToFront();
		this.navButtons[0].bringToFront();
		this.navButtons[1].bringToFront();
		AdController adController = this.adController;
		int bannerY = (this.game.isLandscape ? -42 : -12) + 113;
        adController.setBannerY(0, bannerY + this.renderer.marginY - GameController.worldMarginY);
		if (this.adController.banners.get(0).adLayout != null) {
			this.adController.banners.get(0).adLayout.bringToFront();
		}
	}

	/**
	 * Builds the list for currentMode: decides how many banner rows fit, fills rows with the
	 * title, banners and fetched entries, and attaches a new ListView to the mode's layout.
	 */
	private void buildList() {
		int mode = this.currentMode;
		Activity activity = this.game.activity;
		this.extraRowCount = 0;
		// The last slot is the mode's row count plus 4, so it counts only in a long list.
		this.rowSlots[this.rowSlots.length-1] = this.rowCounts[mode] + this.rowSlots.length;
		for(int i = 0; i < this.rowSlots.length; i++) {
			// The limit grows with each inserted row: with slots 11, 32, 53 and 104 and 50
			// entries, 11 ≤ 51, 32 ≤ 52 and 53 ≤ 53 pass and 104 ≤ 54 fails, giving 3 banner rows
			// and 54 rows in all.
			if(this.rowSlots[i] <= this.itemCounts[mode] + 1 + this.extraRowCount) {
				this.extraRowCount += 1;
			}
		}
		for(int i = 0; i < this.extraRowCount; i++) {
			this.rowIds[i] = i + 100;
			// Banner ids are reserved even when row ads are off, since the rows still take their
			// slots.
			if(this.config.showRowAds) {
				this.adController.addBanner(this.rowIds[i], 0.0f, 50, true);
			}
		}
		this.rowItems[mode] = new RankItem[(this.itemCounts[mode] + 1) + this.extraRowCount];
		this.rowItems[mode][0] = new RankItem(this, 0);
		for(int i = 0; i < this.extraRowCount; i++) {
			this.rowItems[mode][this.rowSlots[i]] = new RankItem(this, this.rowIds[i]);
		}
		int rowIndex = 0;
		// Whatever is not title or banner takes the next fetched entry in order.
		for(int i = 1; i < this.rowItems[mode].length; i++) {
			if(this.rowItems[mode][i] == null) {
				this.rowItems[mode][i] = new RankItem(this, this.pendingItems[mode][rowIndex]);
				rowIndex += 1;
			}
		}
		// One layout per mode, created once and reused; clearViews drops it.
		if(this.modeLayouts[mode] == null) {
			this.modeLayouts[mode] = new FrameLayout(activity);
			if(this.game.isLandscape) {
				// The top padding matches listTop in drawRanking, 112 landscape or 144 portrait,
				// so the list lines up with the drawn row backgrounds.
				this.modeLayouts[mode].setPadding((int) (this.renderer.marginX * this.renderer.scale), (int) (((112.0f + this.renderer.marginY) - ((float) GameController.worldMarginY)) * this.renderer.scale), (int) (this.renderer.marginX * this.renderer.scale), (int) ((this.renderer.marginY - ((float) GameController.worldMarginY)) * this.renderer.scale));
			} else {
				this.modeLayouts[mode].setPadding((int) this.renderer.marginX, (int) (((144.0f + this.renderer.marginY) - ((float) GameController.worldMarginY)) * this.renderer.scale), (int) this.renderer.marginX, (int) ((this.renderer.marginY - ((float) GameController.worldMarginY)) * this.renderer.scale));
			}
			this.game.rootLayout.addView(this.modeLayouts[mode]);
		}
		this.scrollOffset = 0.0f;
		ListView listView = new ListView(activity);
		listView.setOnScrollListener(new ListScrollListener(this, listView, mode));
		LinearLayout listLayout = new LinearLayout(activity);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		TextView titleView = new TextView(activity);
		titleView.setText(this.config.modeNames[mode] + " RANKING");
		titleView.setTextColor(Color.rgb(255, 255, 0));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0f * this.renderer.scale);
		titleView.setTypeface(this.renderer.defaultTypeface);
		titleView.setPadding(0, (int) (((20) + (this.game.isPortrait ? 5 : 0)) * this.renderer.scale), 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(titleView, layoutParams);
		listLayout.addView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50.0f * this.renderer.scale)));
		int[][] rowSizes = new int[][] {
				{18, 22, 13, 25},
				{15, 20, 13, 22},
				{12, 16, 10, 18},
		};
		// No dividers, scrollbar or cached background, so the ranking drawn behind stays visible
		// while scrolling.
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		this.rankAdapter = new RankListAdapter(this, mode, listLayout, activity, rowSizes);
		listView.setAdapter(this.rankAdapter);
		this.modeLayouts[mode].addView(listView);
	}

	/**
	 * Recreates the card textures from cardRanks and cardScores, skipping modes that lack either,
	 * and reloads the effects texture only if it was loaded.
	 */
	public void makeTextures() {
		for(int i = 0; i < this.textures.length; ++i) {
			DebugLog.log("makeTexture", i, this.cardRanks[i], this.cardScores[i]);
			if(this.cardRanks[i] >= 0 && this.cardScores[i] >= 0) {
				this.textures[i] = new Texture(this.renderer, buildCardBitmap(this.cardScores[i], this.cardRanks[i], i));
			}
		}
		if(this.cardTexture != null) {
			final Context appContext = this.game.activity.getApplicationContext();
			this.cardTexture = new Texture(this.renderer, appContext, "r000");
		}
	}

	/**
	 * Sets the share text for a mode's card and hands the saved card file to tweetCard; the mode
	 * must hold a card, since its rank indexes the percent list (rank 4 reads "5").
	 */
	public void shareCard(int mode) {
		int cardRank = this.cardRanks[mode];
		String[] percents = new String[]{"50", "30", "15", "10", "5", "1", "0.1"};
		if(this.config.useAppStore) {
			this.game.tag = this.config.nameJa + "\nランク上位" + percents[cardRank] + "%認定カード!\n\nhttp://pass.auone.jp/app/detail?app_id=" + this.config.appId;
		} else if(GameController.isJapanese) {
			this.game.tag = this.config.nameJa + "\nランク上位" + percents[cardRank] + "%認定カード!\n\nhttp://studio.example\n↑無料ゲーム!";
		} else if(GameController.isKorean) {
			this.game.tag = new StringBuilder(String.valueOf(this.config.nameEn)).append("\n순위 상위").append(percents[cardRank]).append("%인증 CARD!\n\nhttp://studio.example/k\n↑무료 게임!").toString();
		} else {
			this.game.tag = this.config.nameEn + "\nRank Top " + percents[cardRank] + "%CARD!\n\nhttp://studio.example/e\n↑FreeGame!";
		}
		this.saveStore.tweetCard("gkc" + mode);
	}

	/**
	 * Places a mode's resting card; rotation is in degrees and x,y are the centre the tap test
	 * measures from.
	 */
	public void setCardPosition(int mode, float x, float y, float rotation) {
		this.cardPositions[mode][0] = x;
		this.cardPositions[mode][1] = y;
		this.cardPositions[mode][2] = rotation;
		this.needsRedraw = true;
	}

	/**
	 * Records a result and defers the work: the next update with needsRedraw set runs submitRank
	 * for this mode.
	 */
	public void setRankResult(int newRank, int newTotal, long score, int mode, boolean fromPause) {
		this.activeMode = mode;
		this.rankResults[mode] = newRank;
		this.cardScores[mode] = score;
		this.resultTotals[mode] = newTotal;
		this.scoreUpdated = true;
		this.needsRedraw = true;
	}

	/**
	 * Opens the ranking at newMode or, with skipLoad, only fetches a page reached by a page turn.
	 * Data loaded less than 100000 ms ago is reused through loadState 1; otherwise ranks are reset
	 * and one request per mode is posted to the UI thread.
	 */
	public void openRanking(int newMode, boolean isPause, boolean skipLoad) {
	    // Restarts the high-score tip count, so the tip waits 20 more checks.
	    this.hiScoreChecks = -20;
		if(this.game.musicPlayer.isPlaying() || this.game.musicPlayer.isPreparing()) {
			this.musicPaused = true;
			this.saveStore.pauseMusic();
		}
		this.adController.onRankingOpen();
		this.game.adController.setIconHidden(true);
		this.currentMode = newMode;
		// cached data is reused for a short while
        boolean reload = AdConfig.debugMode || System.currentTimeMillis() - lastFetchTime >= 100000L || !loaded[newMode];
		if(reload) {
			lastFetchTime = System.currentTimeMillis();
		}
		if(!this.game.isPaused && reload) {
			this.saveStore.onRequestStart();
		}
		if(!skipLoad) {
			this.loadState = 0;
			this.drawPhase = 0;
			this.sceneController.rankingScene = true;
			this.sceneController.closeRankingRequested = false;
			this.fromPause = isPause;
			// On a reload every mode's rank and loaded flag are cleared, not just this one.
			for(int mode = 0; reload && mode < this.rankPositions.length; mode++) {
				this.rankPositions[mode] = -1;
				loaded[mode] = false;
			}
			this.pendingMode = newMode;
			this.renderer.clearCache();
			this.sceneController.loadTextures(this.overlayTextures, -1);
			++viewCount;
			this.saveStore.putInt("game_count", "rankViewCount", viewCount);
			GameController.sendEventWithValue(this.game.activity, this.game.config.trackingId, "system", "rankView", "mode"+newMode, this.scores[newMode]);
			GameController.sendEventWithLabel(this.game.activity, "UA-00000000-0","ranking","[a]"+this.config.nameJa,"mode"+newMode);
		}
		if(!reload) {
			loadState = 1;
		} else if(!fetchStarted[newMode]) {
			fetchStarted[newMode] = true;
			fetchFailed[newMode] = false;
			if(!skipLoad) {
				// A full open discards every mode's entries; a page turn keeps the others.
				this.pendingItems = new RankEntry[config.modeCount][110];
				for(int j = 0; j < this.pendingItems.length; j++) {
					for(int k = 0; k < this.pendingItems[0].length; k++) {
						this.pendingItems[j][k] = null;
					}
				}
				this.itemCounts = new int[config.modeCount];
			}
			if (game.isPaused) {
				this.saveStore.showProgress();
				// While paused no request is made: this sets fetchFailed true and loaded and
				// fetchStarted false, which makes drawRanking show the failure notice.
				fetchStarted[newMode] = loaded[newMode] = !(fetchFailed[newMode] = true);
			} else {
				// The request object is built and run on the UI thread.
				this.game.activity.runOnUiThread(new RankingRequest(this, newMode));
			}
		}
	}

	public void setShareText(String newText) {
		this.shareText = newText;
	}

	/**
	 * Remembers the id so submitRank can stop the sound when a card is awarded.
	 */
	public void playSound(String soundName, int soundId) {
		this.game.audioController.playSound(soundName, soundId);
		this.soundId = soundId;
	}

	String shareText = null;

	/**
	 * Takes the game's services and sizes the per-mode arrays; must run before any other method,
	 * which all dereference these. Also restores the stored counters and loads overlay atlas slot
	 * 1.
	 */
	public void attach(GameController game) {
		this.game = game;
		this.config = game.config;
		this.saveStore = game.prefs;
		this.renderer = game.displayHelper;
		this.sceneController = game.sceneManager;
		this.soundPlayer = game.audioController;
		this.adController = game.adController;
		this.rankPositions = new int[this.config.modeCount];
		this.scores = new long[this.config.modeCount];
		this.rankTotals = new int[this.config.modeCount];
		this.checkResults = new int[this.config.checkSlotCount];
		this.modeLayouts = new FrameLayout[this.config.modeCount];
		this.rowItems = new RankItem[this.config.modeCount][];
		this.rowCounts = new int[this.config.modeCount];
		this.fetchStarted = new boolean[this.config.modeCount];
		this.fetchFailed = new boolean[this.config.modeCount];
		this.loaded = new boolean[this.config.modeCount];
		for(int i = 0; i < this.config.modeCount; i++) {
			this.loaded[i] = this.fetchFailed[i] = this.fetchStarted[i] = false;
		}
		this.viewCount = this.saveStore.getInt("game_count", "rankViewCount", 0);
        this.discAlertStat = this.saveStore.getInt("game_count", "rankCardDiscAlertStat", 0);
		this.sceneController.loadTextureSet(this.overlayTextures, 1, "l");
	}

	/**
	 * Keeps where the touch went down and where it went up. update compares them to detect taps
	 * and button hits.
	 */
	public void onTouch(TouchEvent input) {
		int action = input.action;
		// Pointer index from the action bits; touches from pointers at or past gridColumns are
		// ignored.
		int pointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & action) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if(pointerIndex >= this.config.gridColumns) {
		    return;
		}
		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// Down presses while a card overlay shows arm the overlay buttons.
				if(this.phase > 0 || this.tappedCard >= 0) {
					this.tapReady = true;
				}
				TouchPoint point = input.points.get(pointerIndex);
				this.downPoint.x = point.x;
				this.downPoint.y = point.y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				point = input.points.get(pointerIndex);
				this.upPoint.x = point.x;
				this.upPoint.y = point.y;
				break;
			default:
				break;
		}
	}

	public void setNeedsRedraw(boolean newValue) {
		this.needsRedraw = newValue;
	}

	/**
	 * Counts calls since the last openRanking. The tip shows only after 20 calls (hiScoreChecks
	 * starts at -20), and then on every 20th call or every 10th new high score, and only while this mode
	 * has no card and the store is idle.
	 */
	public boolean checkHiScore(int mode, String debugText, boolean newHiScore) {
	    ++hiScoreChecks;
		boolean shown = false;
        if(newHiScore) ++hiScoreCount;
		// Example: starting at -20, the 20th call brings the count to 0, which shows the tip if
		// the store is idle and the mode has no card.
		if(!this.saveStore.isBusy() && hiScoreChecks >= 0 && ((hiScoreChecks%20==0||(newHiScore && hiScoreCount%10==0)) && this.cardRanks[mode] == -1)) {
			String title = "You get Hi-SCORE !!";
			String message = "Go <RANKING> !!\nVarious [rank cards] will be given\nas a reward for top 50%!";
			if(GameController.isJapanese) {
				title = "☆ ハイスコアおめでとう ☆";
				message = "＜ランキング＞で\nあなたの世界ランクを見てみよう！\nTOP50％以上の入賞から\nいろんな【ランクカード】が\nもらえるよ！";
			}
			if(GameController.isKorean) {
				message = "<RANKING>에서\n당신의 순위를 확인해 볼까요!\nTOP 50% 이상이 되면\n여러가지 【랭킹 카드】도\n받을 수 있어요!";
			}
			if(debugText != null) {
				message = message + "\n" + debugText;
			}
			// The congratulation title is used only for a real new high score.
			String showTitle = newHiScore ? title : null;
			this.saveStore.showMessage(showTitle, message);
			shown = true;
		}
		return shown;
	}

	/**
	 * Clears every card texture, restores each mode from storage and rebuilds the textures.
	 */
	public void reloadCards() {
		for(int mode = 0; mode < this.textures.length; mode++) {
			this.textures[mode] = null;
			loadRank(mode);
		}
		makeTextures();
	}

	/**
	 * Picks a follow-up when no card was awarded, by discAlertStat: -1 (a card exists) tries a
	 * cut-in, 0 shows a plain tip, a multiple of 5 shows an alert that can turn the tip off, and
	 * other values try a cut-in only when allowSkip. A non-negative counter then counts up: 0 tip,
	 * 1 to 4 cut-ins, 5 the alert.
	 */
	void showRankCardTips(boolean allowSkip) {
		String title = "TIPS";
		String message = "If you Just Top Ranking 50% Over \nyou will be get the RANK CARD!!";
		String positive = "close";
		String neutral = "no more show";
		if(GameController.isJapanese) {
			title = "ランクカード";
			message = "ランキング TOP 50％ 以上で\nいろんなカードがもらえるよ!\n\nランキング上位で\n目指せッ豪華フェニックスカード!!";
			positive = "とじる";
			neutral = "もう表示しない";
		}
		if(this.discAlertStat < 0) {
			this.game.adController.tryRankCutin();
		} else if(this.discAlertStat == 0) {
			this.saveStore.showMessage(title, message);
		} else if(this.discAlertStat % 5 == 0) {
			this.saveStore.showAlert(new RankCardAlert(this, title, message, positive, neutral, null));
		} else if(allowSkip) {
			this.game.adController.tryRankCutin();
		}
		if(this.discAlertStat >= 0) {
            this.saveStore.putInt("game_count", "rankCardDiscAlertStat", ++discAlertStat);
		}
	}

	/**
	 * Opens a card the player holds for viewing (phase 3), as a tap on it does.
	 */
	public void showCard(int card) {
		this.game.audioController.stopSound(this.sceneController.sceneId);
		this.tappedCard = card;
		this.frameCount = 0;
		this.phase = 3;
		this.needsRedraw = true;
		if(this.game.musicPlayer.isPlaying() || this.game.musicPlayer.isPreparing()) {
			this.musicPaused = true;
			this.saveStore.pauseMusic();
		}
	}

	/**
	 * Leaves the card overlay: resumes ads and music held back, then goes to phase 2 to shrink a
	 * just-awarded card back into place, or to idle when the player was only viewing one. The
	 * effects texture is released each time.
	 */
	public void closeCard() {
		this.frameCount = 0;
		if(this.game.adController.adsenseStopped) {
			this.game.adController.resumeAds();
		}
		if(this.musicPaused) {
			this.saveStore.resumeMusic();
			this.musicPaused = false;
		}
		if(this.activeMode >= 0) {
			this.phase = 2;
		} else {
			this.tappedCard = -1;
            this.phase = -1;
		}
		if(this.cardTexture != null) {
			this.cardTexture.release();
			this.cardTexture = null;
		}
		this.game.audioController.stopSound(this.sceneController.sceneId);
	}

    /**
     * Advances one frame of card logic: runs a pending submitRank, ages button highlights, handles
     * taps on resting cards or on the overlay buttons, spawns and ages sparkles during the
     * celebration, and ends phase 2 after 8 frames.
     */
    public void update() {
		if(this.needsRedraw) {
			if(this.scoreUpdated) {
				// A rejected result clears the pending data and brings ads and the music the
				// ranking held back, with the tip in place of the card.
				if(!submitRank(this.rankResults[this.activeMode], this.resultTotals[this.activeMode], this.cardScores[this.activeMode], this.activeMode)) {
					// All pending data for the mode is cleared so the next update does not see it
					// again.
					this.rankResults[this.activeMode] = -1;
					this.cardScores[this.activeMode] = -1;
					this.resultTotals[this.activeMode] = -1;
					this.activeMode = -1;
					if(this.game.adController.adsenseStopped) {
						this.game.adController.resumeAds();
					}
					this.game.adController.showAdIcon();
					if(this.musicPaused) { this.saveStore.resumeMusic(); this.musicPaused = false; }
					showRankCardTips(true);
				}
				this.scoreUpdated = false;
			}
			// Added to y values: lifts the overlay card 30 units in landscape and 50 in portrait,
			// matching draw.
			int translateX = this.game.isLandscape ? -30 : -50;
			for(int button = 0; button < 3; button++) {
				// a pressed button stays highlighted for a few frames
				if(this.buttonPressed[button] > 0 && this.buttonPressed[button]++ > 5) {
					this.buttonPressed[button] = 0;
				}
			}
			this.frameCount += 1;
			// With no overlay open the only input is a tap on a resting card.
			if(this.tappedCard < 0 && (this.activeMode < 0 || this.phase != 1)) {
				// a short tap on a card opens it
				if(this.phase < 0 && this.tappedCard < 0 && this.activeMode < 0 && this.needsRedraw && this.saveStore.distance(this.upPoint, this.downPoint) < 10.0f) {
					this.tappedCard = -1;
					for(int card = 0; card < this.textures.length; card++) {
						// 900 is 30 squared: the press must land within 30 units of a card centre,
						// and modes without a card are skipped.
						if(this.cardRanks[card] < 0 || !((this.cardPositions[card][0] - this.downPoint.x) * (this.cardPositions[card][0] - this.downPoint.x) + (this.cardPositions[card][1] - this.downPoint.y) * (this.cardPositions[card][1] - this.downPoint.y) < 900.0f)) {
							continue;
						}
						showCard(card);
						break;
					}
					// The release is spent, so the same tap is not handled on the next frame.
					this.upPoint.x = -999.0f;
					this.upPoint.y = -999.0f;
				}
			} else {
				// Outside the ranking scene in landscape, the overlay stops these ads while it
				// shows.
				if(!this.sceneController.rankingScene && this.game.adController.adsAllowed() && this.game.isLandscape) {
					this.game.adController.setAdsenseStopped(true);
				}
				int mode;
                if(this.tappedCard >= 0) {
					mode = this.tappedCard;
				} else {
					mode = this.activeMode;
				}
				// Button presses count only after 7 frames and a fresh press, so the touch that
				// opened the overlay can't hit a button.
				if(this.frameCount > 7 && this.tapReady) {
					// Share button centred under the card, or moved left to 3/9 or 3.5/9 of the
					// width when the save button is shown.
					int shareX = GameController.designWidth / 2 - BaseScene.cardButtonRegions[0][2] / 4;
					int shareY = GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX;
					if(this.game.imageShareEnabled) {
						shareX = (int) ((this.game.isLandscape ? 3.5f : 3.0f) * GameController.designWidth / 9.0f - BaseScene.cardButtonRegions[0][2] / 4);
					}
					int shareWidth = BaseScene.cardButtonRegions[0][2] / 2;
					int shareHeight = BaseScene.cardButtonRegions[0][3] / 2;
					if(shareX <= this.downPoint.x && this.downPoint.x <= shareX + shareWidth && shareY <= this.downPoint.y && this.downPoint.y <= shareY + shareHeight) {
						shareCard(mode);
						this.buttonPressed[0] = 1;
						// Moving the press away stops the button firing again next frame.
						this.downPoint.y = 0.0f;
						this.downPoint.x = 0.0f;
					}
					int saveX = (int) ((this.game.isLandscape ? 5.5f : 6.0f) * GameController.designWidth / 9.0f - BaseScene.cardButtonRegions[6][2] / 4);
					int saveY = GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX;
					int saveWidth = BaseScene.cardButtonRegions[6][2] / 2;
					int saveHeight = BaseScene.cardButtonRegions[6][3] / 2;
					if(this.game.imageShareEnabled && saveX <= this.downPoint.x && this.downPoint.x <= saveX + saveWidth && saveY <= this.downPoint.y && this.downPoint.y <= saveY + saveHeight) {
						DebugLog.log("cardBitmap_MODE_WORLD_READABLE",saveStore.getInt("cardBitmap_MODE_WORLD_READABLE", "gkc" + mode, 0));
						// Builds and saves the card file only if it was never recorded as saved.
						if(this.saveStore.getInt("cardBitmap_MODE_WORLD_READABLE", "gkc" + mode, 0) != 1) {
							saveCardBitmap("gkc" + mode, buildCardBitmap(this.cardScores[mode], this.cardRanks[mode], mode));
						}
						this.saveStore.sendCard("gkc" + mode);
						this.buttonPressed[2] = 1;
						this.downPoint.y = 0.0f;
						this.downPoint.x = 0.0f;
					}
					// Close button at the card's top-right corner, 10 units inside.
					int closeX = GameController.designWidth / 2 + cardRegions[0][2] / 4 - 10;
					int closeY = translateX + (GameController.designHeight / 2 - cardRegions[0][3] / 4 - BaseScene.cardButtonRegions[2][3] / 2);
					int closeWidth = BaseScene.cardButtonRegions[2][2] / 2;
					int closeHeight = BaseScene.cardButtonRegions[2][3] / 2;
					if(closeX <= this.downPoint.x && this.downPoint.x <= closeX + closeWidth && closeY <= this.downPoint.y && this.downPoint.y <= closeY + closeHeight) {
						closeCard();
						// -999 puts the press far from every button and card.
						this.downPoint.x = -999.0f;
						this.downPoint.y = -999.0f;
					}
				}
			}
			if(this.activeMode >= 0) {
				if(this.phase <= 1) {
					// better cards sparkle more often
					if(this.frameCount % (10 - (this.cardRanks[this.activeMode] / 2)) == 0) {
						for(int i = 0; i < this.sparkles.length; i++) {
							if(this.sparkles[i].age == -1) {
								this.sparkles[i].age = 0;
								this.sparkles[i].posX = GameController.designWidth / 2 + cardRegions[0][2] * 1.2f / 4.0f - this.saveStore.randomFloat(cardRegions[0][2] * 1.2f / 2.0f);
								this.sparkles[i].posY = GameController.designHeight / 2 + cardRegions[0][3] * 1.2f / 4.0f - this.saveStore.randomFloat(cardRegions[0][3] * 1.2f / 2.0f);
								// Better ranks draw sparkles up to rank·20+50 percent larger and
								// use more of the seven colours.
								this.sparkles[i].size = this.saveStore.randomInt((this.cardRanks[this.activeMode] * 20) + 50) + 100;
								this.sparkles[i].colorIndex = this.saveStore.randomInt(this.cardRanks[this.activeMode] + 1);
								break;
							}
						}
					}
					for(int i = 0; i < this.confetti.length; i++) {
						// Turn rate per frame is speed times direction times 0.01 degrees.
						this.confetti[i].angle += this.confetti[i].angularSpeed * this.confetti[i].direction * 0.01f;
					}
					for(int i = 0; i < this.sparkles.length; i++) {
						if(this.sparkles[i].age >= 0) {
							this.sparkles[i].age++;
							// A sparkle lives 11 frames and then frees its slot.
							if(this.sparkles[i].age > 10) {
								this.sparkles[i].age = -1;
							}
						}
					}
					// The celebration frame ends here; the phase 2 check below doesn't run.
					return;
				}
				// After 8 shrinking frames the card is back in place; a cut-in may show and the
				// card state goes idle.
				if(this.phase == 2 && this.frameCount > 7) {
					if(!this.sceneController.isTransitioning()) {
						this.game.adController.showCutinAd();
					}
					this.phase = -1;
					this.activeMode = -1;
				}
			}
		}
    }

    /**
     * Draws the resting cards, then whichever overlay is active: a viewed card, the celebration
     * with rays, glow, text and sparkles, or the shrink back; then the share, save and close
     * buttons. Drawing only happens while needsRedraw is set.
     */
    public void draw() {
		if(this.needsRedraw) {
			this.renderer.setOffset(0.0f, 0.0f);
			this.renderer.setTransform(0.0f, 0.0f, 100.0f, 100.0f);
			this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			int translateX = this.game.isLandscape ? -30 : -50;
			for(int mode = 0; mode < this.textures.length; mode++) {
				// Resting cards, leaving out one shown large in the overlay.
				if((this.phase <= 0 || mode != this.activeMode) && mode != this.tappedCard) {
					// Resting cards are 13 percent of the face: half of 494 is 247, times 0.13 is
					// about 32 units either side of the centre.
					this.quad[0] = this.cardPositions[mode][0] - ((cardRegions[0][2] / 2) * 0.13f);
					this.quad[2] = this.quad[0];
                    this.quad[1] = cardPositions[mode][1] - (cardRegions[0][3] / 2) * 0.13f;
					this.quad[7] = this.quad[1];
					this.quad[4] = this.cardPositions[mode][0] + ((cardRegions[0][2] / 2) * 0.13f);
					this.quad[6] = this.quad[4];
					this.quad[3] = this.cardPositions[mode][1] + ((cardRegions[0][3] / 2) * 0.13f);
					this.quad[5] = this.quad[3];
					// Degrees to radians around the card centre.
					this.saveStore.rotateQuad(this.quad, this.cardPositions[mode][0], this.cardPositions[mode][1], (this.cardPositions[mode][2] * 3.1415927f) / 180.0f);
					if(this.textures[mode] != null) {
						this.renderer.drawGlyphQuad(this.textures[mode], this.quad, 0.0f, 0.0f, (float) cardRegions[0][2], (float) cardRegions[0][3]);
					}
				}
			}
			// A viewed card dims everything behind it and shows the card at 50 percent, centred
			// and lifted by translateX.
			if(this.tappedCard >= 0) {
				this.renderer.setColor(0.0f, 0.0f, 0.0f, 205.0f);
				this.renderer.fillRect(-44.0f, -44.0f, (float)(GameController.designWidth + 88), (float)(GameController.designHeight + 88));
				this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
				this.renderer.drawGlyphScaled(this.textures[this.tappedCard], GameController.designWidth / 2 - cardRegions[0][2] / 4, GameController.designHeight / 2 - cardRegions[0][3] / 4 + translateX, 50.0f, 50.0f);
			} else if(this.activeMode >= 0 && this.phase > 0) {
				if(this.phase <= 1) {
					this.renderer.setColor(0.0f, 0.0f, 0.0f, 205.0f);
					this.renderer.fillRect(-44.0f, -44.0f, (float)(GameController.designWidth + 88), (float)(GameController.designHeight + 88));
					this.renderer.setBlendMode(1);
					for(int i2 = 0; i2 < this.confetti.length; i2++) {
						// Each ray flickers between its alpha and up to alpha/8 more.
						this.renderer.setColor(255.0f, 255.0f, 255.0f, (int) (this.confetti[i2].alpha + this.saveStore.randomFloat(1.0f + this.confetti[i2].alpha / 8.0f)));
						this.quad[0] = ((float)(GameController.designWidth / 2));
						this.quad[2] = this.quad[0];
						// Each ray runs from the centre out to the right, scaled by its own width
						// and height, then turns about the centre by its angle.
						this.quad[1] = (((float)(GameController.designHeight / 2)) - ((float)(cardRegions[7][3] / 4)) * this.confetti[i2].heightScale) + ((float)translateX);
						this.quad[7] = this.quad[1];
						this.quad[4] = (((float)(GameController.designWidth / 2)) + ((float)(cardRegions[7][2] / 2)) * this.confetti[i2].widthScale);
						this.quad[6] = this.quad[4];
						this.quad[3] = (((float)(GameController.designHeight / 2)) + ((float)(cardRegions[7][3] / 4)) * this.confetti[i2].heightScale) + ((float)translateX);
						this.quad[5] = this.quad[3];
						this.saveStore.rotateQuad(this.quad, (float)(GameController.designWidth / 2), ((float)(GameController.designHeight / 2)) + ((float)translateX), (this.confetti[i2].angle * 3.1415927f) / 180.0f);
						this.renderer.drawGlyphQuad(this.cardTexture, this.quad, (float) cardRegions[7][0], (float) cardRegions[7][1], (float) cardRegions[7][2], (float) cardRegions[7][3]);
					}
					this.renderer.setBlendMode(0);
					this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
					this.renderer.drawGlyphScaled(this.textures[this.activeMode], GameController.designWidth / 2 - cardRegions[0][2] / 4, GameController.designHeight / 2 - cardRegions[0][3] / 4 + translateX, 50.0f, 50.0f);
					this.renderer.setBlendMode(1);
					// Glow alpha follows a sine over 80 frames, 0 to 5.
					this.renderer.setColor(100.0f, 255.0f, 255.0f, (float)((int)(Math.sin((3.1415927f * ((float)(this.frameCount % 80))) / 80.0f) * 5.0d)));
					// glow frames around the card
					float[] aScales = new float[]{105.0f, 102.0f, 101.0f, 95.0f, 92.0f, 80.0f};
					for(int i2 = 0; i2 < 6; i2++) {
						float aScale = aScales[i2] / 100.0f;
						this.renderer.drawGlyphRegion(this.cardTexture, GameController.designWidth / 2 - cardRegions[0][2] * aScale / 4.0f, GameController.designHeight / 2 - cardRegions[0][3] * aScale / 4.0f + translateX, cardRegions[0][2] / 2 * aScale, aScale * (cardRegions[0][3] / 2), cardRegions[0][0], cardRegions[0][1], cardRegions[0][2], cardRegions[0][3]);
					}
					this.renderer.setBlendMode(0);
					this.renderer.fontSize = 16;
					int[][] aOffsets = new int[][]{{-1, -1}, {-1, 1}, {1, -1}, {1, 1}, {1, 0},{0,1},{-1,0},{0,-1},{0,0}};
					// The congratulation lines move up 70 units in landscape.
					int yOffset = !this.game.isLandscape ? 0 : -70;
					// outlined text: eight dark passes, then the white one
					for(int i3 = 0; i3 < 9; ++i3) {
						if(i3 == 8) {
							this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
						} else {
							this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
						}
						if(GameController.isJapanese) {
							this.renderer.drawString("ランキング上位入選", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 110 + yOffset + translateX, 1, null);
							this.renderer.drawString("おめでとうございます！", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 130 + yOffset + translateX, 1, null);
						} else if(GameController.isKorean) {
							this.renderer.drawString("랭킹 상위 진입", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 110 + yOffset + translateX, 1, null);
							this.renderer.drawString("축하드립니다!!", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 130 + yOffset + translateX, 1, null);
						} else {
							this.renderer.drawString("Congratulations!", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 110 + yOffset + translateX, 1, null);
							this.renderer.drawString("High score ranking!!", (GameController.designWidth / 2) + aOffsets[i3][0], aOffsets[i3][1] + 130 + yOffset + translateX, 1, null);
						}
					}
					this.renderer.setBlendMode(1);
					// Seven colours; colorIndex comes from randomInt(rank+1), so it stays within
					// them up to rank 6.
					int[][] sparkleColors = new int[][]{{255, 255, 255}, {255, 255, 0}, {255, 0, 255}, {0, 255, 255}, {0, 255, 0}, {0, 0, 255}, {255, 0, 0}};
					for(int i2 = 0; i2 < this.sparkles.length; i2++) {
						if(this.sparkles[i2].age >= 0) {
							// Fades as it ages: age 5 gives 255 − 127 = 128, age 10 gives 0.
							this.renderer.setColor((float)sparkleColors[this.sparkles[i2].colorIndex][0], (float)sparkleColors[this.sparkles[i2].colorIndex][1], (float)sparkleColors[this.sparkles[i2].colorIndex][2], (float)(255 - ((this.sparkles[i2].age * 255) / 10)));
							// size is a percent of half the sparkle art, centred on the sparkle's
							// position.
							this.renderer.drawGlyphRegion(this.cardTexture, this.sparkles[i2].posX - cardRegions[6][2] / 2 * this.sparkles[i2].size / 100.0f / 2.0f, this.sparkles[i2].posY - cardRegions[6][3] / 2 * this.sparkles[i2].size / 100.0f / 2.0f + translateX, cardRegions[6][2] / 2 * this.sparkles[i2].size / 100.0f, cardRegions[6][3] / 2 * this.sparkles[i2].size / 100.0f, cardRegions[6][0], cardRegions[6][1], cardRegions[6][2], cardRegions[6][3]);
						}
					}
					this.renderer.setBlendMode(0);
				} else if(this.phase == 2) {
					// closing: the card shrinks back to its place
					if(this.frameCount < 155) {
						// Integer division fades the dimming fast: 205 at frame 0, 41 at frame 4.
						this.renderer.setColor(0.0f, 0.0f, 0.0f, 205 / (this.frameCount + 1));
						this.renderer.fillRect(-44.0f, -44.0f, (float)(GameController.designWidth + 88), (float)(GameController.designHeight + 88));
					}
					this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
					// Scale drops from 50 percent, the celebration size, by 5 a frame and stops at
					// 13, the resting size: frame 7 gives 15 and frame 8 gives 13.
					float frameMinus = (float) (50 - this.frameCount*5);
					float frameCount = this.frameCount;
					if(frameMinus < 13.0f) {
						frameMinus = 13.0f;
					}
					if(frameCount > 8.0f) {
						frameCount = 8.0f;
					}
					// With frames capped at 8, the angle reaches sin(64π/128) = 1 at frame 8, the
					// card's full resting rotation.
					float rotValue = (float) (Math.sin(frameCount * frameCount * 3.1415927f / 128.0f) * cardPositions[activeMode][2]);
					// Weight from 10 at frame 0, screen centre, to 0 at frame 8, the card's
					// resting place; centerX and centerY blend the two by it.
					float centerOffsetX = (float)(10.0d-Math.sin((3.1415927f*frameCount)/16.0f)*10.0d);
					float centerX = (((((float)(GameController.designWidth / 2)) - cardPositions[activeMode][0])*centerOffsetX)/10.0f)+cardPositions[activeMode][0];
					float centerY = centerOffsetX * (((float)(GameController.designHeight / 2)) - cardPositions[activeMode][1] + translateX) / 10.0f + cardPositions[activeMode][1];
					this.quad[0] = centerX - ((((float)(cardRegions[0][2] / 2)) * frameMinus) / 100.0f);
					this.quad[2] = this.quad[0];
					this.quad[1] = centerY - ((((float)(cardRegions[0][3] / 2)) * frameMinus) / 100.0f);
					this.quad[7] = this.quad[1];
					this.quad[4] = ((((float)(cardRegions[0][2] / 2)) * frameMinus) / 100.0f) + centerX;
					this.quad[6] = this.quad[4];
					this.quad[3] = ((((float)(cardRegions[0][3] / 2)) * frameMinus) / 100.0f) + centerY;
					this.quad[5] = this.quad[3];
					this.saveStore.rotateQuad(this.quad, centerX, centerY, (rotValue * 3.1415927f) / 180.0f);
					this.renderer.drawGlyphQuad(this.textures[this.activeMode], this.quad, 0.0f, 0.0f, (float) cardRegions[0][2], (float) cardRegions[0][3]);
				}
			}
			// Buttons and hints are only drawn with a card overlay, matching the hit tests in
			// update.
			if(this.tappedCard < 0 && (this.activeMode < 0 || this.phase != 1)) {
				return;
			}
			int[][] aOffsets = new int[][]{{-1, -1}, {-1, 1}, {1, -1}, {1, 1}, {1, 0},{0,1},{-1,0},{0,-1},{0,0}};
			for(int i4 = 0; i4 < 9; ++i4) {
				this.renderer.fontSize = 12;
				if(i4 == 8) {
					this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
				} else {
					this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
				}
				if(GameController.isJapanese) {
					// Nine passes: eight dark offsets build an outline and the last draws the
					// white text.
					this.renderer.drawString(this.game.imageShareEnabled ? "(カードの画像を送れます)" : "(カードの画像でつぶやきます)", (GameController.designWidth / 2) + aOffsets[i4][0], GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX + BaseScene.cardButtonRegions[0][3] / 2 + 5, 1);
				} else if(GameController.isKorean) {
					this.renderer.drawString("(이미지 첨부해서 Tweet하기)", GameController.designWidth * 0.5f - 70.0f + aOffsets[i4][0], GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX + BaseScene.cardButtonRegions[0][3] / 2 + 5);
				} else {
					this.renderer.drawString("<Tweet with the picture>", GameController.designWidth * 0.5f - 67.0f + aOffsets[i4][0], GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX + BaseScene.cardButtonRegions[0][3] / 2 + 5);
				}
				// Share text blinks over 60 frames: alpha falls from 255 to 55 over frames 0 to
				// 40, then rises back to 255 by frame 60.
				if(this.shareText != null) {
					if(i4 == 8) {
						// blinking text
						if(this.frameCount%60 < 40) {
							this.renderer.setColor(255.0d, 255.0d, 255.0d, 255.0d - 200.0d * Math.sin(this.frameCount % 60 * 3.1415927f / 80.0f));
						} else {
							this.renderer.setColor(255.0d, 255.0d, 255.0d, 55.0d + 200.0d * Math.sin((this.frameCount % 60 - 40) * 3.1415927f / 40.0f));
						}
					}
					this.renderer.fontSize = 16;
					sceneController.drawText(this.shareText, GameController.designWidth / 2 + aOffsets[i4][0], GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX + BaseScene.cardButtonRegions[0][3] / 2 + 5 + 20, "Arial-BoldMT", 2);
				}
			}
			// Same x fraction as the share hit test in update.
			float x = this.game.imageShareEnabled ? (this.game.isLandscape ? 3.5f / 9.0f : 3.0f / 9.0f) : 0.5f;
			if(this.buttonPressed[0] == 0) {
				this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			} else {
				this.renderer.setColor(155.0f, 155.0f, 155.0f, 255.0f);
			}
			// Japanese uses button art 0, other languages art 1; the hit test in update uses art
			// 0's size.
			if(GameController.isJapanese) {
				this.renderer.drawGlyphRegion(this.sceneController.cardButtonTexture, x * GameController.designWidth - BaseScene.cardButtonRegions[0][2] / 4, GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX, BaseScene.cardButtonRegions[0][2] / 2, BaseScene.cardButtonRegions[0][3] / 2, BaseScene.cardButtonRegions[0][0], BaseScene.cardButtonRegions[0][1], BaseScene.cardButtonRegions[0][2], BaseScene.cardButtonRegions[0][3]);
			} else {
				this.renderer.drawGlyphRegion(this.sceneController.cardButtonTexture, x * GameController.designWidth - BaseScene.cardButtonRegions[1][2] / 4, GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX, BaseScene.cardButtonRegions[1][2] / 2, BaseScene.cardButtonRegions[1][3] / 2, BaseScene.cardButtonRegions[1][0], BaseScene.cardButtonRegions[1][1], BaseScene.cardButtonRegions[1][2], BaseScene.cardButtonRegions[1][3]);
			}
			if(this.buttonPressed[2] == 0) {
				this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			} else {
				this.renderer.setColor(155.0f, 155.0f, 155.0f, 255.0f);
			}
			if(this.game.imageShareEnabled) {
				this.renderer.drawGlyphRegion(this.sceneController.cardButtonTexture, (this.game.isLandscape ? GameController.designWidth * 5.5f / 9.0f : GameController.designWidth * 6.0f / 9.0f) - BaseScene.cardButtonRegions[6][2] / 4, GameController.designHeight / 2 + cardRegions[0][3] / 4 + 10 + translateX, BaseScene.cardButtonRegions[6][2] / 2, BaseScene.cardButtonRegions[6][3] / 2, BaseScene.cardButtonRegions[6][0], BaseScene.cardButtonRegions[6][1], BaseScene.cardButtonRegions[6][2], BaseScene.cardButtonRegions[6][3]);
			}
			this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
			this.renderer.drawGlyphRegion(this.sceneController.cardButtonTexture, GameController.designWidth / 2 + cardRegions[0][2] / 4 - 10, GameController.designHeight / 2 - cardRegions[0][3] / 4 - BaseScene.cardButtonRegions[2][3] / 2 + translateX, BaseScene.cardButtonRegions[2][2] / 2, BaseScene.cardButtonRegions[2][3] / 2, BaseScene.cardButtonRegions[2][0], BaseScene.cardButtonRegions[2][1], BaseScene.cardButtonRegions[2][2], BaseScene.cardButtonRegions[2][3]);
		}
    }

	/**
	 * Draws one ranking frame behind the Android list: black fill, then a short start-up and
	 * rebuild sequence, then the row backgrounds, banner frames, header tiles, the rank and score
	 * panel and, after a failed fetch, a notice.
	 */
	public void drawRanking() {
		// Computed on the first frame: with positive scores at levels 0 and 1, maxUnlocked becomes
		// 2 and level 2 stays locked.
		if(this.drawPhase == 0) {
			for(int i = 0; i < this.config.modeCount; i++) {
				if(this.scores[i] > 0 && this.maxUnlocked < this.config.modeLevels[i] + 1) {
					this.maxUnlocked = this.config.modeLevels[i] + 1;
				}
			}
		}
		// The scene's close request closes the ranking.
		if(this.sceneController.closeRankingRequested) {
			this.sceneController.closeRankingRequested = false;
			closeRanking();
			return;
		}
		this.renderer.setBlendMode(0);
        this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
        this.renderer.fillRect(-100 - GameController.worldMarginX, -100 - GameController.worldMarginY, (float) (GameController.worldWidth + 200), (float) (GameController.worldHeight + 200));
		// A locked or missing mode shows only black.
		if(!(this.currentMode >= 0 && this.config.modeLevels[this.currentMode] < this.maxUnlocked)) {
			return;
		}
		this.drawPhase += 1;
		if(this.drawPhase < 4) {
			if(this.drawPhase == 1) {
				// The load state at opening goes to the UI thread setup, and the frame then waits
				// for the next one.
				int hiPos = this.loadState;
				this.loadState = 0;
				this.game.activity.runOnUiThread(new StateRunnable(this, hiPos));
			}
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
			this.renderer.fillRect(0.0f, 0.0f, (float) GameController.designWidth, (float) GameController.designHeight);
			return;
		}
		if(this.pendingPageTurn == 1) {
            // A turn past either end leaves currentMode unchanged.
            if(this.config.modeLevels[this.currentMode] + this.pageOffset >= 0 && this.config.modeLevels[this.currentMode] + this.pageOffset < this.config.modeLevels.length) {
                this.currentMode = modeAtLevel(this.config.modeLevels[this.currentMode] + this.pageOffset);
			}
			if(this.currentMode >= 0 && this.config.modeLevels[this.currentMode] < this.maxUnlocked) {
				if(!this.loaded[this.currentMode]) {
					// A page not loaded yet is fetched without restarting the ranking; a loaded
					// one only needs a rebuild.
					openRanking(this.currentMode, this.fromPause, true);
				} else {
					this.loadState = 1;
				}
			}
			this.pendingPageTurn = 0;
		}
		if(this.loadState == 1) {
			this.loadState = 2;
			// The rebuild is posted once, and the screen stays black while loadState is 2.
			this.game.activity.runOnUiThread(new ResetRunnable(this));
		}
		if(this.loadState == 2) {
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
			this.renderer.fillRect(0.0f, 0.0f, (float) GameController.designWidth, (float) GameController.designHeight);
			return;
		}
		this.renderer.setOffset(0.0f, -GameController.worldMarginY);
		this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
        // Same top as the list layout padding in buildList.
        int listTop = (int) (this.game.isLandscape ? 112.0f + this.renderer.marginY - GameController.worldMarginY : 144.0f + this.renderer.marginY - GameController.worldMarginY);
        float scrollEnd = listTop + this.scrollOffset;
		int scrollIndex = 1;
		// list background rows; the row sprite changes after each banner row
		for(; scrollEnd < GameController.worldHeight; scrollEnd += (float) (spriteRegions[0][1][3] / 2)) {
			if(listTop - 60 < scrollEnd) {
				// Scales the 126-unit half region up to half the design width.
				float spriteScale = GameController.designWidth / 2 * 1.0f / (spriteRegions[0][1][2] / 2);
				this.renderer.setRenderFlags(2);
				// Two half-width copies, flag 2 on the right half and flag 0 on the left, fill
				// each row.
				drawSprite(0, scrollIndex, spriteRegions[0][1][2] / 2 * spriteScale, scrollEnd, spriteRegions[0][1][2] / 2 * spriteScale);
				this.renderer.setRenderFlags(0);
				drawSprite(0, scrollIndex, 0.0f, scrollEnd, spriteRegions[0][1][2] / 2 * spriteScale);
			}
			if(this.rowItems[this.currentMode] != null) {
				for(int slotIndex = 0; slotIndex < this.extraRowCount; slotIndex++) {
					if(this.rowItems[this.currentMode][this.rowSlots[slotIndex]] != null && this.rowItems[this.currentMode][this.rowSlots[slotIndex]].active != 0 && listTop + this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slotIndex]].yOffset < spriteRegions[0][1][3] / 2 + scrollEnd) {
						scrollIndex = slotIndex + 2;
					}
				}
			}
		}
		for(int slot = 0; slot < this.extraRowCount; slot++) {
			// Strips above and below every active banner row, skipped once it has scrolled more
			// than 20 units above the list top.
			if(this.rowItems[this.currentMode] != null && this.rowItems[this.currentMode][this.rowSlots[slot]] != null && this.rowItems[this.currentMode][this.rowSlots[slot]].active != 0 && !(this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slot]].yOffset < -20.0f)) {
				float sliderScale = GameController.designWidth / 2 * 1.0f / (spriteRegions[0][1][2] / 2);
				if(this.game.isLandscape) {
					this.renderer.setRenderFlags(1);
					drawSpriteScaled(0, 5, GameController.designWidth / 2 - spriteRegions[0][6][2] / 2, listTop + this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slot]].yOffset - 24.0f - 20.0f, 2.0f * (spriteRegions[0][1][2] / 2 * sliderScale), 10.0f + spriteRegions[0][1][3] / 2 * sliderScale);
					this.renderer.setRenderFlags(0);
					drawSpriteScaled(0, 5, GameController.designWidth / 2 - spriteRegions[0][6][2] / 2, listTop + this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slot]].yOffset + 50.0f - 10.0f - 20.0f, 2.0f * (spriteRegions[0][1][2] / 2 * sliderScale), 10.0f + spriteRegions[0][1][3] / 2 * sliderScale);
				} else {
					this.renderer.setRenderFlags(1);
					drawSpriteScaled(0, 5, 0.0f, listTop + this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slot]].yOffset - 24.0f - 25.0f, spriteRegions[0][1][2] / 2 * sliderScale * 2.0f, spriteRegions[0][1][3] / 2 * sliderScale + 50.0f);
					this.renderer.setRenderFlags(0);
					drawSpriteScaled(0, 5, 0.0f, listTop + this.scrollOffset + this.rowItems[this.currentMode][this.rowSlots[slot]].yOffset + 50.0f - 25.0f, spriteRegions[0][1][2] / 2 * sliderScale * 2.0f, spriteRegions[0][1][3] / 2 * sliderScale + 50.0f);
				}
			}
		}
		this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		// Header tiles in pairs, left plain and right with flag 2, 4 rows in landscape and 5 in
		// portrait, each 29 units high.
		for(int i11 = 0; i11 < (this.game.isLandscape ? 4 : 5) * 2; i11++) {
			float txtScale = GameController.designWidth / 2 * 1.0f / (spriteRegions[0][1][2] / 2);
			if(i11 % 2 == 1) {
				this.renderer.setRenderFlags(2);
			} else {
				this.renderer.setRenderFlags(0);
			}
			drawSprite(0, 0, i11 % 2 * spriteRegions[0][0][2] / 2 * txtScale, i11 / 2 * spriteRegions[0][0][3] / 2, spriteRegions[0][1][2] / 2 * txtScale);
		}
		this.renderer.setRenderFlags(0);
		this.renderer.setColor(255.0f, 255.0f, 255.0f, 150.0f);
		// Edge strip across the top at partial alpha, and a second one at the bottom under its own
		// transform.
		drawSprite(0, 5, 0.0f, 0.0f, (float) GameController.designWidth);
		this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		this.renderer.setTransform(0.0f, (float) (GameController.worldHeight - GameController.worldMarginY), 100.0f, 200.0f);
		this.renderer.setRenderFlags(1);
		drawSprite(0, 5, 0.0f, (float) ((GameController.worldHeight - (spriteRegions[0][5][3] / 2)) + 5), (float) GameController.designWidth);
		this.renderer.setRenderFlags(0);
		this.renderer.setTransform(0.0f, 0.0f, 100.0f, 100.0f);
		this.renderer.setOffset(0.0f, (float) ((this.game.isLandscape ? 2 : 4) - GameController.worldMarginY));
		int panelWidth = this.game.isLandscape ? 400 : 270;
		int panelHeight = this.game.isLandscape ? 54 : 75;
		this.renderer.setColor(0.0f, 0.0f, 0.0f, 105.0f);
		// Header panel with a yellow one-unit border around a 30-unit top band and the lower band
		// below it.
		this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 0.0f, (float) panelWidth, panelHeight);
		this.renderer.setColor(255.0f, 255.0f, 0.0f, 255.0f);
		this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 0.0f, (float) panelWidth, 1.0f);
		this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 0.0f, 1.0f, 30.0f);
        this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 30.0f - 1.0f, (float) panelWidth, 1.0f);
        this.renderer.fillRect(((float) ((GameController.designWidth / 2) - (panelWidth / 2))) + ((float) panelWidth) - 1.0f, 0.0f, 1.0f, 30.0f);
        this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 30.0f - 1.0f, (float) panelWidth, 1.0f);
        this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), 30.0f - 1.0f, 1.0f, (panelHeight - 30) + 1.0f);
        this.renderer.fillRect((float) ((GameController.designWidth / 2) - (panelWidth / 2)), panelHeight - 1.0f, (float) panelWidth, 1.0f);
        this.renderer.fillRect(panelWidth + ((float) ((GameController.designWidth / 2) - (panelWidth / 2))) - 1.0f, 30.0f - 1.0f, 1.0f, (panelHeight - 30) + 1.0f);
		// Rank, score and name show only once this mode's rank is known.
		if(this.rankPositions[this.currentMode] >= 0) {
			this.renderer.fontSize = 20;
			this.renderer.setColor(255.0f, 255.0f, 0.0f, 255.0f);
			float rankEnd = this.renderer.drawString("" + this.rankPositions[this.currentMode], (this.game.isLandscape ? 40 : 25) + 5, 5.0f);
			this.renderer.fontSize = 15;
			this.renderer.setColor(255.0f, 255.0f, 0.0f, 155.0f);
			float totalEnd = this.renderer.drawString("/" + this.rankTotals[this.currentMode], rankEnd, 10.0f);
			this.renderer.drawString(GameController.isJapanese ? " ランク" : " RANK", totalEnd, 10.0f);
			this.renderer.setColor(255.0f, 255.0f, 0.0f, 255.0f);
			// measured off screen so the score can be right-aligned
			float scoreWidth = this.renderer.drawString(GameController.isJapanese ? this.config.scoreLabelJa : this.config.scoreLabelEn, this.renderer.drawNumber(this.scores[this.currentMode], 0.0f, -200.0f), -200.0f);
			// Right edge at 440 landscape or 295 portrait minus 6, using the width measured above.
			float scoreEnd = this.renderer.drawNumber(this.scores[this.currentMode], (this.game.isLandscape ? 440 : 295) - scoreWidth - 6.0f, this.game.isLandscape ? 5 : 51);
			this.renderer.drawString(GameController.isJapanese ? this.config.scoreLabelJa : this.config.scoreLabelEn, scoreEnd, this.game.isLandscape ? 10 : 54);
			int nameWidth = (this.game.isLandscape ? 400 : 270) - 40;
			this.renderer.setColor(255.0f, 255.0f, 255.0f, 155.0f);
			this.renderer.fillRect((float) ((GameController.designWidth / 2) - (nameWidth / 2)), 31.0f, (float) nameWidth, 22.0f);
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
			this.renderer.drawOutlineRect((float) ((GameController.designWidth / 2) - (nameWidth / 2)), 31.0f, (float) nameWidth, 22.0f);
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 255.0f);
			// An empty name shows a faint prompt centred in the box instead.
			if(game.userName.length() != 0) {
				this.renderer.drawString(game.userName, (float) ((GameController.designWidth / 2) - (nameWidth / 2) + 10), 35.0f);
			} else {
				this.renderer.setColor(0.0f, 0.0f, 0.0f, 120.0f);
				String button1_title = GameController.isJapanese ? "ここに名前を入力してください" : GameController.isKorean ? "터치해서 자기 이름을 입력" : "touch here and imput your name";
				this.renderer.drawString(button1_title, (float) (GameController.designWidth / 2), 35.0f, 1);
			}
		}
		this.renderer.setOffset(0.0f, 0.0f - ((float) GameController.worldMarginY));
		// The failure notice needs a finished request that failed: fetchFailed set and
		// fetchStarted cleared.
		if(!(this.fetchFailed[this.currentMode] && !this.fetchStarted[this.currentMode])) {
			this.renderer.setOffset(0.0f, 0.0f);
			return;
		}
		
		this.renderer.setColor(0.0f, 0.0f, 0.0f, 200.0f);
		this.renderer.fillRect(0.0f, 160.0f, (float) GameController.designWidth, 50.0f);
		this.renderer.setColor(255.0f, 255.0f, 255.0f, 255.0f);
		if(this.game.isLandscape) {
			if(GameController.isJapanese) {
				this.renderer.drawString("データ取得に失敗しました", (float) (GameController.designWidth / 2), 170.0f, 1);
			} else if (GameController.isKorean) {
				this.renderer.drawString("데이터 취득에 실패하였습니다", (float) (GameController.designWidth / 2), 170.0f, 1);
			} else {
				this.renderer.drawString("cannot conect network", (float) (GameController.designWidth / 2), 170.0f, 1);
			}
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 155.0f);
			if(GameController.isJapanese) {
				this.renderer.drawString("申し訳ございません", (float) (GameController.designWidth / 2), 220.0f, 1);
				this.renderer.drawString("しばらく時間をあけてお試しください", (float) (GameController.designWidth / 2), 240.0f, 1);
			}
		} else {
			if(GameController.isJapanese) {
				this.renderer.drawString("データ取得に失敗しました", (float) (GameController.designWidth / 2), 170.0f, 1);
			} else if (GameController.isKorean) {
				this.renderer.drawString("데이터 취득에 실패하였습니다", (float) (GameController.designWidth / 2), 170.0f, 1);
			} else {
				this.renderer.drawString("cannot conect network", (float) (GameController.designWidth / 2), 170.0f, 1);
			}
			this.renderer.setColor(0.0f, 0.0f, 0.0f, 155.0f);
			if(GameController.isJapanese) {
				this.renderer.drawString("申し訳ございません", (float) (GameController.designWidth / 2), 220.0f, 1);
				this.renderer.drawString("しばらく時間をあけて", (float) (GameController.designWidth / 2), 240.0f, 1);
				this.renderer.drawString("お試しください", (float) (GameController.designWidth / 2), 270.0f, 1);
			}
		}
		this.renderer.setOffset(0.0f, 0.0f);
	}

	public void showNameInput() {
		// The name dialog is built and shown on the UI thread.
		this.game.activity.runOnUiThread(new NameInputDialog(this));
	}
}
