/*
 * Draws text, digit strips, textured quads and flat shapes through the shared fixed-function GL
 * context in GameController.gl. The constructor extracts a bundled zipped font into the app's
 * files directory and loads it as the default typeface. reset must run before any shape call to
 * allocate the vertex and texture buffers, and setup must run on the GL thread before any draw to
 * fix the viewport, the world bounds, the blend state and an empty text cache. Rendered strings
 * are cached as textures in four parallel arrays keyed by string, typeface and font size, and the
 * whole cache is dropped when it fills. Every draw goes through the model-view matrix that
 * applyTransform rebuilds from the translate, scale, pivot, rotation and offset fields.
 */
package jp.obdeTia;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FontRenderer {
	FloatBuffer textureBuffer;
	FloatBuffer vertexBuffer;
	GameController host;
	/**
	 * Loop counter kept as a field; drawNumber resets it at the start of each call.
	 */
	private int digitIndex;
	/**
	 * When greater than zero, region and quad draws treat source coordinates as doubled and map
	 * them into the texture, as traced at drawGlyphRegion.
	 */
	public int highRes = 0;
	public Texture numberTexture;
	public int numberFontSize;
	private float[] rectVertices;
	public int renderFlags;
	public float translateX;
	public float translateY;
	public float posX;
	public float posY;
	/**
	 * Scale factors are percentages: 100 means unscaled, and applyTransform multiplies by scaleX *
	 * 0.01.
	 */
	public float scaleX;
	public float scaleY;
	public float pivotX;
	public float pivotY;
	/**
	 * Rotation in radians; applyTransform converts it to degrees for glRotatef.
	 */
	public float rotation;
	public float marginX;
	public float marginY;
	/**
	 * Surface pixels per design unit after setup; a string texture is built at the scale in force
	 * when the string enters the cache.
	 */
	public float scale;
	/**
	 * The side margin in use, in design units (GameController.worldMarginX after setup).
	 */
	public float sideMargin;
	public float density;
	/**
	 * Multiplies the alpha passed to setColor.
	 */
	float alpha = 1.0f;
	public Typeface defaultTypeface = null;
	/**
	 * Set by setup to the host package name and compared later by FontReloadTask.
	 */
	String currentFontName;
	/**
	 * Four parallel arrays form the text cache: slot i holds a string, its typeface, its font size
	 * and its rendered texture. Slots fill from index 0 upward and are emptied only all at once,
	 * by clearCache.
	 */
	public String[] cachedStrings;
	public Typeface[] cachedTypefaces;
	public int[] cachedSizes;
	public Texture[] cachedTextures;
	/**
	 * Font size used when a string enters the cache, and part of its cache key.
	 */
	public int fontSize;
	private AdConfig config;

	public FontRenderer(GameController gameController) {
		rectVertices = new float[8];
		host = gameController;
		config = host.config;
		density = host.density;
		// Loading in the constructor means defaultTypeface is already set before setup or any draw
		// call.
		loadFont();

	}

	@SuppressWarnings("resource")
	private void loadFont() {
		String filePath = null;
		try {
			ZipEntry zipentry;
			InputStream stream = null;
			// getIdentifier returns 0 when there is no raw resource named font. openRawResource
			// then throws, the catch below swallows it, and the platform default typeface is used.
			int resID = host.activity.getResources().getIdentifier("font",
					"raw", host.activity.getPackageName());
			// 圧縮されたフォントファイルを開く
			stream = host.activity.getResources().openRawResource(resID);
			ZipInputStream zis = new ZipInputStream(stream);
			// Only the first zip entry is extracted. It is written under its own entry name into
			// the app's files directory and replaces any earlier copy.
			zipentry = zis.getNextEntry();
			if (zipentry != null) {
				filePath = host.activity.getFilesDir().toString() +
						"/" +
						zipentry.getName();
				FileOutputStream out = new FileOutputStream(filePath, false);
				byte[] buf = new byte[1024];
				int size = 0;
				// read returns -1 at the end of the current entry, which ends the copy.
				while ((size = zis.read(buf, 0, buf.length)) > -1) {
					out.write(buf, 0, size);
				}
				out.close();
				zis.closeEntry();
			} else {
				filePath = null;
			}
			zis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (filePath != null) {
			// A file that cannot be parsed as a font makes createFromFile throw, which also falls
			// back to the default typeface.
			try {
				defaultTypeface = Typeface.createFromFile(filePath);
			} catch (RuntimeException ex) {
				defaultTypeface = null;
			}
		}
		if (defaultTypeface == null) {
			defaultTypeface =
					Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
	}

	/**
	 * Number of cache slots. It is static, so every renderer shares it, and setup sizes the cache
	 * arrays from it.
	 */
	public static int maxCacheSize = 50;

	/**
	 * Scans the slots in order. It returns the first slot whose string, typeface and fontSize all
	 * match, or renders the text into the first empty slot. Because slots only fill upward, the
	 * first null slot ends the search. It returns maxCacheSize when all 50 slots hold other
	 * entries. The renderer scale is not part of the key.
	 */
	private int findSlot(String text, Typeface typeface) {
		int slotIndex = maxCacheSize;
		int entry = 0;
		while (true) {
			if (entry >= maxCacheSize) break;
			if (cachedStrings[entry] == null) {
				cachedStrings[entry] = text;
				cachedTypefaces[entry] = typeface;
				cachedSizes[entry] = fontSize;
				cachedTextures[entry] = new Texture(this, text, fontSize,
						scale, typeface);
				slotIndex = entry;
				break;
			}
			if ((cachedStrings[entry].equals(text))
					&& (cachedTypefaces[entry].equals(typeface))
					&& (cachedSizes[entry] == fontSize)) {
				slotIndex = entry;
				break;
			}
			entry++;
		}
		return slotIndex;
	}

	/**
	 * Needs numberTexture from setNumberFontSize first.
	 */
	public float drawNumber(long value, float x, float y) {
		return drawNumber(numberTexture, value, x, y, numberTexture.charWidth,
				numberTexture.charSpacing);
	}

	public float drawString(String text, float x, float y) {
		float i = 0.0F;
		// A null string returns 0 here, not the starting x.
		if (text != null) {
			i = drawString(text, x, y, 0, null);
		}
		return i;
	}

	public float drawString(String text, float x, float y, int align) {

		return drawString(text, x, y, align,
				null);
	}

	/**
	 * Returns the next x. For align 0 this is the text's right edge, x plus the width. For align 1
	 * the text is centred on x, so the right edge is x plus half the width. Any other align draws
	 * nothing and returns 0. Null or empty text returns x unchanged.
	 */
	public float drawString(String text, float x, float y, int align,
			Typeface typeface) {
		if (typeface == null) {
			typeface = defaultTypeface;
		}
		if ((text != null) && (text.length() != 0)) {
			int index = findSlot(text, typeface);
			if (index < maxCacheSize) {
				if (align == 0) {
					drawGlyph(cachedTextures[index], x, y);
					x += cachedTextures[index].textSize.width;
				} else if (align == 1) {
					drawGlyphCentered(cachedTextures[index], x, y);
					x +=
							cachedTextures[index].textSize.width / 2;
				} else {
					x = 0.0F;
				}
			} else {
				// Every slot holds another entry, so the whole cache is dropped and the call
				// repeats. After the clear, slot 0 is empty, so the second attempt finds room.
				clearCache();
				x = drawString(text, x, y, align, typeface);
			}
		}
		return x;
	}

	/**
	 * Draws each decimal digit from a horizontal strip in which digit d starts at source x d *
	 * charWidth, working from the last digit leftwards. For 305 with spacing 10, the 5 lands at x
	 * + 20, the 0 at x + 10 and the 3 at x. Returns x + digitCount * spacing, the position just
	 * after the number.
	 */
	public float drawNumber(Texture texture, long number, float x, float y,
			int charWidth, int spacing) {
		int digitCount = String.valueOf(number).length();
		digitIndex = 0;
		while (true) {
			if (digitIndex >= digitCount) {
				break;
			}
			texture.draw(x + (digitCount -
					digitIndex - 1) * spacing, y, charWidth, texture.getHeight(),
					number % 10L * (long) charWidth, 0.0F, charWidth,
					texture.getHeight(), renderFlags);
			digitIndex++;
			number /= 10L;
		}
		return x + digitCount * spacing;
	}

	/**
	 * Measures without rendering and without touching the cache, using the current fontSize and
	 * scale.
	 */
	public float measureWidth(String string, Typeface typeface) {
		if (typeface == null) {
			typeface = defaultTypeface;
		}
		return Texture.measureText(string, fontSize, scale,
				typeface).width;
	}

	public float measureHeight(String string, Typeface typeface) {
		if (typeface == null) {
			typeface = defaultTypeface;
		}
		return Texture.measureText(string, fontSize, scale,
				typeface).height;
	}

	/**
	 * put writes from position 0 because the previous call rewound the buffer; rewinding again
	 * lets GL read from the start. The cast calls Buffer.position rather than the FloatBuffer
	 * override added in later Java versions. At most 1024 floats fit.
	 */
	public FloatBuffer fillTextureBuffer(float[] values) {
		((Buffer) textureBuffer.put(values)).position(0);
		return textureBuffer;
	}

	/**
	 * Allocates the vertex and texture coordinate buffers and starts from an identity transform.
	 * Each buffer has room for 1024 floats; a quad takes 8.
	 */
	public void reset() {
		vertexBuffer = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder()).asFloatBuffer();
		scale = 1.0f;
		marginX = 0.0f;
		marginY = 0.0f;
		scaleX = 100.0f;
		scaleY = 100.0f;
	}

	/**
	 * Channels run from 0 to 255, as in the float version.
	 */
	public void setColor(double r, double g, double b, double a) {
		setColor((float) r, (float) g, (float) b, (float) a);
	}

	public void setOffset(float x, float y) {
		posX = x;
		posY = y;
		applyTransform();
	}

	/**
	 * Converts 0–255 channels to GL 16.16 fixed point: 255 gives 65536, which is 1.0, and 128
	 * gives 8388608 / 255 = 32896. Each value is truncated to an int first, and alpha is
	 * multiplied by the alpha field before truncation.
	 */
	public void setColor(float r, float g, float b, float a) {
		GameController.gl.glColor4x(65536 * (int) r / 255,
				65536 * (int) g / 255, 65536 * (int) b / 255, (int) (alpha * a) *
						65536 / 255);
	}

	/**
	 * Blend modes: 0 is normal alpha, 1 and 4 are additive, 2 multiplies by the source colour, 5
	 * is premultiplied alpha, 3 and 7 use the inverse destination colour, and 6 zeroes the
	 * output. Unknown modes keep the current function.
	 */
	public void setBlendMode(int mode) {
		if (mode == 0) {
			GameController.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else if (mode == 1) {
			GameController.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else if (mode == 2) {
			GameController.gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_SRC_COLOR);
		} else if (mode == 4) {
			GameController.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		} else if (mode == 5) {
			GameController.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else if (mode == 3) {
			GameController.gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);
		} else if (mode == 6) {
			GameController.gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ZERO);
		} else if (mode == 7) {
			GameController.gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ZERO);
		}
	}

	public void clearScreen() {
		// Clears only the colour buffer; depth and stencil tests are off after setup.
		GameController.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		GameController.gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Must run on the GL thread with the new surface size already in GameController.surfaceWidth
	 * and surfaceHeight. It sets the world rectangle, the initial GL state and an empty text
	 * cache, then starts FontReloadTask.
	 */
	public void setup(GL10 gl) {
		GameController.gl = (GL11) gl;
		GameController.gl.glViewport(0, 0,
				GameController.surfaceWidth,
				GameController.surfaceHeight);
		int screenWidth = config.screenWidth;
		int screenHeight = config.screenHeight;
		float wScale = (float) GameController.surfaceWidth / screenWidth;
		float hScale = (float) GameController.surfaceHeight / screenHeight;
		// scale is the smaller of the two ratios so the whole design fits. A 1920×1080 surface and
		// a 960×640 design give wScale 2 and hScale 1.6875, so scale is 1.6875.
		if (wScale > hScale) scale = hScale;
		else scale = wScale;
		// This is the leftover surface space per side, in design units: (1920 − 960 × 1.6875) / 2
		// / 1.6875 ≈ 88.9.
		marginX =
				(GameController.surfaceWidth - (float) screenWidth * scale) / 2 / scale;
		marginY =
				(GameController.surfaceHeight - (float) screenHeight * scale) / 2 / scale;
		GameController.worldWidth = screenWidth;
		GameController.worldHeight = screenHeight;
		if (host.isLandscape) {
			// 横画面：左右の余白（最大44）
			GameController.worldMarginX = (int) marginX;
			if (!config.useLandscapeMargin) {
				GameController.worldMarginX = 0;
			}
			// In the example, the 88 margin is cut to 44, which gives a worldWidth of 1048.
			if (GameController.worldMarginX > 44) {
				GameController.worldMarginX = 44;
			}
			GameController.worldWidth =
					GameController.worldMarginX * 2 + screenWidth;
			DebugLog.logAll(
					"i_to_a_scale??",
					scale,
					(float) GameController.surfaceWidth / GameController.worldWidth,
					GameController.surfaceWidth, GameController.worldWidth, wScale,
					hScale);
			// The scale is then recomputed so the widened world exactly fills the surface width:
			// 1920 / 1048 ≈ 1.832.
			scale =
					(float) GameController.surfaceWidth / GameController.worldWidth;
		} else {// 縦画面
			// Pads top and bottom the same way, also capped at 44, and leaves worldMarginX as it
			// was.
			GameController.worldMarginY = (int) marginY;
			if (!config.usePortraitMargin) {
				GameController.worldMarginY = 0;
			}
			if (GameController.worldMarginY > 44) {
				GameController.worldMarginY = 44;
			}
			GameController.worldHeight =
					GameController.worldMarginY * 2 + screenHeight;
		}
		sideMargin = GameController.worldMarginX;
		GameController.designWidth = config.screenWidth;
		GameController.designHeight = config.screenHeight;
		GameController.worldLeft = 0 - GameController.worldMarginX;
		GameController.worldTop = 0 - GameController.worldMarginY;
		GameController.worldRight =
				GameController.designWidth + GameController.worldMarginX;
		GameController.worldBottom =
				GameController.designHeight + GameController.worldMarginY;
		// Called only after the world bounds have been assigned.
		host.prefs.onScreenSizeChanged();
		setColor(255.0F, 255.0F, 255.0F, 255.0F);
		setBlendMode(0);
		setRenderFlags(0);
		setOffset(0.0F, 0.0F);
		// At 100 percent the scale-about-a-point step reduces to identity, whatever the translate
		// values.
		setTransform(screenWidth, screenHeight,
				100.0F, 100.0F);
		applyTransform();
		gl.glClearColor(0.5F, 0.5F, 0.5F, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Recorded before the thread starts so that FontReloadTask can compare it.
		currentFontName = host.packageName;
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_STENCIL_TEST);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		// Fresh, empty cache arrays are allocated on every setup.
		cachedTypefaces = new Typeface[maxCacheSize];
		cachedSizes = new int[maxCacheSize];
		cachedStrings = new String[maxCacheSize];
		cachedTextures = new Texture[maxCacheSize];
		int i = 0;
		while (i < maxCacheSize) {
			cachedStrings[i] = null;
			cachedTextures[i] = null;
			i++;
		}
		// The task runs on its own thread and may change scale after setup returns.
		new Thread(new FontReloadTask(this)).start();
	}

	public void setRenderFlags(int flags) {
		renderFlags = flags;
	}

	/**
	 * Draws the whole texture at its own size and bypasses the highRes mapping.
	 */
	public void drawGlyph(Texture texture, float x, float y) {
		if (texture != null) {
			texture.draw(x, y, texture.getWidth(),
					texture.getHeight(), 0.0F, 0.0F, texture.getWidth(),
					texture.getHeight(), renderFlags);
		}
	}

	/**
	 * Centres horizontally on x using the measured text width, not the texture width.
	 */
	public void drawGlyphCentered(Texture texture, float x, float y) {
		if (texture != null) {
			texture.draw(x - texture.textSize.width / 2,
					y, texture.getWidth(), texture.getHeight(), 0.0F, 0.0F,
					texture.getWidth(), texture.getHeight(),
					renderFlags);
		}
	}

	/**
	 * scaleX and scaleY are percentages. With highRes, the source covers the doubled texture size,
	 * which drawGlyphRegion maps back.
	 */
	public void drawGlyphScaled(Texture texture, float x, float y,
			float scaleX, float scaleY) {
		if (texture != null) {
			if (highRes > 0) {
				drawGlyphRegion(texture, x, y,
						texture.getWidth() * 2 * scaleX / 100.0f,
						texture.getHeight() * 2 * scaleY / 100.0f, 0.0f, 0.0f,
						texture.getWidth() * 2, texture.getHeight() * 2);
			} else {
				drawGlyphRegion(texture, x, y,
						texture.getWidth() * scaleX / 100.0f,
						texture.getHeight() * scaleY / 100.0f, 0.0f, 0.0f,
						texture.getWidth(), texture.getHeight());
			}
		}
	}

	/**
	 * With highRes, source values are in doubled units; they are halved and inset by half a texel
	 * on each side. For a 32-texel texture, the full width passed as start 0 and width 64 becomes
	 * start 0.5 and width 31.
	 */
	public void drawGlyphRegion(Texture texture, float x, float y, float width,
			float height, float srcX, float srcY, float srcWidth, float srcHeight) {
		if (texture != null) {
			if (highRes > 0) {
				texture.draw(x, y, width, height,
						(1 + srcX) / 2.0f,
						(1 + srcY) / 2.0f,
						(srcWidth - 2) / 2.0f,
						(srcHeight - 2) / 2.0f,
						renderFlags);
			} else {
				texture.draw(x, y, width, height, srcX,
						srcY, srcWidth, srcHeight, renderFlags);
			}
		}
	}

	/**
	 * Integer coordinates route through drawGlyphRegion, so unlike the float overload this one
	 * honours highRes.
	 */
	public void drawGlyph(Texture texture, int x, int y) {
		if (texture != null) {
			drawGlyphRegion(texture, x, y,
					texture.getWidth(), texture.getHeight(), 0.0F, 0.0F,
					texture.getWidth(), texture.getHeight());
		}
	}

	/**
	 * quad holds the destination corners; the source rectangle gets the same highRes mapping as
	 * drawGlyphRegion.
	 */
	public void drawGlyphQuad(Texture texture, float[] quad, float srcX,
			float srcY, float srcWidth, float srcHeight) {
		if (texture != null) {
			if (highRes > 0) {
				texture.drawQuad(quad, (1 + srcX) / 2.0f,
						(1 + srcY) / 2.0f,
						(srcWidth - 2) / 2.0f,
						(srcHeight - 2) / 2.0f, renderFlags);
			} else {
				texture.drawQuad(quad, srcX, srcY, srcWidth, srcHeight, renderFlags);
			}
		}
	}

	public void drawFan(float[] vertices, int vertexCount) {
		drawArrays(vertices, vertexCount, GL10.GL_TRIANGLE_FAN);
	}

	/**
	 * Texturing is turned off so the shape takes the current glColor, then turned back on for
	 * later textured draws. vertices holds x,y pairs, and vertexCount counts pairs.
	 */
	public void drawArrays(float[] vertices, int vertexCount, int mode) {
		GameController.gl.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0,
				fillVertexBuffer(vertices));
		GameController.gl.glDrawArrays(mode, 0, vertexCount);
		GameController.gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public FloatBuffer fillVertexBuffer(float[] vertices) {
		((Buffer) vertexBuffer.put(vertices)).position(0);
		return vertexBuffer;
	}

	/**
	 * Stores the point to scale about (translateX, translateY) and the percentages, then rebuilds
	 * the matrix.
	 */
	public void setTransform(float translateX, float translateY, float scaleX,
			float scaleY) {
		this.translateX = translateX;
		this.translateY = translateY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		applyTransform();
	}

	/**
	 * Uses the same lookup as drawString but returns the slot, clearing the cache and retrying
	 * when it is full.
	 */
	public int cacheIndex(String string, Typeface typeface) {
		int cacheIndex;
		if (typeface == null) {
			typeface = defaultTypeface;
		}
		if ((cacheIndex = findSlot(string, typeface)) >= maxCacheSize) {
			clearCache();
			cacheIndex = findSlot(string, typeface);
		}
		return cacheIndex;
	}

	/**
	 * Rebuilds the model-view matrix from scratch. The ortho bounds span the world rectangle
	 * including its margins, with bottom and top swapped so that y grows downwards.
	 */
	public void applyTransform() {
		GameController.gl.glMatrixMode(GL10.GL_MODELVIEW);
		GameController.gl.glLoadIdentity();
		GameController.gl.glOrthof(
				0 - GameController.worldMarginX,
				GameController.designWidth + GameController.worldMarginX,
				GameController.designHeight + GameController.worldMarginY,
				0 - GameController.worldMarginY, 1.0F, -1.0F);
		GameController.gl.glScalef(
				scaleX * 0.01f,
				scaleY * 0.01f, 1.0f);
		// With s = scaleX / 100 and t = translateX, this step maps p to t + s(p − t), which scales
		// about t. For scaleX 200 and translateX 100 the offset is −50, and p = 150 lands at 2 ×
		// (150 − 50) = 200.
		GameController.gl.glTranslatef(
				translateX * 100.0f / scaleX - translateX,
				translateY * 100.0f / scaleY - translateY, 0.0f);
		// rotatePoint receives the pivot, the point 0,0 and the rotation. The difference between
		// the pivot and the returned point is translated in before glRotatef.
		TouchPoint p = GameController.newTouchPoint(pivotX, pivotY);
		host.prefs.rotatePoint(p, 0.0f, 0.0f, rotation);
		GameController.gl.glTranslatef(pivotX - p.x, pivotY - p.y, 0.0f);
		GameController.gl.glRotatef(rotation * 180.0f
				/ 3.1415927f, 0.0f, 0.0f, 1.0f);
		// The setOffset offset is applied last in the matrix, so it moves vertices before rotation
		// and scaling.
		GameController.gl.glTranslatef(posX, posY, 0.0f);
	}

	/**
	 * The four corners are in triangle-strip order (top-left, bottom-left, top-right,
	 * bottom-right) and are drawn as one untextured quad in the current colour.
	 */
	public void fillRect(float x, float y, float width, float height) {
		rectVertices[0] = x;
		rectVertices[1] = y;
		rectVertices[2] = x;
		rectVertices[3] = (y + height);
		rectVertices[4] = (x + width);
		rectVertices[5] = y;
		rectVertices[6] = (x + width);
		rectVertices[7] = (y + height);
		GameController.gl.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0,
				fillVertexBuffer(rectVertices));
		GameController.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GameController.gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Builds the digit texture at the current scale; rebuildNumberTexture repeats this with the
	 * stored size.
	 */
	public void setNumberFontSize(int size) {
		numberFontSize = size;

		numberTexture =
				new Texture(this, numberFontSize, scale);
	}

	public void rebuildNumberTexture() {
		Log.v("MemoryInfo", "reMakeDebugMathString");
		numberTexture =
				new Texture(this, numberFontSize, scale);
	}

	/**
	 * The corners go round the perimeter, as a line loop needs; the strip order used by fillRect
	 * would draw a crossed outline.
	 */
	public void drawOutlineRect(float x, float y, float width, float height) {
		rectVertices[0] = x;
		rectVertices[1] = y;
		rectVertices[2] = x;
		rectVertices[3] = (y + height);
		rectVertices[4] = (x + width);
		rectVertices[5] = (y + height);
		rectVertices[6] = (x + width);
		rectVertices[7] = y;
		GameController.gl.glDisable(GL10.GL_TEXTURE_2D);
		GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0,
				fillVertexBuffer(rectVertices));
		GameController.gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		GameController.gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Only strings and textures are nulled. The stale typeface and size entries are overwritten
	 * when findSlot refills a slot whose string is null.
	 */
	public void clearCache() {
		for (int i = 0; i < maxCacheSize; i++) {
			cachedStrings[i] = null;
			if (cachedTextures[i] != null) {
				cachedTextures[i].release();
			}
			cachedTextures[i] = null;
		}
	}

	/**
	 * Temporarily swaps in a unit ortho so that a 0–1 rectangle covers the whole viewport, then
	 * restores the normal transform. The colour stays set afterwards.
	 */
	public void drawOverlayRect(float r, float g, float b, float a) {
		GameController.gl.glLoadIdentity();
		GameController.gl.glOrthof(0.0f, 1.0f, 1.0f, 0.0f, 1.0f, -1.0f);
		setColor(r, g, b, a);
		fillRect(0.0f, 0.0f, 1.0f, 1.0f);
		applyTransform();
	}

	/**
	 * Logs free memory and the low-memory threshold in whole megabytes, divided down from bytes.
	 */
	public void logMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) host.activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		Log.v(
				"MemoryInfo",
				"利用可能な空きメモリ[MB] = " +
						(int) (memoryInfo.availMem / 1024 / 1024));
		Log.v("MemoryInfo",
				"落ちるメモリ[MB] = " +
						(int) (memoryInfo.threshold / 1024 / 1024));
	}
}
