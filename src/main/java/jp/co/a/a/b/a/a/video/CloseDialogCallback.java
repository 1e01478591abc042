/*
 * Receives the Intent from a close-system-dialogs broadcast, passes it to the base
 * completionBlock, then has the controller restart, which stops playback.
 */
package jp.co.a.a.b.a.a.video;

import android.content.Intent;

import jp.co.talrolor.callback.Callback;

class CloseDialogCallback extends Callback {

	final BaseVideoController controller;

	CloseDialogCallback(BaseVideoController controller) {
		this.controller = controller;
	}

	public void onCloseDialog(Intent intent) {
		super.completionBlock(intent);
		controller.restartOnDialog();
	}

	@Override
	public void completionBlock(Object obj) {
		onCloseDialog((Intent) obj);
	}
}
