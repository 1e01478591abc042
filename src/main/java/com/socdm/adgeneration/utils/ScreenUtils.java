/*
 * Gives layout constants and display sizes in pixels, preferring an activity's visible window
 * frame over the full display metrics.
 */
package com.socdm.adgeneration.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class ScreenUtils
{
    /**
     * ウィンドウの幅・高さの指定 (画面いっぱい)
     */
    public static int layoutMode()
    {
        // Both this and matchParent return MATCH_PARENT (-1).
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static int matchParent()
    {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 画面全体の大きさ (px)
     */
    public static Point getScreenSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * アプリのウィンドウが使える大きさ (px)。ステータスバーの分を除きます
     */
    public static Point getWindowSize(Context context)
    {
        Point size = getScreenSize(context);
        if (context instanceof Activity)
        {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Before layout the frame can be empty, and the display size is then kept; a context
            // that is not an activity always gets the display size.
            if (frame.width() > 0 && frame.height() > 0)
            {
                size.set(frame.width(), frame.height());
            }
        }
        return size;
    }

    public static int dpToPx(Resources resources, int dp)
    {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // rounded to 5.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
