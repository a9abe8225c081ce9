/*
 * File and path helpers. They unpack bundled assets, copy streams to files, build the screenshot
 * and picture paths, turn gallery Uris into paths, and measure or empty the app cache. CopyAssets
 * and DownloadService both write through copy, and copy closes the input stream on every path. The
 * cache helpers walk folders recursively with getSize and delete.
 */
package com.quavavel.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.gl.android.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件与路径工具
 */
public class FileUtil {

	/**
	 * 3D资源的根目录（SD卡根目录）。CopyAssets(ctx, "res", get3DFilePath()) puts the asset folder
	 * at <sd>/res/, where ClothView.getMDLFilePath()/getImageFilePath() read res/mdl/ and res/img/.
	 */
	public static String get3DFilePath() {
		// An absolute path with no trailing slash; callers join names to it with File or "/".
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Copies the asset folder assetDir, with everything under it, to destPath/assetDir/,
	 * replacing files that are already there.
	 */
	public static void CopyAssets(Context context, String assetDir, String destPath) {
		AssetManager assets = context.getAssets();
		try {
			// A file has no children. An empty folder also lists as empty, so it is treated as a
			// file; open then throws, and the catch below prints the error.
			String[] names = assets.list(assetDir);
			if (names == null || names.length == 0) {
				// 没有子项：是文件
				copy(assets.open(assetDir), new File(destPath, assetDir));
				return;
			}
			for (String name : names) {
				// Each child path is built from its parent's path: "res" with child "mdl" becomes
				// "res/mdl", and a file "res/mdl/a.mdl" ends up at destPath/res/mdl/a.mdl.
				CopyAssets(context, assetDir + "/" + name, destPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the stream to dest (creating its folder, replacing the file) and closes both.
	 */
	public static void copy(InputStream in, File dest) throws IOException {
		OutputStream out = null;
		try {
			// The return value of mkdirs is ignored; if the folder could not be made,
			// FileOutputStream throws instead.
			dest.getParentFile().mkdirs();
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream. Only len bytes are written, so a short final read
			// does not write stale buffer bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The input is closed even if opening the output failed, so callers never close the
			// stream themselves.
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * The file (not a dir) the 3D screenshot JPEG is written to and read from. Its folder is
	 * created here.
	 */
	public static String getShirtDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "shirt");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is fixed, so every new screenshot overwrites the previous one.
		return new File(dir, "shirt.jpg").getAbsolutePath();
	}

	/**
	 * 拍照和缩小图的保存目录，结尾不带"/"
	 */
	public static String getPictureDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when external storage is unavailable; the app's
		// internal files folder is used then.
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把相册返回的Uri转成文件路径；查不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Content Uris are resolved by reading the media DATA column.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty result leaves the path null, the same as a failed query.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 缓存大小，如"1.2M"
	 */
	public static String getCacheSize() {
		// The whole cache folder is summed. For example, 1536000 bytes gives 1.46… and shows as
		// "1.5M", while 500 bytes shows as "500B".
		long size = getSize(AppContext.getApplication().getCacheDir());
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 清空缓存目录里的内容
	 */
	public static void clearCache() {
		// Only the contents are removed; the cache folder itself stays.
		File[] files = AppContext.getApplication().getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	private static long getSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a folder that cannot be read, and that folder counts as 0
		// bytes.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			// Children are deleted first because File.delete fails on a folder that is not empty.
			for (File f : files) {
				delete(f);
			}
		}
		// The result is ignored, so files that could not be deleted stay without any error.
		file.delete();
	}
}
