// Stand-in for universal-image-loader's ImageScaleType (obfuscated name): the constant the code uses.
package com.c.a.b.a;

public enum d {
    EXACTLY_STRETCHED
}
