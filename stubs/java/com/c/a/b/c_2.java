// Stand-in for universal-image-loader's DisplayImageOptions and its Builder (obfuscated names): hands on to them.
package com.c.a.b;

import android.graphics.Bitmap;

import com.c.a.b.a.d;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** showImageOnLoading */
        public a_2 b(int resId) {
            builder.showImageOnLoading(resId);
            return this;
        }

        /** showImageForEmptyUri */
        public a_2 c(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        /** showImageOnFail */
        public a_2 d(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        /** resetViewBeforeLoading */
        public a_2 a(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        /** cacheInMemory */
        public a_2 b(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a_2 c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public a_2 e(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** imageScaleType */
        public a_2 a(d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        /** bitmapConfig */
        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** displayer */
        public a_2 a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** build() */
        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
