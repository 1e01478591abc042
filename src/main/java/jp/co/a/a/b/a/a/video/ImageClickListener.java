/*
 * Logs each tap on the poster image, then forwards it to the layout's controller as onClick.
 */
package jp.co.a.a.b.a.a.video;

import android.view.View;

import jp.co.talrolor.log.DebugLog;

class ImageClickListener implements View.OnClickListener {

	final AdLayout layout;

	ImageClickListener(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		DebugLog.log("ログ _replaceImageView onClick()");
		layout.controller.onClick();
	}
	
}
