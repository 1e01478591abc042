/*
 * Shows either a static drawable stretched to its bounds or a looping Movie, and carries the ad
 * data that AdClickListener reads on touch. In Movie mode, each onDraw picks the frame from
 * elapsed time, scales it when setDrawSize was called, and requests the next draw.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

class AnimatedImageView extends ImageView {

    /**
     * Set by AdClickListener on the first touch, and cleared by TitleUpperBanner.addIconView when
     * the view is shown again.
     */
    boolean clicked = false;

    public GameController host = null;
    public String adId = "";
    public String slot = "";
    /**
     * -1 means no size was set, and the movie is drawn at its own size.
     */
    private int drawWidth = -1;
    private int drawHeight = -1;
    private Movie movie;
    private long startTime;

    public AnimatedImageView(Context context, Movie movie, String url) {
        super(context);
        this.movie = movie;
        setupClick(context, url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
    }

    public AnimatedImageView(Context context, Drawable drawable, String url) {
        super(context);
        setImageDrawable(drawable);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setupClick(context, url);
    }

    private void setupClick(Context context, String url) {
        setClickable(true);
        this.setOnTouchListener(new AdClickListener(this, context, url));
    }

    public void setDrawSize(int width, int height) {
        drawWidth = width;
        drawHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            // Zero marks the first drawn frame, and elapsed time counts from it.
            if (startTime == 0)
                startTime = now;
            int duration = movie.duration();
            int relTime = 0;
            if (duration != 0)
                relTime = (int) ((now - startTime) % duration);
            movie.setTime(relTime);
            if (drawWidth != -1) {
                float rw = drawWidth * 1.000f;
                float rh = drawHeight * 1.000f;

                // Scales each axis on its own, e.g. drawWidth 140 on a 70-wide movie scales x by
                // 2.
                if (movie.width() != 0 && movie.height() != 0) canvas.scale(rw / movie.width(), rh / movie.height());
            }
            movie.draw(canvas, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                this.postInvalidateOnAnimation();
            else
                this.invalidate();

            try {
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
            }
        }
    }
}
