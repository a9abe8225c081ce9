package com.quavavel.android.net;

import com.android.gl2jni.ClothView;
import com.quavavel.android.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.b.a.a.b_2;
import org.b.a.a.g;

/**
 * 下载3D部件文件。Each file is saved as saveDir/&lt;last path segment&gt;; with saveDir null,
 * .mdl files go to ClothView.getMDLFilePath() and the others to ClothView.getImageFilePath(),
 * where ClothView loads them by name.
 */
public class DownloadService {

	private String saveDir;
	private List<String> paths;
	private DownloadStateListener listener;
	private int finished = 0;
	private boolean failed = false;

	public interface DownloadStateListener {
		void onFinish();

		void onFailed();
	}

	public DownloadService(String saveDir, List<String> paths,
			DownloadStateListener listener) {
		this.saveDir = saveDir;
		this.paths = paths;
		this.listener = listener;
	}

	/**
	 * Downloads every path. onFinish once all are saved, or onFailed once at the first failure;
	 * both on the main thread.
	 */
	public void startDownload() {
		if (paths.isEmpty()) {
			listener.onFinish();
			return;
		}
		for (final String path : paths) {
			g.c(path, new b_2() {
				@Override
				public void onSuccess(String localPath) {
					try {
						FileUtil.copy(new FileInputStream(localPath), getTarget(path));
					} catch (IOException e) {
						e.printStackTrace();
						fail();
						return;
					}
					finished++;
					if (finished == paths.size() && !failed) {
						listener.onFinish();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					fail();
				}
			});
		}
	}

	private void fail() {
		if (!failed) {
			failed = true;
			listener.onFailed();
		}
	}

	private File getTarget(String path) {
		String name = path.substring(path.lastIndexOf("/") + 1);
		String dir = saveDir;
		if (dir == null) {
			dir = name.endsWith(".mdl") ? ClothView.getMDLFilePath() : ClothView
					.getImageFilePath();
		}
		return new File(dir, name);
	}
}
