/*
 * Stand-in for the Adfurikun SDK's interstitials (not served by any registry here). Each
 * addIntersAdSetting adds a setting (index 0, 1, ... in order) that has loaded once the main
 * thread has run. A show opens nothing outside the app: it puts up a plain dialog in the
 * activity with the setting's title, its button and, when given, its custom button. Closing it
 * (the button, Back) reports closed; the custom button reports that button instead. The shown
 * setting loads again for the next show. The frequency and max values are kept, not acted on.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;

import standin.AdBox;

public class AdfurikunIntersAd {
	private static class Setting {
		final String appId;
		final String title;
		final int frequency;
		final int max;
		final String button;
		final String customButton;
		boolean loaded = false;

		Setting(String appId, String title, int frequency, int max, String button, String customButton) {
			this.appId = appId;
			this.title = title;
			this.frequency = frequency;
			this.max = max;
			this.button = button;
			this.customButton = customButton;
		}
	}

	private static final ArrayList<Setting> settings = new ArrayList<Setting>();

	public static void addIntersAdSetting(Activity activity, String appId, String title, int frequency, int max,
			String button, String customButton) {
		Setting setting = new Setting(appId, title, frequency, max, button, customButton);
		settings.add(setting);
		load(setting);
	}

	private static void load(final Setting setting) {
		AdBox.postToMain(() -> setting.loaded = true);
	}

	public static boolean isLoadFinished(int index) {
		return index >= 0 && index < settings.size() && settings.get(index).loaded;
	}

	public static void showIntersAd(Activity activity, final int index, final AdfurikunIntersAdListener listener) {
		if (!isLoadFinished(index)) return;
		final Setting setting = settings.get(index);
		setting.loaded = false;
		Log.i("AdfurikunIntersAd", "shown: " + index + " " + setting.appId);
		final boolean[] custom = {false};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(setting.title)
				.setMessage("Adfurikun")
				.setPositiveButton(setting.button, null)
				.setOnDismissListener(d -> {
					load(setting);
					if (listener == null) return;
					if (custom[0]) listener.onIntersAdCustomButton(index);
					else listener.onIntersAdClose(index);
				});
		if (setting.customButton != null && setting.customButton.length() > 0)
			builder.setNeutralButton(setting.customButton, (d, which) -> custom[0] = true);
		builder.show();
	}

	public static void adfurikunIntersAdFinalizeAll() {
		settings.clear();
	}
}
