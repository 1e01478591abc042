package jp.co.vendor.sdk.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewUtils {
	public static int dpToPx(int dp, Context context) {
		// E.g. 50 dp at density 1.5 gives 75 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Silences the deprecation warning for setBackgroundDrawable on the older branch.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		// setBackground came in API 16; the manifest still allows older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Has the view measured and drawn again.
	 */
	public static void resetLayout(View view) {
		// requestLayout measures again; invalidate redraws even when the size is unchanged.
		view.requestLayout();
		view.invalidate();
	}
}
