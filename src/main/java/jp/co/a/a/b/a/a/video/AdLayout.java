/*
 * Builds a black RelativeLayout for a video ad that stacks a poster image, an AdVideoView, a title
 * and three buttons, and sends every tap to the PlaybackController in the controller field.
 * Subclasses must call initViews once before setImage or hideImage, because both dereference
 * imageView. Children are added in creation order and RelativeLayout draws later children above
 * earlier ones, so setImage calls bringToFront to lift the image over the video. The image is
 * hidden by shrinking it to a 1x1 pixel rather than by changing its visibility, and the buttons
 * and title are created invisible.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.a.a.b.a.a.image.ImageLoader;
import jp.co.vendor.sdk.ads.media.videoad.widget.AdVideoView;
import jp.co.vendor.sdk.common.ui.ViewUtils;

/**
 * Default video view layout, it contains an image view and video view, as well
 * as a set of basic buttons.
 */
public class AdLayout extends RelativeLayout {
	/**
	 * Poster and end-frame image: a centred 1x1 pixel while hidden, stretched to fill the layout
	 * by setImage.
	 */
	protected ImageView imageView;
	protected AdVideoView mediaView;
	protected Button soundButton;
	protected Button closeButton;
	protected Button replayButton;
	protected TextView titleView;
	/**
	 * Target of every tap on the image and the buttons. It must be non-null before the user can
	 * tap, because those click listeners call it directly.
	 */
	protected PlaybackController controller;
	/**
	 * The same controller typed as the concrete class, which VideoAdView uses for calls outside
	 * the interface such as setVideoAd and startVideo.
	 */
	protected VideoAdController videoController;

	public AdLayout(Context c) {
		super(c);
	}

	/**
	 * 総てをレイアウトに張り付ける
	 */
	protected void initViews() {
		// Creation order fixes drawing order: the image is at the bottom, then the video, then the
		// title and buttons on top.
		setBackgroundColor(Color.BLACK);
		imageView = createImageView();
		mediaView = createMediaView();
		titleView = createTitleView();
		soundButton = createSoundButton();
		closeButton = createCloseButton();
		replayButton = createReplayButton();
	}

	protected void setImage(Drawable drawable) {
		imageView.setImageDrawable(null);
		// Replaces the 1x1 hidden size with full-size params, then moves the image above the
		// video, which was added after it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(drawable);
		imageView.setVisibility(View.VISIBLE);
		imageView.bringToFront();
		// Redraws immediately so the new drawable and the new child order appear together.
		invalidate();
	}

	protected ImageView createImageView() {
		ImageView imgv = new ImageView(getContext());
		// A centred 1x1 pixel is the hidden state; setImage replaces it and hideImage returns to a
		// 1x1 size.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				1, 1);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgv.setLayoutParams(layoutParams);
		imgv.setBackgroundColor(Color.BLACK);
		imgv.setOnClickListener(new ImageClickListener(this));
		addView(imgv);
		return imgv;
	}

	protected AdVideoView createMediaView() {
		// The callback given here forwards to controller.onClick, and skips the call while
		// controller is still null.
		AdVideoView mview = new AdVideoView(getContext(),
				new LayoutCompletionCallback(this));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mview.setLayoutParams(layoutParams);
		addView(mview);
		return mview;
	}

	protected Button createSoundButton() {
		Button soundButton = new Button(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.setMargins(10, 10, 10, 10);
		soundButton.setText("サウンド ON/OFF");
		soundButton.setLayoutParams(layoutParams);
		soundButton.setOnClickListener(new SoundToggleClickListener(this));
		soundButton.setVisibility(View.INVISIBLE);
		addView(soundButton);
		return soundButton;
	}

	protected Button createCloseButton() {
		Button button = new Button(getContext());
		// The close button is a 35 dp square converted to pixels for the screen density, while the
		// margins below are raw pixels.
		int h = ViewUtils.dpToPx(35, getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(h,
				h);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.setMargins(10, 10, 10, 10);
		Drawable d = ImageLoader.loadDrawable("close.png", getContext());
		ViewUtils.setBackground(button, d);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(new CloseClickListener(this));
		button.setVisibility(View.INVISIBLE);
		addView(button);
		return button;
	}

	protected Button createReplayButton() {
		Button replayButton = new Button(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.setMargins(10, 10, 10, 10);
		replayButton.setText("もっと見る");
		replayButton.setLayoutParams(layoutParams);
		replayButton.setOnClickListener(new ReplayClickListener(this));
		replayButton.setVisibility(View.INVISIBLE);
		addView(replayButton);

		return replayButton;
	}

	protected TextView createTitleView() {
		TextView title = new TextView(getContext());
		RelativeLayout.LayoutParams tlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tlayoutParams.setMargins(10, 10, 10, 10);
		title.setLayoutParams(tlayoutParams);
		title.setVisibility(View.INVISIBLE);
		addView(title);
		return title;
	}

	protected void hideImage() {
		// The new params carry no rules, so the image loses its centring and stays VISIBLE, but it
		// covers only one pixel.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(null);
	}

}
