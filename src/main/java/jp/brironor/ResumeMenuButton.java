/*
 * Positive button: online, it sets the screen's frozen flag; offline, it goes straight to the
 * result screen through goToResult.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;

class ResumeMenuButton extends AlertTask
{

	final GameScreen host;

	ResumeMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onPositive()
	{
		if (host.saveStore.isOnline())
		{
			host.frozen = true;
		} else
		{
			host.goToResult();
		}
	}
}
