/*
 * Wraps an Android Bitmap as a J2ME-style image. load decodes a named asset opened through
 * FontRegistry, and the getters report its size. release frees the pixels, after which the size
 * reads 0 by 0.
 */
package mr.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import android.font.loader.FontRegistry;

/**
 * J2ME-style Image over an Android Bitmap.
 */
public final class Image {

	private Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Decodes an asset by its file name, e.g. "PicFont.png". */
	public static Image load(String assetFile) throws IOException {
		InputStream in = FontRegistry.openAsset(assetFile);
		try {
			Bitmap b = BitmapFactory.decodeStream(in);
			// A null decode result becomes an IOException naming the file, and the finally block
			// still closes the stream.
			if (b == null) {
				throw new IOException("not an image: " + assetFile);
			}
			return new Image(b);
		} finally {
			in.close();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
			// Nulling the field makes a second release do nothing and makes getWidth and getHeight
			// return 0.
			bitmap = null;
		}
	}

	public void recycle() {
		release();
	}
}
