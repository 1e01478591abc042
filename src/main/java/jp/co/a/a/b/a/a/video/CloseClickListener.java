/*
 * Forwards a tap on the layout's close button to its controller's onClose.
 */
package jp.co.a.a.b.a.a.video;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final AdLayout layout;

	CloseClickListener(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.controller.onClose();
	}
}
