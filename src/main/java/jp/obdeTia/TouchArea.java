package jp.obdeTia;

/**
 * A touchable rectangle in the controller's touch list (GameController.markTouchHit): the phase
 * last seen inside it, and whether the phase it waits for has come.
 */
public class TouchArea extends ListNode {
    public boolean enabled = true;
    public int x;
    public int y;
    public int width;
    public int height;
    public int hitTimer = 0;
    /**
     * -1 until a phase has been seen inside the area.
     */
    public int touchPhase = -1;
    public int triggerPhase = 0;
    public int cooldown = 0;
    public boolean triggered = false;
}
