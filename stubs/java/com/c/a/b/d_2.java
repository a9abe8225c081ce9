// Stand-in for universal-image-loader's ImageLoader (obfuscated name): hands on to it.
package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

    private static final d_2 instance = new d_2();

    /** getInstance() */
    public static d_2 a() {
        return instance;
    }

    /** displayImage(uri, imageView) */
    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /** displayImage(uri, imageView, options, listener) */
    public void a(String uri, ImageView imageView, c_2 options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options, listener);
    }
}
