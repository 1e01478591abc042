/*
 * Forwards a tap on the replay button to the layout controller's onReplay.
 */
package jp.co.a.a.b.a.a.video;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {

	final AdLayout layout;

	ReplayClickListener(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.controller.onReplay();
	}
}
