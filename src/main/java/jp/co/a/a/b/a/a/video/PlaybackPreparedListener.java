package jp.co.a.a.b.a.a.video;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
	final BaseVideoController controller;

	PlaybackPreparedListener(BaseVideoController controller) {
		this.controller = controller;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The end frame is loaded first, then the other players are stopped, and then playback
		// starts.
		controller.showEndFrame();
		controller.stopOtherPlayers();
		controller.startPlayback(mp);
	}

}
