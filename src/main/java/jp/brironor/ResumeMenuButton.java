package jp.brironor;

import jp.obdeTia.AlertTask;

class ResumeMenuButton extends AlertTask
{

	final GameScreen host;

	ResumeMenuButton(GameScreen host, String s, String s1, String s2, String s3, String s4)
	{
		super(s, s1, s2, s3, s4);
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
