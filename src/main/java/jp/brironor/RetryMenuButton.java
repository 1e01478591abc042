package jp.brironor;

import jp.obdeTia.AlertTask;

class RetryMenuButton extends AlertTask
{

	final GameScreen host;

	RetryMenuButton(GameScreen host, String s, String s1, String s2, String s3, String s4)
	{
		super(s, s1, s2, s3, s4);
		this.host = host;
	}

	@Override
	public void onNegative()
	{
		if (host.cardRenderer.slotIndices[1] >= 0)
		{
			if (host.saveStore.isOnline())
			{
				host.cardRenderer.show(1);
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
