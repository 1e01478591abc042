/*
 * Stand-in for the maru "mrd" icon SDK's IconLoader (not served by any registry here): it
 * loads the icon cells added to it. While loading, every cell gets an ad at once and a new one
 * each refresh interval (seconds), on the main thread; stopLoading stops that.
 */
package jp.maru.mrd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class IconLoader {
	private final ArrayList<IconCell> cells = new ArrayList<IconCell>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int refreshInterval = 60;
	private boolean loading = false;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			if (!loading) return;
			for (IconCell cell : cells) cell.nextAd();
			handler.postDelayed(this, refreshInterval * 1000L);
		}
	};

	public IconLoader(String mediaCode, Activity activity) {
	}

	void add(IconCell cell) {
		cells.add(cell);
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void startLoading() {
		if (loading) return;
		loading = true;
		handler.post(refresh);
	}

	public void stopLoading() {
		loading = false;
		handler.removeCallbacks(refresh);
	}
}
