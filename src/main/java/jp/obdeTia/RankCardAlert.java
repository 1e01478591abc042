/*
 * Alert task for the rank card whose negative choice sets the owner's discAlertStat to -1 in
 * memory.
 */
package jp.obdeTia;

class RankCardAlert extends AlertTask {
    final RankView owner;

    RankCardAlert(RankView rankView, String title, String message, String positiveText, String negativeText,
            String neutralText) {
        super(title, message, positiveText, negativeText, neutralText);
        owner = rankView;
    }

    @Override
    public void onNegative() {
        Prefs prefs = owner.saveStore;
        owner.discAlertStat = -1;
        // That -1 is also saved under rankCardDiscAlertStat, so the choice outlasts the current
        // session.
        prefs.saveInt("game_count", "rankCardDiscAlertStat", -1);
    }
}
