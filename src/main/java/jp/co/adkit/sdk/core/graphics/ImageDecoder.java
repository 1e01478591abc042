package jp.co.adkit.sdk.core.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jp.co.a.a.a.resources.ResourceUtil;

/**
 * Turns image files, bytes and classpath resources into drawables and puts them on views.
 */
public class ImageDecoder {
	/**
	 * Null when the resource is missing or can't be decoded.
	 */
	public static Bitmap decodeBitmap(String name, String prefix) {
		InputStream stream = ResourceUtil.openResource(name, prefix);
		if (stream == null) {
			return null;
		}
		try {
			// decodeStream returns null for data it can't decode; the finally closes the stream
			// even when decoding throws, and a failing close is ignored.
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public static Drawable toDrawable(Bitmap bitmap, Context context) {
		// Passes null through, so decodeBitmap's result can go straight in.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable decodeDrawable(byte[] data) {
		return data == null ? null : Drawable.createFromStream(new ByteArrayInputStream(data), null);
	}

	public static Drawable decodeDrawable(String path) {
		return Drawable.createFromPath(path);
	}

	/**
	 * An ImageView shows the image; a TextView gets it at its left.
	 */
	public static void setImage(View view, Drawable drawable) {
		// Other view types are left alone; a null drawable clears the image.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else if (view instanceof TextView) {
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
}
