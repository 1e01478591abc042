/*
 * OK handler for the dialog built by ErrorDialogTask: it zeroes the screen's idle and frame
 * counters, resumes the save store and flags the resources for a refresh.
 */
package jp.brironor;

import android.content.DialogInterface;

class ErrorDialogClickListener
		implements DialogInterface.OnClickListener
{

	final ErrorDialogTask task;

	ErrorDialogClickListener(ErrorDialogTask task)
	{
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		task.screen.idleTimer = 0;
		task.screen.frameCount = 0;
		task.screen.saveStore.resume();
		task.screen.resources.refreshRequested = true;
	}
}
