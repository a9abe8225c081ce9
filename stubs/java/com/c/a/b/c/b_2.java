// Stand-in for universal-image-loader's FadeInBitmapDisplayer (obfuscated name).
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 extends FadeInBitmapDisplayer {

    public b_2(int durationMillis) {
        super(durationMillis);
    }
}
