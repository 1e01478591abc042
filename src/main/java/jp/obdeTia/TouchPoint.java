/*
 * One pointer position in world coordinates, made by GameController.newTouchPoint.
 */
package jp.obdeTia;

public class TouchPoint {
    public float x;
    public float y;

    TouchPoint(float px, float py) {
        this.x = px;
        this.y = py;
    }
}
