// Stand-in for universal-image-loader's RoundedBitmapDisplayer (obfuscated name).
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c_2 extends RoundedBitmapDisplayer {

    public c_2(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
