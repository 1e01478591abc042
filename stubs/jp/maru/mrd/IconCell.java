/*
 * Stand-in for the maru "mrd" icon SDK's IconCell (not served by any registry here): one icon,
 * a solid box with "mrd" and the number of the ad it shows on it, filled by its IconLoader.
 */
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;

import standin.AdBox;

public class IconCell extends AdBox {
	private int adNumber = 0;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, 0xff7b3fb5, "mrd", 57, 57);
	}

	public void addToIconLoader(IconLoader loader) {
		loader.add(this);
	}

	public void setTitleColor(int color) {
		setWordColor(color);
	}

	void nextAd() {
		adNumber++;
		setWord("mrd " + adNumber);
		setLoaded();
	}
}
