/*
 * Three-button dialog that records the choice in challengeState and saves after each one: negative
 * writes -1, neutral writes 1, and positive writes 10 when online or 1 when offline.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;

class SlotMenuButton extends AlertTask
{

	final GameScreen host;

	SlotMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onNegative()
	{
		host.challengeState = -1;
		host.saveData();
	}

	@Override
	public void onPositive()
	{
		if (host.saveStore.isOnline())
		{
			int i;
			// Prefers the slot at GameScreen.bannerTimer, which must be a valid index into slots;
			// 3 means no slot chosen yet. For example, bannerTimer 2 with slots 2 and 0 empty and
			// slot 1 filled ends with i = 1.
			if (host.cards.slots[GameScreen.bannerTimer] != null)
			{
				i = GameScreen.bannerTimer;
			} else
			{
				i = 3;
			}
			if (i == 3)
			{
				// fall back to the first filled slot, 3 if none
				for (i = 0; i < 3 && host.cards.slots[i] == null; i++)
				{
				}
			}
			// With no filled slot, the resources prepare the fallback before the save store opens
			// it.
			if (i == 3)
			{
				host.resources.prepareFallback();
				host.saveStore.openFallback();
			} else
			{
				host.cards.show(i);
			}
			host.challengeState = 10;
			host.saveData();
		} else
		{
			host.saveStore.showOfflineMessage();
			host.challengeState = 1;
			host.saveData();
		}
	}

	@Override
	public void onNeutral()
	{
		host.challengeState = 1;
		host.saveData();
	}
}
