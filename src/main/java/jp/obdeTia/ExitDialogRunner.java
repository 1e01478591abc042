package jp.obdeTia;

/**
 * Posted to the UI thread to show the exit confirmation; it stores the dialog so onStop can remove
 * it.
 */
class ExitDialogRunner implements Runnable {
    final GameController game;
    private final String message;

    ExitDialogRunner(GameController game, String message) {
        this.game = game;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.game.exitDialog = new ExitConfirmDialog(this, this.message);
        android.support.v4.app.FragmentTransaction beginTransaction =
                this.game.activity.getSupportFragmentManager().beginTransaction();
        beginTransaction.add(this.game.exitDialog, null);
        beginTransaction.commit();
    }
}
