/*
 * Gesture state shared through GameController.touchState; -99999 marks a position as unset and is
 * restored on each pointer up, and pointerId -1 means no pointer.
 */
package jp.obdeTia;

public class TouchState {
    public float downX = -99999.0f;
    public float downY = -99999.0f;
    public float lastX = -99999.0f;
    public float lastY = -99999.0f;
    public float startX = -99999.0f;
    public float startY = -99999.0f;
    public float tapX = -99999.0f;
    public float tapY = -99999.0f;
    public boolean isTapped = false;
    public int pointerId = -1;
    public float velocityX = 0.0f;
    public float velocityY = 0.0f;
}
