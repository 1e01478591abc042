/*
 * Part of the ad-network stand-ins in stubs/ (no SDK behind it): the plain view every stand-in
 * ad shows, a solid box with the network's name as a word on it. It stays empty until its ad
 * has loaded, so a picture of the window shows which loads went through.
 */
package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdBox extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int boxColor;
	private String word;
	private int wordColor = Color.WHITE;
	private int widthDp;
	private int heightDp;
	private boolean loaded = false;

	public AdBox(Context context, int boxColor, String word, int widthDp, int heightDp) {
		super(context);
		this.boxColor = boxColor;
		this.word = word;
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	/** Runs r on the main thread, as the SDKs deliver their callbacks. */
	public static void postToMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The ad has arrived: from now on the box is drawn. */
	public void setLoaded() {
		loaded = true;
		invalidate();
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
		invalidate();
	}

	public void setWordColor(int color) {
		wordColor = color;
		invalidate();
	}

	public void setWordShadow(boolean shadow) {
		if (shadow) paint.setShadowLayer(2, 1, 1, Color.BLACK);
		else paint.clearShadowLayer();
		invalidate();
	}

	public void setBoxSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (widthDp * density), widthSpec),
				resolveSize((int) (heightDp * density), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded) return;
		canvas.drawColor(boxColor);
		paint.setColor(wordColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(getHeight() / 3f, getWidth() / (word.length() * 0.6f + 1)));
		canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
