package jp.brironor;

import jp.obdeTia.AlertTask;

class UnlockMenuButton extends AlertTask
{

	final GameScreen host;

	UnlockMenuButton(GameScreen host, String s, String s1, String s2, String s3, String s4)
	{
		super(s, s1, s2, s3, s4);
		this.host = host;
	}

	@Override
	public void onPositive()
	{
		host.soundPlayer.play(1107);
		host.purchase.unlocked[host.itemOrder[host.selIndex]] = true;
		host.restoreTempStage(host.itemOrder[host.selIndex]);
	}
}
