package jp.obdeTia;

import android.graphics.Bitmap;

/**
 * A decoded image waiting to be uploaded on the GL thread (Texture.loadData).
 */
public class TextureData {
    /**
     * Held only until the GL thread uploads it; set once, at construction.
     */
    final Bitmap bitmap;

    TextureData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
