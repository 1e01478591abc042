/*
 * Loads an image by path, either as a Bitmap or as a Drawable built from that Bitmap for a given
 * Context.
 */
package jp.co.a.a.b.a.a.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import jp.co.adkit.sdk.core.graphics.ImageDecoder;
import jp.co.talrolor.util.StringHelper;

public class ImageLoader {
    public static Bitmap loadBitmap(String path) {
        // The second argument is this class's package with dots replaced by slashes plus a
        // trailing slash, here "jp/co/a/a/b/a/a/image/".
        return ImageDecoder.decodeBitmap(path, StringHelper.replaceText(ImageLoader.class.getPackage().getName(), ".", "/") + "/");
    }

    public static Drawable loadDrawable(String path, Context context) {
        return ImageDecoder.toDrawable(loadBitmap(path), context);
    }
}
