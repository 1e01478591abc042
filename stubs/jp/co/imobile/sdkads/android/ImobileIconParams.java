/*
 * Stand-in for i-mobile's icon settings (the i-mobile SDK, not served by any registry here):
 * how many icons ImobileSdkAd.showAd puts in the container, their size in dp and title colour.
 */
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {
	int iconNumber = 4;
	int iconSize = 57;
	String titleFontColor = "#FFFFFF";
	boolean titleShadow = false;

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setIconTitleFontColor(String color) {
		titleFontColor = color;
	}

	public void setIconTitleShadowEnable(boolean enable) {
		titleShadow = enable;
	}
}
