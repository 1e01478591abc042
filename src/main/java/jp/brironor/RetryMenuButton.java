/*
 * Negative button: when slot 1 has an assigned index, meaning one that is not negative, it shows
 * that card and saves if online, or shows the offline message if not; otherwise it only sets
 * hasLoaded.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;

class RetryMenuButton extends AlertTask
{

	final GameScreen host;

	RetryMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onNegative()
	{
		if (host.cards.slotIndices[1] >= 0)
		{
			if (host.saveStore.isOnline())
			{
				host.cards.show(1);
				host.saveData();
			} else
			{
				host.saveStore.showOfflineMessage();
			}
		} else
		{
			host.hasLoaded = true;
		}
	}
}
