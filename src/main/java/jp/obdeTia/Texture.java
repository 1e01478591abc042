package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One GL texture: a drawable by name (halved when the renderer is in highRes mode), a rendered
 * text, a strip of the digits 0-9, or a Bitmap. Source rectangles are given in the texture's
 * own units: pixels for images, design units for text and digits (drawn at the screen scale).
 * The image is kept so reload() can upload it again into a new GL context.
 */
public class Texture {
    /**
     * A width and height, in the texture's units.
     */
    public static class Size {
        public float width;
        public float height;

        Size(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    FontRenderer renderer;
    Bitmap bitmap;
    int textureId = 0;
    int potWidth;
    int potHeight;
    float unitScale = 1.0f;
    int minFilter = GL10.GL_LINEAR;
    int magFilter = GL10.GL_LINEAR;
    public Size size;
    public Size textSize;
    public int charWidth;
    public int charSpacing;
    private float[] vertices = new float[8];
    private float[] coords = new float[8];

    public static boolean exists(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0;
    }

    /**
     * Decodes a drawable by name, off the GL thread; the upload happens in the Texture
     * constructor.
     */
    public static TextureData loadData(FontRenderer renderer, Context context, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inSampleSize = renderer.highRes > 0 ? 2 : 1;
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()), options);
        return new TextureData(decoded);
    }

    public static Size measureText(String text, int fontSize, float scale, Typeface typeface) {
        Paint paint = textPaint(fontSize, scale, typeface);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return new Size(paint.measureText(text) / scale, (metrics.descent - metrics.ascent) / scale);
    }

    private static Paint textPaint(int fontSize, float scale, Typeface typeface) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize * scale);
        return paint;
    }

    public Texture(FontRenderer renderer, Context context, String name, int[] filters) {
        this(renderer, loadData(renderer, context, name), filters);
    }

    public Texture(FontRenderer renderer, Context context, String name) {
        this(renderer, context, name, new int[]{GL10.GL_LINEAR, GL10.GL_LINEAR});
    }

    public Texture(FontRenderer renderer, TextureData data, int[] filters) {
        this.renderer = renderer;
        minFilter = filters[0];
        magFilter = filters[1];
        setImage(data.bitmap, 1.0f, data.bitmap.getWidth(), data.bitmap.getHeight());
    }

    public Texture(FontRenderer renderer, Bitmap bitmap) {
        this.renderer = renderer;
        setImage(bitmap, 1.0f, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * A text in white (glColor tints it), rendered at the screen scale.
     */
    public Texture(FontRenderer renderer, String text, int fontSize, float scale, Typeface typeface) {
        this.renderer = renderer;
        Size measured = measureText(text, fontSize, scale, typeface);
        Paint paint = textPaint(fontSize, scale, typeface);
        Bitmap image = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(measured.width * scale)),
                Math.max(1, (int) Math.ceil(measured.height * scale)), Bitmap.Config.ARGB_8888);
        new Canvas(image).drawText(text, 0.0f, -paint.getFontMetrics().ascent, paint);
        setImage(image, scale, measured.width, measured.height);
    }

    /**
     * The digits 0-9 side by side, each in a cell of charWidth design units.
     */
    public Texture(FontRenderer renderer, int fontSize, float scale) {
        this.renderer = renderer;
        Paint paint = textPaint(fontSize, scale, renderer.defaultTypeface);
        float widest = 0.0f;
        for (int d = 0; d < 10; d++) {
            widest = Math.max(widest, measureText(String.valueOf(d), fontSize, scale, renderer.defaultTypeface).width);
        }
        charWidth = (int) Math.ceil(widest);
        charSpacing = charWidth;
        float height = measureText("0", fontSize, scale, renderer.defaultTypeface).height;
        Bitmap image = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(charWidth * 10 * scale)),
                Math.max(1, (int) Math.ceil(height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        for (int d = 0; d < 10; d++) {
            canvas.drawText(String.valueOf(d), d * charWidth * scale, -paint.getFontMetrics().ascent, paint);
        }
        setImage(image, scale, charWidth * 10, height);
    }

    /**
     * Copies the image into a power-of-two bitmap (what GL ES 1.x needs) and uploads it.
     */
    private void setImage(Bitmap image, float unitScale, float width, float height) {
        this.unitScale = unitScale;
        size = textSize = new Size(width, height);
        potWidth = 1;
        while (potWidth < image.getWidth()) {
            potWidth *= 2;
        }
        potHeight = 1;
        while (potHeight < image.getHeight()) {
            potHeight *= 2;
        }
        bitmap = Bitmap.createBitmap(potWidth, potHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(image, 0.0f, 0.0f, null);
        upload();
    }

    private void upload() {
        int[] ids = new int[1];
        GameController.gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GameController.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GameController.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
        GameController.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
        ByteBuffer pixels = ByteBuffer.allocateDirect(potWidth * potHeight * 4);
        bitmap.copyPixelsToBuffer(pixels);
        pixels.position(0);
        GameController.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, potWidth, potHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }

    public int getWidth() {
        return (int) size.width;
    }

    public int getHeight() {
        return (int) size.height;
    }

    public float width() {
        return size.width;
    }

    public float height() {
        return size.height;
    }

    private void setCoords(float srcX, float srcY, float srcWidth, float srcHeight) {
        float u0 = srcX * unitScale / potWidth;
        float v0 = srcY * unitScale / potHeight;
        float u1 = (srcX + srcWidth) * unitScale / potWidth;
        float v1 = (srcY + srcHeight) * unitScale / potHeight;
        coords[0] = u0;
        coords[1] = v0;
        coords[2] = u0;
        coords[3] = v1;
        coords[4] = u1;
        coords[5] = v0;
        coords[6] = u1;
        coords[7] = v1;
    }

    /**
     * Draws the source rectangle into the rectangle at x, y of the given size.
     */
    public void draw(float x, float y, float width, float height, float srcX, float srcY,
            float srcWidth, float srcHeight, int flags) {
        if (textureId == 0) {
            return;
        }
        vertices[0] = x;
        vertices[1] = y;
        vertices[2] = x;
        vertices[3] = y + height;
        vertices[4] = x + width;
        vertices[5] = y;
        vertices[6] = x + width;
        vertices[7] = y + height;
        setCoords(srcX, srcY, srcWidth, srcHeight);
        drawArrays(vertices, GL10.GL_TRIANGLE_STRIP);
    }

    /**
     * Draws the source rectangle onto a quad whose corners run top-left, bottom-left,
     * bottom-right, top-right (as Prefs.rotateQuad turns them).
     */
    public void drawQuad(float[] quad, float srcX, float srcY, float srcWidth, float srcHeight, int flags) {
        if (textureId == 0) {
            return;
        }
        setCoords(srcX, srcY, srcWidth, srcHeight);
        float u1 = coords[4];
        float v1 = coords[3];
        coords[4] = u1;
        coords[5] = v1;
        coords[6] = u1;
        coords[7] = coords[1];
        drawArrays(quad, GL10.GL_TRIANGLE_FAN);
    }

    private void drawArrays(float[] corners, int mode) {
        GameController.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GameController.gl.glVertexPointer(2, GL10.GL_FLOAT, 0, renderer.fillVertexBuffer(corners));
        GameController.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, renderer.fillTextureBuffer(coords));
        GameController.gl.glDrawArrays(mode, 0, 4);
    }

    public void release() {
        if (textureId != 0 && GameController.gl != null) {
            GameController.gl.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = 0;
        bitmap = null;
    }

    /**
     * Uploads the kept image again, after the GL context was lost.
     */
    public void reload(Context context) {
        if (bitmap != null) {
            upload();
        }
    }
}
