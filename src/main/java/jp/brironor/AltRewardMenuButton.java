package jp.brironor;

import jp.obdeTia.AlertTask;

class AltRewardMenuButton extends AlertTask
{

	final GameScreen host;

	AltRewardMenuButton(GameScreen host, String s, String s1, String s2, String s3, String s4)
	{
		super(s, s1, s2, s3, s4);
		this.host = host;
	}

	@Override
	public void onPositive()
	{
		if (host.saveStore.isOnline())
		{
			host.idleTime = 30;
			host.bonusA = 1;
			host.finalStage = 100;
			host.saveData();
			host.saveStore.openUrl((new StringBuilder(String.valueOf(host.config.storeUrl))).append(host.resources.storePath)
					.toString());
		} else
		{
			host.saveStore.showOfflineMessage();
		}
	}
}
