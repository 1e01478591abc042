/*
 * Tracks a running value as a list of upward steps and checks totals against stored counters.
 * record and reset keep value and deltas consistent, isWithinTolerance compares an expected total
 * with the sum of deltas, and checkScore compares a level with counters summed from prefs.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class ScoreTracker {
    final BaseScene context;
    public int value;
    public ArrayList deltas;

    public ScoreTracker(BaseScene scene) {
        context = scene;
        deltas = new ArrayList();
    }

    /**
     * Walks the named prefs node, adding the int value of each item until next returns null, then
     * closes it; a missing node gives 0.
     */
    public int sumRecords(String linkName) {
        Node2 node = context.prefs.open(linkName);
        int sum = 0;
        if (node != null) {
            Number n;
            while ((n = context.prefs.next(node)) != null) {
                sum += n.intValue();
            }
            context.prefs.close(node);
        }
        return sum;
    }

    public void reset() {
        deltas.clear();
        value = 0;
    }

    // Stores the increase since the last value; a lower value only moves the baseline.
    public void record(int newValue) {
        if (newValue < value) {
            value = newValue;
        }
        // Example: value 10, record(15) adds 5; then record(12) only resets value to 12, with no
        // delta added.
        if (newValue != value) {
            deltas.add(newValue - value);
            value = newValue;
        }
    }

    /**
     * The level is stored in checkResults only for slots below checkSlotCount, but the comparison
     * with the summed "GAMECENTER_CHECK_NO_" counter runs for any slot.
     */
    public boolean checkScore(int level, int slot) {
        if (slot < context.settings.checkSlotCount) {
            context.rankView.checkResults[slot] = level;
        }
        return level == sumRecords("GAMECENTER_CHECK_NO_" + slot);
    }

    // True when expected differs from the summed deltas by at most a tenth of that sum.
    public boolean isWithinTolerance(int expected) {
        boolean isClose = false;
        int sum = 0;
        for (int i = 0; i < deltas.size(); i++) {
            sum += (Integer) deltas.get(i);
        }
        // sum / 10 uses integer division: for a sum of 100, an expected value of 108 passes (8 <=
        // 10); for a sum of 9 the tolerance is 0, so only an exact match passes.
        if (BaseScene.abs((float) (expected - sum)) <= (sum / 10)) {
            isClose = true;
        }
        return isClose;
    }
}
