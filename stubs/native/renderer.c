/*
 * Stand-in for the native cloth renderer (the library ApplicationUtil loads): every native
 * method of com.android.gl2jni.GL2JNILib and com.gl.android.utils.JNIGameHelper as a plain JNI
 * function that draws nothing. A load only checks that the file can be opened; the pose calls keep
 * the pose, which the tests read through RendererProbe.
 */
#include <jni.h>
#include <stdio.h>

#define GL2JNI(name) JNIEXPORT void JNICALL Java_com_android_gl2jni_GL2JNILib_##name
#define GAME(name) Java_com_gl_android_utils_JNIGameHelper_##name

/* GL2JNILib: scene and pose */

GL2JNI(init)(JNIEnv *env, jclass cls) {}

GL2JNI(step)(JNIEnv *env, jclass cls) {}

GL2JNI(screenResize)(JNIEnv *env, jclass cls, jint width, jint height) {}

GL2JNI(setBackgroundColor)(JNIEnv *env, jclass cls, jfloat r, jfloat g, jfloat b) {}

/* the pose the scene is given: x, y, z and the summed rotation (read by the tests' RendererProbe) */
static float pose[4];

GL2JNI(setClothPos)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    pose[0] = x;
    pose[1] = y;
    pose[2] = z;
}

GL2JNI(rotateCloth)(JNIEnv *env, jclass cls, jfloat angle) { pose[3] += angle; }

GL2JNI(rotateReset)(JNIEnv *env, jclass cls) { pose[3] = 0; }

JNIEXPORT jfloatArray JNICALL Java_com_android_gl2jni_RendererProbe_pose(JNIEnv *env, jclass cls)
{
    jfloatArray out = (*env)->NewFloatArray(env, 4);
    if (out != NULL)
        (*env)->SetFloatArrayRegion(env, out, 0, 4, pose);
    return out;
}

GL2JNI(scaleCloth)(JNIEnv *env, jclass cls, jfloat scale) {}

/* GL2JNILib: mesh and texture loads */

static void open_check(JNIEnv *env, jstring path)
{
    const char *p;
    FILE *f;

    if (path == NULL)
        return;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL)
        return;
    f = fopen(p, "rb");
    if (f != NULL)
        fclose(f);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

#define LOADER(name) \
    GL2JNI(name)(JNIEnv *env, jclass cls, jstring path) { open_check(env, path); }

LOADER(loadFleftFromFile)
LOADER(loadFleftTextureFromFile)
LOADER(loadFrightFromFile)
LOADER(loadFrightTextureFromFile)
LOADER(loadCollarupFromFile)
LOADER(loadCollarupTextureFromFile)
LOADER(loadCollardownFromFile)
LOADER(loadCollardownTextureFromFile)
LOADER(loadSlineFromFile)
LOADER(loadSlineTextureFromFile)
LOADER(loadSlineInnerFromFile)
LOADER(loadSlineInnerTextureFromFile)
LOADER(loadButtonFromFile)
LOADER(loadButtonTextureFromFile)
LOADER(loadBtopFromFile)
LOADER(loadBtopTextureFromFile)
LOADER(loadBupFromFile)
LOADER(loadBupTextureFromFile)
LOADER(loadBdownFromFile)
LOADER(loadBdownTextureFromFile)
LOADER(loadSleevFromFile)
LOADER(loadSleevTextureFromFile)
LOADER(loadLapFromFile)
LOADER(loadLapTextureFromFile)
LOADER(loadCuffFromFile)
LOADER(loadCuffTextureFromFile)
LOADER(loadCuffInnerFromFile)
LOADER(loadCuffInnerTextureFromFile)
LOADER(loadQbFromFile)
LOADER(loadQbTextureFromFile)
LOADER(loadYilingFromFile)
LOADER(loadYilingTextureFromFile)
LOADER(loadYijiaFromFile)
LOADER(loadYijiaTextureFromFile)
LOADER(loadShentiFromFile)
LOADER(loadShentiTextureFromFile)
LOADER(loadXianFromFile)
LOADER(loadXianTextureFromFile)
LOADER(loadlingziXianFromFile)
LOADER(loadlingziXianTextureFromFile)
LOADER(loadxiabaiXianFromFile)
LOADER(loadxiabaiXianTextureFromFile)
LOADER(loadxiukouXianFromFile)
LOADER(loadxiukouXianTextureFromFile)

/* JNIGameHelper */

JNIEXPORT jint JNICALL GAME(memoryClean)(JNIEnv *env, jclass cls, jint data)
{
    return 0;
}

JNIEXPORT jstring JNICALL GAME(init)(JNIEnv *env, jclass cls, jobject context)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL GAME(stopMemoryClean)(JNIEnv *env, jclass cls) {}

JNIEXPORT jstring JNICALL GAME(key)(JNIEnv *env, jclass cls, jobject context, jstring key)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL GAME(setFileDownloadPath)(JNIEnv *env, jclass cls, jstring path) {}
