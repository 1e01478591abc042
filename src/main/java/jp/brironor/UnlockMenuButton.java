/*
 * Positive button: plays a sound, marks the selected item unlocked and restores its temporary
 * stage; itemOrder maps the selection position selIndex to the item id used for both.
 */
package jp.brironor;

import jp.obdeTia.AlertTask;

class UnlockMenuButton extends AlertTask
{

	final GameScreen host;

	UnlockMenuButton(GameScreen host, String title, String message, String positiveText, String negativeText, String neutralText)
	{
		super(title, message, positiveText, negativeText, neutralText);
		this.host = host;
	}

	@Override
	public void onPositive()
	{
		host.soundPlayer.play(1107);
		host.unlocks.unlocked[host.itemOrder[host.selIndex]] = true;
		host.restoreTempStage(host.itemOrder[host.selIndex]);
	}
}
