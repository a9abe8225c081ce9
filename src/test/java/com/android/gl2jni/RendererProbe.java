package com.android.gl2jni;

/** Reads the pose the renderer stand-in (stubs/native) was last given: x, y, z and the summed rotation. */
public final class RendererProbe {
    private RendererProbe() {
    }

    public static native float[] pose();
}
