/*
 * Forwards a tap on the sound button to the layout controller's onSoundToggle, which
 * VideoAdController leaves empty.
 */
package jp.co.a.a.b.a.a.video;

import android.view.View;

class SoundToggleClickListener implements View.OnClickListener {

	final AdLayout layout;

	SoundToggleClickListener(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.controller.onSoundToggle();
	}
	
}
