/*
 * Snapshot of a MotionEvent: raw action, pointer count and world-coordinate points.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class TouchEvent {
    ArrayList<TouchPoint> points = new ArrayList<TouchPoint>();
    int action;
    int pointerCount;
}
