/*
 * Writes bitmaps to files as JPEG at quality 100 after halving them. saveBitmap halves by
 * redrawing into a smaller bitmap, and saveBitmapFromPath halves while decoding. Write errors are
 * printed and swallowed.
 */
package com.gl.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
	public static void saveCompressedBitmap(Bitmap bitmap, File file, int ratio) {
		// Integer division sets the size, e.g. 1001x601 with ratio 2 gives 500x300. A ratio of 0
		// throws ArithmeticException, and a ratio that drives either side to 0 makes createBitmap
		// throw.
		Bitmap cropped = Bitmap.createBitmap(bitmap.getWidth() / ratio, bitmap.getHeight() / ratio,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);

		Rect dest = new Rect(0, 0, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio);
		// A null source rect draws the whole bitmap, scaled into dest.
		canvas.drawBitmap(bitmap, null, dest, null);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, 100, bos);

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			fos.write(bos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmap(Bitmap bitmap, File file) {
		saveCompressedBitmap(bitmap, file, 2);
	}

	public static void saveBitmapFromPath(String path, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		// inSampleSize 2 decodes at half width and height. decodeFile returns null when the file
		// can't be decoded, and compress then throws outside the try, so the caller receives the
		// exception.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		FileOutputStream fos;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			fos = new FileOutputStream(file);
			fos.write(bos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
