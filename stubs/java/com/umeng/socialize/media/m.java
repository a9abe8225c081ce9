// Stand-in for the Umeng share SDK (obfuscated UMImage): keeps the image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class m {

	public final String url;
	public final Bitmap bitmap;

	public m(Context context, String url) {
		this.url = url;
		this.bitmap = null;
	}

	public m(Context context, Bitmap bitmap) {
		this.url = null;
		this.bitmap = bitmap;
	}
}
