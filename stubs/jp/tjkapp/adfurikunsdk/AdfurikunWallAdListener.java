/*
 * Stand-in for the Adfurikun SDK's offer-wall listener (not served by any registry here):
 * told when the wall has closed.
 */
package jp.tjkapp.adfurikunsdk;

public interface AdfurikunWallAdListener {
	void onWallAdClose();
}
