/*
 * Posted to the UI thread by GameController.onKeyDown; run creates the exit dialog with the stored
 * message, records it as the controller's exitDialog and shows it through an untagged fragment
 * transaction.
 */
package jp.obdeTia;

class ExitDialogRunner implements Runnable {
    final GameController owner;
    private final String message;

    ExitDialogRunner(GameController gameController, String str) {
        this.owner = gameController;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.exitDialog = new ExitConfirmDialog(this, this.message);
        android.support.v4.app.FragmentTransaction beginTransaction =
                this.owner.activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(this.owner.exitDialog, null);
        beginTransaction.commit();
    }
}
