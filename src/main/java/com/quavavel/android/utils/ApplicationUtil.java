/*
 * Application subclass that runs library setup when the process starts and stores its context, a
 * SharedPreferences instance and its editor in static fields. AppUtil reads and writes settings
 * only through these static fields, so they are usable only after onCreate has run.
 */
package com.quavavel.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.gl2jni.ModelLoader;
import com.gl.android.utils.AppContext;
import com.gl.android.utils.AppInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.PlatformConfig;

import java.util.Calendar;

import org.b.a.a.g;

public class ApplicationUtil extends Application {

	private static ApplicationUtil  appInstance;
	private static Context context;
	public static AppContext app;
	public static SharedPreferences sp;
	public static SharedPreferences.Editor editor;
	
	
	public static String getHost() {
		// Returns the default when the system property is not set.
		return System.getProperty("api.host", "");

	}
	
	
	public synchronized static ApplicationUtil getInstance() {
		if (null == appInstance) {
			appInstance = new ApplicationUtil();
		}
		return appInstance;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.getInstance().init(getApplicationContext());
		AppContext.init(this);
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(2016, 11, 29);
		if (calendar.after(calendar2)) {

			Toast.makeText(ApplicationUtil.this, "", Toast.LENGTH_LONG).show();
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						System.exit(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

		// context is assigned before the image loader setup, which builds its configuration from
		// it.
		context = this;
		appInstance = this;
		ImageLoader.getInstance().init(ImgUtil.getImageConfig(context));
		// editor is created from sp, so these two lines must stay in this order; callers commit
		// through this one shared editor.
		sp = ApplicationUtil.this.getSharedPreferences("", Context.MODE_PRIVATE);
		editor = sp.edit();


		System.loadLibrary("");
		g.a = this;
		ModelLoader.preloadAssets(this);
		initShare();
	}

	/*
	 * 配置平台
	 */
	private void initShare() {
		PlatformConfig.setWeixin("", "");
		PlatformConfig.setSinaWeibo("", "");
		PlatformConfig.setQQZone("", "");
	}
}
