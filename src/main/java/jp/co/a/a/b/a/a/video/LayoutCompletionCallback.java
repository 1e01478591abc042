/*
 * Given to the AdVideoView at creation. On completion it runs the base step, then calls
 * controller.onClick if a controller is set.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

class LayoutCompletionCallback extends Callback {

	final AdLayout layout;

	LayoutCompletionCallback(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public void completionBlock() {
		super.completionBlock();
		if (layout.controller != null) {
			layout.controller.onClick();
		}
	}

}
