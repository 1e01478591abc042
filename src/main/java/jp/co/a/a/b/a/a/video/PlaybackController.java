package jp.co.a.a.b.a.a.video;

/**
 * What the layout's buttons and taps ask of the controller.
 */
public interface PlaybackController {
	void onClose();

	void onClick();

	void onReplay();

	void onSoundToggle();
}
