/*
 * Dialog about the game's Twitter account that keeps its state in bonusB: declining, or opening
 * the page while online, sets it to -1, and neutral adds 50 (10 becomes 60). Every choice that
 * changes it also saves.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;
import jp.obdeTia.GameController;

class TwitterMenuButton extends AlertTask
{

	final GameScreen host;

	TwitterMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onNegative()
	{
		host.bonusB = -1;
		host.saveData();
	}

	@Override
	public void onPositive()
	{
		if (host.saveStore.isOnline())
		{
			// The page depends on the language flags: Japanese is checked before Korean, and any
			// other language gets the third page.
			if (GameController.isJapanese)
			{
				host.saveStore.openUrl("http://twitter.com/example_dev_J");
			} else if (GameController.isKorean)
			{
				host.saveStore.openUrl("http://twitter.com/example_dev_K");
			} else
			{
				host.saveStore.openUrl("http://twitter.com/example_dev_E");
			}
			host.bonusB = -1;
			host.saveData();
		} else
		{
			host.saveStore.showOfflineMessage();
		}
	}

	@Override
	public void onNeutral()
	{
		host.bonusB += 50;
		host.saveData();
	}
}
