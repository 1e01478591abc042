/*
 * Contract for showing, hiding, enabling and disabling a player's on-screen controls.
 */
package jp.co.a.a.b.a.a.video;

public interface ViewControls {
    void showControls();

    void hideControls();

    void enableControls();

    void disableControls();
}
