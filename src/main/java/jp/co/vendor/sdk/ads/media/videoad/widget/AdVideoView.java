package jp.co.vendor.sdk.ads.media.videoad.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

import jp.co.talrolor.callback.Callback;

/**
 * Shows an ad video played through the player set on it. A tap is handed to the callback given
 * at construction; releasing the player is reported to the terminate listener.
 */
public class AdVideoView extends SurfaceView implements SurfaceHolder.Callback {
	private final Callback tapCallback;
	/**
	 * Null until setMediaPlayer and again after release.
	 */
	private MediaPlayer player;
	private MediaPlayer.OnErrorListener errorListener;
	private Callback terminateListener;
	private float aspect;
	/** The surface to draw on, while there is one. */
	private SurfaceHolder surface;

	public AdVideoView(Context context, Callback tapCallback) {
		super(context);
		this.tapCallback = tapCallback;
		getHolder().addCallback(this);
	}

	public void setMediaPlayer(MediaPlayer player) {
		this.player = player;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		// Kept so play's deferred error report reaches it even when set before the player.
		errorListener = listener;
		if (player != null) {
			player.setOnErrorListener(listener);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Not kept: these two listeners do nothing unless a player is already set.
		if (player != null) {
			player.setOnPreparedListener(listener);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (player != null) {
			player.setOnCompletionListener(listener);
		}
	}

	public void setOnTerminateListener(Callback listener) {
		terminateListener = listener;
	}

	/**
	 * Prepares the video at uri (a URL or a file path) with the extra request headers; the
	 * prepared listener starts it. A source that can't be opened goes to the error listener.
	 */
	public void play(String uri, boolean sound, HashMap extra, float aspect) {
		this.aspect = aspect;
		setVisibility(VISIBLE);
		requestLayout();
		try {
			// With no player set these calls throw, and that too goes to the error listener.
			player.setDataSource(getContext(), Uri.parse(uri), extra);
			player.setVolume(sound ? 1.0f : 0.0f, sound ? 1.0f : 0.0f);
			// Without a surface yet, surfaceCreated attaches it when it comes.
			if (surface != null) {
				player.setDisplay(surface);
			}
			player.prepareAsync();
		} catch (Exception e) {
			// Reported after play returns, as the player reports its own errors.
			post(new Runnable() {
				public void run() {
					if (errorListener != null) {
						// The extra code is 0.
						errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	/**
	 * Hides the last frame.
	 */
	public void clear() {
		setVisibility(INVISIBLE);
	}

	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public void release() {
		if (player != null) {
			player.release();
			// Nulled so a second release does nothing and the terminate listener runs once per
			// player.
			player = null;
			if (terminateListener != null) {
				terminateListener.completionBlock();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the video's width:height within the space given.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (aspect > 0) {
			// E.g. width 900 with aspect 1.5 asks for 600; resolveSize keeps it within the height
			// spec. An aspect of 0 keeps the default height.
			height = resolveSize(Math.round(width / aspect), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tapCallback != null) {
			tapCallback.completionBlock();
		}
		// Consumes every touch so ACTION_UP arrives; only ACTION_UP counts as a tap.
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so play does not hand the player a destroyed surface.
		surface = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
