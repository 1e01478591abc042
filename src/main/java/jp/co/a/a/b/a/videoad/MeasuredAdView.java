/*
 * A VideoAdView whose measure pass rebuilds each incoming spec and passes it both to
 * setMeasuredDimension and to the parent class's onMeasure.
 */
package jp.co.a.a.b.a.videoad;

import android.content.Context;

import jp.co.a.a.b.a.a.video.VideoAdView;

public class MeasuredAdView extends VideoAdView {

	public MeasuredAdView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int boundWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int boundHeight = MeasureSpec.getSize(heightMeasureSpec);
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specWidth = 0;
		int specHeight = 0;
		
        // Every branch rebuilds the spec from its own size and mode, so for any of the three modes
        // the result equals the input; e.g. 1080 with EXACTLY comes back as 1080 with EXACTLY.
        // Only a mode outside these three would leave 0.
        if (specModeWidth == MeasureSpec.EXACTLY) {
        	specWidth = MeasureSpec.makeMeasureSpec(boundWidth, specModeWidth);
        }
        else if (specModeWidth == MeasureSpec.UNSPECIFIED) {
        	specWidth = MeasureSpec.makeMeasureSpec(boundWidth, specModeWidth);
        }
        else if (specModeWidth == MeasureSpec.AT_MOST) {
        	specWidth = MeasureSpec.makeMeasureSpec(boundWidth, specModeWidth);
        }
        
        if (specModeHeight == MeasureSpec.EXACTLY) {
        	specHeight = MeasureSpec.makeMeasureSpec(boundHeight, specModeHeight);
        }
        else if (specModeHeight == MeasureSpec.UNSPECIFIED) {
        	specHeight = MeasureSpec.makeMeasureSpec(boundHeight, specModeHeight);
        }
        else if (specModeHeight == MeasureSpec.AT_MOST) {
        	specHeight = MeasureSpec.makeMeasureSpec(boundHeight, specModeHeight);
        }
		
        setMeasuredDimension(specWidth, specHeight);
        
        super.onMeasure(specWidth, specHeight);
    }
}
