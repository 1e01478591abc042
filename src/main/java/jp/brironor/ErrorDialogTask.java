/*
 * Runnable that shows a non-cancelable network-error alert, in Japanese or English by the locale
 * flag, whose single OK button is handled by ErrorDialogClickListener.
 */
package jp.brironor;

import android.app.AlertDialog;

import jp.obdeTia.GameController;

class ErrorDialogTask implements Runnable
{

	final GameScreen screen;

	ErrorDialogTask(GameScreen screen)
	{
		this.screen = screen;
	}

	/**
	 * Creates and shows a dialog, so it must run on the activity's UI thread.
	 */
	public void run()
	{
		String title;
		String message;
		if (GameController.isJapanese)
		{
			title = "通信エラー";
			message = "商品の読み込みに失敗しました";
		} else
		{
			title = "Network Error";
			message = "Network Error";
		}
		(new AlertDialog.Builder(screen.controller.activity)).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("OK", new ErrorDialogClickListener(this)).create().show();
	}
}
