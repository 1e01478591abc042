/*
 * Runs on a thread that FontRenderer.setup starts. It sets the renderer's scale to 2.3 when the
 * name recorded by setup is non-empty and differs from the scene manager's package name.
 */
package jp.obdeTia;

class FontReloadTask implements Runnable {
	final FontRenderer renderer;

	FontReloadTask(FontRenderer fontRenderer) {
		renderer = fontRenderer;
	}

	// パッケージ名が一致しない場合は表示倍率を変更する
	@Override
	public void run() {
		if (renderer.currentFontName != null &&
				renderer.currentFontName.length() != 0 &&
				!renderer.host.sceneManager.packageName.equals(renderer.currentFontName)) {
			renderer.scale = 2.3F;
		}
	}
}
