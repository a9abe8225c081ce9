package com.quavavel.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载、缩放与保存
 */
public class ImgUtil {

	/**
	 * Images are cached in memory and in the app's cache dir, the dir FileUtil.getCacheSize and
	 * clearCache work on.
	 */
	public static ImageLoaderConfiguration getImageConfig(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(context.getCacheDir()))
				.defaultDisplayImageOptions(options).build();
	}

	/**
	 * uri may be http(s):// or file://.
	 */
	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/**
	 * Decodes the file scaled down by a power of two while both sides stay at least size pixels.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap getResizedBitmap(String path, int size) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= size
				&& opts.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Saves as JPEG to dir/fileName, creating dir if needed and replacing an existing file.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
