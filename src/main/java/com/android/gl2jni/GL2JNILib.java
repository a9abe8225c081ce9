package com.android.gl2jni;

/**
 * Entry points of the native cloth renderer. The library is loaded once by ApplicationUtil; all
 * methods work on one native scene. Loads, init, step and screenResize run on the GL thread, the
 * pose calls (setClothPos, rotateCloth, rotateReset) on the UI thread.
 */
public class GL2JNILib {

    public static native void init();

    public static native void step();

    public static native void screenResize(int width, int height);

    public static native void setBackgroundColor(float r, float g, float b);

    public static native void setClothPos(float x, float y, float z);

    public static native void rotateCloth(float angle);

    public static native void rotateReset();

    public static native void scaleCloth(float scale);

    /* mesh (.mdl) and texture (.png) of each part, by full file path */

    public static native void loadFleftFromFile(String path);

    public static native void loadFleftTextureFromFile(String path);

    public static native void loadFrightFromFile(String path);

    public static native void loadFrightTextureFromFile(String path);

    public static native void loadCollarupFromFile(String path);

    public static native void loadCollarupTextureFromFile(String path);

    public static native void loadCollardownFromFile(String path);

    public static native void loadCollardownTextureFromFile(String path);

    public static native void loadSlineFromFile(String path);

    public static native void loadSlineTextureFromFile(String path);

    public static native void loadSlineInnerFromFile(String path);

    public static native void loadSlineInnerTextureFromFile(String path);

    public static native void loadButtonFromFile(String path);

    public static native void loadButtonTextureFromFile(String path);

    public static native void loadBtopFromFile(String path);

    public static native void loadBtopTextureFromFile(String path);

    public static native void loadBupFromFile(String path);

    public static native void loadBupTextureFromFile(String path);

    public static native void loadBdownFromFile(String path);

    public static native void loadBdownTextureFromFile(String path);

    public static native void loadSleevFromFile(String path);

    public static native void loadSleevTextureFromFile(String path);

    public static native void loadLapFromFile(String path);

    public static native void loadLapTextureFromFile(String path);

    public static native void loadCuffFromFile(String path);

    public static native void loadCuffTextureFromFile(String path);

    public static native void loadCuffInnerFromFile(String path);

    public static native void loadCuffInnerTextureFromFile(String path);

    public static native void loadQbFromFile(String path);

    public static native void loadQbTextureFromFile(String path);

    public static native void loadYilingFromFile(String path);

    public static native void loadYilingTextureFromFile(String path);

    public static native void loadYijiaFromFile(String path);

    public static native void loadYijiaTextureFromFile(String path);

    public static native void loadShentiFromFile(String path);

    public static native void loadShentiTextureFromFile(String path);

    public static native void loadXianFromFile(String path);

    public static native void loadXianTextureFromFile(String path);

    public static native void loadlingziXianFromFile(String path);

    public static native void loadlingziXianTextureFromFile(String path);

    public static native void loadxiabaiXianFromFile(String path);

    public static native void loadxiabaiXianTextureFromFile(String path);

    public static native void loadxiukouXianFromFile(String path);

    public static native void loadxiukouXianTextureFromFile(String path);
}
