package com.mivorio.dev706007.app772629;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled to about a target size, so thumbnails take little memory.
 */
public final class BitmapDecoder {

	/** Target size in pixels; 0 until a display density is known. */
	public static int targetWidth;
	public static int targetHeight;

	public static boolean isDensityKnown() {
		return targetWidth > 0 && targetHeight > 0;
	}

	public static int width() {
		return targetWidth;
	}

	public static int height() {
		return targetHeight;
	}

	/**
	 * Halves the image as often as it stays at least width by height; with no target, the image
	 * is decoded whole. Returns null when the data is no image.
	 */
	public static Bitmap decode(InputStream stream, int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = stream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		byte[] data = out.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int sampleSize = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
