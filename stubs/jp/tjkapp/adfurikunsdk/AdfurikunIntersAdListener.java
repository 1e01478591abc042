/*
 * Stand-in for the Adfurikun SDK's interstitial listener (not served by any registry here):
 * the type the shell's AdTracker implements. An interstitial reports either that it was
 * closed or that its custom button (the one named last in addIntersAdSetting) was pressed.
 */
package jp.tjkapp.adfurikunsdk;

public interface AdfurikunIntersAdListener {
	void onIntersAdClose(int index);

	void onIntersAdCustomButton(int index);
}
