package jp.brironor;

import android.content.DialogInterface;

class ErrorDialogClickListener
		implements DialogInterface.OnClickListener
{

	final ErrorDialogTask parent;

	ErrorDialogClickListener(ErrorDialogTask errordialogtask)
	{
		parent = errordialogtask;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		parent.listener.idleTimer = 0;
		parent.listener.frameCount = 0;
		parent.listener.saveStore.resume();
		parent.listener.resources.refreshRequested = true;
	}
}
