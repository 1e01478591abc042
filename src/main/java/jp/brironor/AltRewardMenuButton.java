/*
 * Positive button: online, it sets reward fields on the GameScreen, saves them and then opens the
 * store page; offline, it only shows the offline message and changes nothing.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;

class AltRewardMenuButton extends AlertTask
{

	final GameScreen host;

	AltRewardMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onPositive()
	{
		if (host.saveStore.isOnline())
		{
			// The values are saved before openUrl runs, so they are stored whatever opening the
			// page does.
			host.idleTime = 30;
			host.bonusA = 1;
			host.finalStage = 100;
			host.saveData();
			host.saveStore.openUrl(host.controller.storeUrl + host.resources.storePath);
		} else
		{
			host.saveStore.showOfflineMessage();
		}
	}
}
