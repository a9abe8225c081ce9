/*
 * Shows a translucent OpenGL ES 2.0 surface and feeds native GL2JNILib calls the garment model
 * (.mdl) and texture (.png) files that the app names. Each set...Path method runs on the caller's
 * thread: it builds a full path under external storage, stores it, then raises a volatile pending
 * flag. On the GL thread, ClothRenderer.onDrawFrame clears each raised flag, passes the stored
 * path to the matching native loader, then clears, steps the native scene and, if the static
 * saveRequested is set, saves the frame as JPEG. onSurfaceChanged reloads every path set so far
 * and records the surface size for the capture.
 */
package com.android.gl2jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import com.quavavel.android.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ClothView extends GLSurfaceView {
	/**
	 * Log tag used by saveFrame, checkGlError and the renderer's surface callbacks.
	 */
	private static String   TAG = "GL2JNIView";
    private static final boolean DEBUG = false;
    
    /**
     * Created once in setupRenderer and passed to setRenderer; its callbacks run on the GL thread
     * that GLSurfaceView starts, not on the thread that holds this view.
     */
    public ClothRenderer renderer;
    
    private boolean captureEnabled;
    /**
     * When true, the next onDrawFrame saves the frame it has just drawn. writeShirtImage sets it
     * back to false whether or not the file could be opened, so each request leads to one save
     * attempt.
     */
    public static boolean saveRequested = false;
    /**
     * Surface size in pixels from the latest onSurfaceChanged. Both stay 0 until the first call,
     * and because they are static, every ClothView instance shares them.
     */
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    
    /**
     * One flag per model part. A setter sets it true after it stores the path, and onDrawFrame on
     * the GL thread sets it false before loading. The path is written before this volatile write,
     * so a GL thread that reads true also sees the new path.
     */
    private volatile Boolean fleftPending;
    private volatile Boolean frightPending;
    private volatile Boolean slinePending;
    private volatile Boolean slineInnerPending;
    private volatile Boolean collarupPending;
    private volatile Boolean collardownPending;
    private volatile Boolean buttonPending;
    private volatile Boolean btopPending;
    private volatile Boolean bupPending;
    private volatile Boolean bdownPending;
    private volatile Boolean sleevPending;
    private volatile Boolean lapPending;
    private volatile Boolean cuffPending;
    private volatile Boolean cuffInnerPending;
    private volatile Boolean qbPending;
    private volatile Boolean yilingPending;
    private volatile Boolean yijiaPending;
    private volatile Boolean shentiPending;
    private volatile Boolean xianPending;

    /**
     * These texture flags follow the same protocol as the model flags above. Each one pairs with
     * the ...TexturePath field that has the same prefix.
     */
    private volatile Boolean fleftTexturePending;
    private volatile Boolean frightTexturePending;
    private volatile Boolean collarupTexturePending;
    private volatile Boolean collardownTexturePending;
    private volatile Boolean btopTexturePending;
    private volatile Boolean bupTexturePending;
    private volatile Boolean bdownTexturePending;
    private volatile Boolean sleevTexturePending;
    private volatile Boolean buttonTexturePending;
    private volatile Boolean lapTexturePending;
    private volatile Boolean slineTexturePending;
    private volatile Boolean slineInnerTexturePending;
    private volatile Boolean cuffTexturePending;
    private volatile Boolean cuffInnerTexturePending;
    private volatile Boolean qbTexturePending;
    private volatile Boolean yilingTexturePending;
    private volatile Boolean yijiaTexturePending;
    private volatile Boolean shentiTexturePending;
    private volatile Boolean xianTexturePending;

    /**
     * Full .mdl paths, null until the matching setter runs; onSurfaceChanged reloads only the
     * non-null ones. They are not volatile and rely on the flag write that follows them to become
     * visible on the GL thread.
     */
    private String frightPath;
    private String slinePath;
    private String slineInnerPath;    
    private String collarupPath;
    private String collardownPath;
    private String buttonPath;
    private String btopPath;
    private String bupPath;
    private String bdownPath;
    private String sleevPath;
    private String lapPath;
    private String fleftPath;
    private String cuffPath;
    private String cuffInnerPath;
    private String qbPath;
    private String yilingPath;
    private String yijiaPath;
    private String shentiPath;
    private String xianPath;
	
	
    /**
     * Full .png paths, with the same null meaning and the same write-before-flag rule as the model
     * paths.
     */
    private String frightTexturePath;
    private String slineTexturePath;
    private String slineInnerTexturePath;
    private String collarupTexturePath;
    private String collardownTexturePath;
    private String buttonTexturePath;
    private String btopTexturePath;
    private String bupTexturePath;
    private String bdownTexturePath;
    private String sleevTexturePath;
    private String lapTexturePath;
    private String fleftTexturePath;
    private String cuffTexturePath;
    private String cuffInnerTexturePath;
    private String qbTexturePath;
    private String yilingTexturePath;
    private String yijiaTexturePath;
    private String shentiTexturePath;
    private String xianTexturePath;
    
    public ClothView(Context context, boolean captureEnabled) {
        super(context);
        
        this.captureEnabled = captureEnabled;
        
        // These explicit false values are required: the fields are boxed Boolean and would
        // otherwise be null, and unboxing null in onDrawFrame's if tests would throw a
        // NullPointerException on the first frame.
        fleftPending = false;
        frightPending = false;
        slinePending = false;
        slineInnerPending = false;
        collarupPending = false;
        collardownPending = false;
        buttonPending = false;
        btopPending = false;
        bupPending = false;
        bdownPending = false;
        sleevPending = false;
        lapPending = false;
        cuffPending = false;
        cuffInnerPending = false;
        qbPending = false;
        yilingPending = false;
        yijiaPending = false;
        shentiPending = false;
        xianPending = false;
        
        fleftTexturePending = false;
        frightTexturePending = false;
        collarupTexturePending = false;
        collardownTexturePending = false;
        btopTexturePending = false;
        bupTexturePending = false;
        bdownTexturePending = false;
        sleevTexturePending = false;
        buttonTexturePending = false;
        lapTexturePending = false;
        slineTexturePending = false;
        slineInnerTexturePending = false;
        cuffTexturePending = false;
        cuffInnerTexturePending = false;
        qbTexturePending = false;
        yilingTexturePending = false;
        yijiaTexturePending = false;
        shentiTexturePending = false;
        xianTexturePending = false;
        
        frightPath = null;      
        slinePath = null;
        collarupPath = null;
        collardownPath = null;
        buttonPath = null;
        btopPath = null;
        bupPath = null;
        bdownPath = null;
        sleevPath = null;
        lapPath = null;
        fleftPath = null;
        cuffPath = null;
        cuffInnerPath = null;
        qbPath = null;
        yilingPath = null;
        yijiaPath = null;
        shentiPath = null;
        xianPath = null;
        
        fleftTexturePath = null;
        frightTexturePath = null;
        collarupTexturePath = null;
        collardownTexturePath = null;
        btopTexturePath = null;
        bupTexturePath = null;
        bdownTexturePath = null;
        sleevTexturePath = null;
        buttonTexturePath = null;
        lapTexturePath = null;
        slineTexturePath = null;
        cuffTexturePath = null;
        cuffInnerTexturePath = null;
        qbTexturePath = null;
        yilingTexturePath = null;
        yijiaTexturePath = null;
        shentiTexturePath = null;
        xianTexturePath = null;
        
        // This call comes last because setRenderer starts the GL thread, which at once begins
        // reading the flags and paths assigned above.
        setupRenderer();
    }
    
    /**
     * The values go straight to native code on whatever thread calls this, with no pending flag,
     * unlike the path setters. onSurfaceCreated sets the starting values (0, -12.5, -30) through
     * the same native call.
     */
    public void setClothPos(float dltX, float dltY, float scale) {
    	GL2JNILib.setClothPos(dltX, dltY, scale);
    }

    /**
     * Forwarded at once to native code. The value is not stored here, so nothing in this class
     * applies it again after a surface change.
     */
    public void scaleCloth(float dltX) {
    	GL2JNILib.scaleCloth(dltX);
    }

    public void setFleftPath(String name) {
    	// Example: setFleftPath("front") stores R/res/mdl/front.mdl, where R is the external
    	// storage root. If this is called twice before a frame, only the path stored when
    	// onDrawFrame reads it gets loaded, and only once.
    	fleftPath = getMDLFilePath() + name + ".mdl";
    	fleftPending = true;
    }
    
    public void setFrightPath(String name) {
    	frightPath = getMDLFilePath() + name + ".mdl";
    	frightPending = true;
    }

    public void setSlinePath(String name) {
    	slinePath = getMDLFilePath() + name + ".mdl";
    	slinePending = true;
    }

    public void setSlineInnerPath(String name) {
    	slineInnerPath = getMDLFilePath() + name + ".mdl";
    	slineInnerPending = true;
    }

    public void setCollarupPath(String name) {
    	collarupPath = getMDLFilePath() + name + ".mdl";
    	collarupPending = true;
    }

    public void setCollardownPath(String name) {
    	collardownPath = getMDLFilePath() + name + ".mdl";
    	collardownPending = true;
    }
    
    public void setButtonPath(String name) {
    	buttonPath = getMDLFilePath() + name + ".mdl";
    	buttonPending = true;
    }

    public void setBtopPath(String name) {
    	btopPath = getMDLFilePath() + name + ".mdl";
    	btopPending = true;
    }
    
    public void setBupPath(String name) {
    	bupPath = getMDLFilePath() + name + ".mdl";
    	bupPending = true;
    }

    public void setBdownPath(String name) {
    	bdownPath = getMDLFilePath() + name + ".mdl";
    	bdownPending = true;
    }
    
    public void setSleevPath(String name) {
    	sleevPath = getMDLFilePath() + name + ".mdl";
    	sleevPending = true;
    }

    public void setLapPath(String name) {
    	lapPath = getMDLFilePath() + name + ".mdl";
    	lapPending = true;
    }

    public void setCuffPath(String name) {
    	cuffPath = getMDLFilePath() + name + ".mdl";
    	cuffPending = true;
    }

    public void setCuffInnerPath(String name) {
    	cuffInnerPath = getMDLFilePath() + name + ".mdl";
    	cuffInnerPending = true;
    }
    
    public void setQbPath(String name) {
    	qbPath = getMDLFilePath() + name + ".mdl";
    	qbPending = true;
    }

    public void setYilingPath(String name) {
    	yilingPath = getMDLFilePath() + name + ".mdl";
    	yilingPending = true;
    }

    public void setYijiaPath(String name) {
    	yijiaPath = getMDLFilePath() + name + ".mdl";
    	yijiaPending = true;
    }

    public void setShentiPath(String name) {
    	shentiPath = getMDLFilePath() + name + ".mdl";
    	shentiPending = true;
    }
    
    public void setXianPath(String name) {
    	xianPath = getMDLFilePath() + name + ".mdl";
    	xianPending = true;
    }
    
    public void setFleftTexturePath(String name) {
    	// Texture setters follow the same pattern under /res/img/ with a .png suffix:
    	// setFleftTexturePath("front") gives R/res/img/front.png.
    	fleftTexturePath = getImageFilePath() + name + ".png";
    	fleftTexturePending = true;
    }

    public void setFrightTexturePath(String name) {
    	frightTexturePath = getImageFilePath() + name + ".png";
    	frightTexturePending = true;
    }
    
    public void setCollarupTexturePath(String name) {
    	collarupTexturePath = getImageFilePath() + name + ".png";
    	collarupTexturePending = true;
    }

    public void setCollardownTexturePath(String name) {
    	collardownTexturePath = getImageFilePath() + name + ".png";
    	collardownTexturePending = true;
    }
    
    public void setBtopTexturePath(String name) {
    	btopTexturePath = getImageFilePath() + name + ".png";
    	btopTexturePending = true;
    }
    
    public void setBupTexturePath(String name) {
    	bupTexturePath = getImageFilePath() + name + ".png";
    	bupTexturePending = true;
    }

    public void setBdownTexturePath(String name) {
    	bdownTexturePath = getImageFilePath() + name + ".png";
    	bdownTexturePending = true;
    }

    public void setSleevTexturePath(String name) {
    	sleevTexturePath = getImageFilePath() + name + ".png";
    	sleevTexturePending = true;
    }

    public void setButtonTexturePath(String name) {
    	buttonTexturePath = getImageFilePath() + name + ".png";
    	buttonTexturePending = true;
    }

    public void setLapTexturePath(String name) {
    	lapTexturePath = getImageFilePath() + name + ".png";
    	lapTexturePending = true;
    }

    public void setSlineTexturePath(String name) {
    	slineTexturePath = getImageFilePath() + name + ".png";
    	slineTexturePending = true;
    }

    public void setSlineInnerTexturePath(String name) {
    	slineInnerTexturePath = getImageFilePath() + name + ".png";
    	slineInnerTexturePending = true;
    }

    public void setCuffTexturePath(String name) {
    	cuffTexturePath = getImageFilePath() + name + ".png";
    	cuffTexturePending = true;
    }

    public void setCuffInnerTexturePath(String name) {
    	cuffInnerTexturePath = getImageFilePath() + name + ".png";
    	cuffInnerTexturePending = true;
    }

    public void setQbTexturePath(String name) {
    	qbTexturePath = getImageFilePath() + name + ".png";
    	qbTexturePending = true;
    }

    public void setYijiaTexturePath(String name) {
    	yijiaTexturePath = getImageFilePath() + name + ".png";
    	yijiaTexturePending = true;
    }

    public void setYilingTexturePath(String name) {
    	yilingTexturePath = getImageFilePath() + name + ".png";
    	yilingTexturePending = true;
    }

    public void setShentiTexturePath(String name) {
    	shentiTexturePath = getImageFilePath() + name + ".png";
    	shentiTexturePending = true;
    }

    public void setXianTexturePath(String name) {
    	xianTexturePath = getImageFilePath() + name + ".png";
    	xianTexturePending = true;
    }
    
    @SuppressLint("NewApi")
	private void setupRenderer() {
    	
        // The client version must be set before setRenderer, which is why this call comes first;
        // it requests an ES 2.0 context.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 24, 0); // Use a surface format with an alpha channel
        setPreserveEGLContextOnPause(true);  // Keep the context around when pausing
        
        // A translucent holder format, together with the zero-alpha clear in onDrawFrame, lets
        // whatever lies behind this surface show where the scene draws nothing.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // GLSurfaceView keeps only the last chooser it is given, so EglConfigChooser picks the
        // config rather than the size-based call two lines up.
        setEGLConfigChooser(new EglConfigChooser());
        
        renderer = new ClothRenderer();
        setRenderer(renderer);
    }
    

    /**
     * Builds the folder from the external storage root on every call. The trailing slash lets
     * setters append a bare name, so a root R gives R/res/mdl/.
     */
    public static String getMDLFilePath() {
        File MDLFileDir = Environment.getExternalStorageDirectory();
        String path = MDLFileDir.getAbsolutePath();
        path += "/res/mdl/";

        return path;
    }
    
    /**
     * Same construction as getMDLFilePath, for the image folder R/res/img/.
     */
    public static String getImageFilePath() {
        File ImageFileDir = Environment.getExternalStorageDirectory();
        String path = ImageFileDir.getAbsolutePath();
        path += "/res/img/";

        return path;
    }
    
    /**
     * Called from onDrawFrame on the GL thread after drawing. The read starts at the bottom-left
     * corner and is 20 rows shorter than the surface; since GL counts rows upward, the top 20 rows
     * are left out, so a 1080x1920 surface gives a 1080x1900 image. It depends on onSurfaceChanged
     * having set viewWidth and viewHeight.
     */
    private void saveScreenshotIfRequested(GL10 gl) {
        if (saveRequested) {
            writeShirtImage(0, 0, viewWidth, viewHeight - 20, gl);
        }
    }
    
    private void writeShirtImage(int x, int y, int w, int h, GL10 gl) {
        // Encodes the captured pixels as JPEG at quality 50 into a FileOutputStream opened on the
        // location FileUtil.getShirtDir returns. saveRequested is cleared after a write and also
        // when the file can't be opened, so a failure isn't retried on every frame. Errors from
        // flush and close are only printed.
        Bitmap bitmap = captureBitmap(x, y, w, h, gl);
        FileOutputStream fos;

        try {
            fos = new FileOutputStream(FileUtil.getShirtDir());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

            try {
                fos.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            saveRequested = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            saveRequested = false;
        }
    }
    
    /**
     * Reads a width by height block of RGBA bytes into an int array, flips it top to bottom, and
     * reorders each pixel into the ARGB ints that Bitmap.createBitmap expects. It holds two int
     * arrays of width*height, so a 1080x1900 capture costs about 2.05 million ints, roughly 8 MB,
     * per array.
     */
    private Bitmap captureBitmap(int x, int y, int width, int height, GL10 gl) {

        int bitmap[] = new int[width * height];
        int bitmapSource[] = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(bitmap);
        intBuffer.position(0);

        // The four bytes of each pixel arrive in memory as R, G, B, A. Read back as ints on a
        // little-endian device, each int is 0xAABBGGRR, which is why the loop below swaps bytes 0
        // and 2.
        gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);

        int offset1, offset2;
        
        // Flip rows vertically and swap the red and blue bytes
        for (int i = 0; i < height; i++) {
            // GL row 0 is the bottom of the image while Bitmap row 0 is the top, so source row i
            // goes to row height-1-i; with height 1900, row 0 lands in row 1899.
            offset1 = i * width;
            offset2 = (height - i - 1) * width;
            for (int j = 0; j < width; j++) {
                int pixel = bitmap[offset1 + j];
                int blue = (pixel >> 16) & 0xff; // byte 2 moved down to the lowest byte
                int green = (pixel << 16) & 0xff0000; // lowest byte moved up to byte 2
                int red = pixel & 0xff00ff00; // bytes 1 and 3 stay in place
                // Example: 0xFF3366CC (A FF, B 33, G 66, R CC) gives 0x33, 0xCC0000 and
                // 0xFF006600, which combine to 0xFFCC6633: alpha FF, red CC, green 66, blue 33.
                bitmapSource[offset2 + j] = red | green | blue;
            }
        }

        // createBitmap copies the reordered ints into a new ARGB_8888 bitmap that the caller
        // receives.
        Bitmap bmp = Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
        
        return bmp; 
    }
    
    /**
     * Reads the whole view through GLES20, so it must run on the thread where the GL context is
     * current. Unlike captureBitmap, it copies the bytes into the Bitmap as they are, with no byte
     * swap and no row flip, and writes PNG; PNG is lossless, so the quality of 90 has no effect.
     */
    public void saveFrame(File file) throws IOException {
        String filename = file.toString();
        int width = getWidth();
        int height = getHeight();
        // Four bytes per pixel, so a 1080x1920 view needs 8,294,400 bytes. The buffer is direct
        // because glReadPixels writes into it through native memory.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // rewind moves the position back to 0, so copyPixelsFromBuffer starts at the first pixel
        // instead of the end of the data just written.
        buffer.rewind();
        // The check runs before the file is opened, so a GL failure throws before any output file
        // is created.
        checkGlError("glReadPixels");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            if (bos != null)
                bos.close();
        }
        Log.d(TAG, "Saved " + width + "x" + height + " frame as '" + filename + "'");
    }
    
    /**
     * Throws on the first pending GL error, so the loop body runs at most once per call, and any
     * further queued errors stay for the next glGetError call.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * This is an inner, non-static class, so its callbacks read and clear the enclosing view's
     * flags and paths directly. GLSurfaceView calls onSurfaceCreated first, then onSurfaceChanged,
     * then onDrawFrame once per frame, all on its GL thread.
     */
    public class ClothRenderer implements Renderer {
        public void onDrawFrame(GL10 gl) {
        
            // Each flag is cleared before its loader runs, so a setter called during the load
            // raises it again and the newer path loads on the next frame instead of being lost.
            // Model parts load first, then textures, then the yiling, yijia, shenti and xian
            // models, all before this frame is drawn.
            if(fleftPending) {
                fleftPending = false;
                GL2JNILib.loadFleftFromFile(fleftPath);
            }
            
            if(frightPending) {
                frightPending = false;
                GL2JNILib.loadFrightFromFile(frightPath);
            }
            
            if(collarupPending) {
                collarupPending = false;
                GL2JNILib.loadCollarupFromFile(collarupPath);
            }
            
            if(collardownPending) {
                collardownPending = false;
                GL2JNILib.loadCollardownFromFile(collardownPath);
            }
            
            if(slinePending) {
                slinePending = false;
                GL2JNILib.loadSlineFromFile(slinePath);
            }
            
            if(slineInnerPending) {
                slineInnerPending = false;
                GL2JNILib.loadSlineInnerFromFile(slineInnerPath);
            }
            
            if(buttonPending) {
                buttonPending = false;
                GL2JNILib.loadButtonFromFile(buttonPath);
            }
            
            if(btopPending) {
                btopPending = false;
                GL2JNILib.loadBtopFromFile(btopPath);
            }
            
            if(bupPending) {
                bupPending = false;
                GL2JNILib.loadBupFromFile(bupPath);
            }
            
            if(bdownPending) {
                bdownPending = false;
                GL2JNILib.loadBdownFromFile(bdownPath);
            }

            if(sleevPending) {
                sleevPending = false;
                GL2JNILib.loadSleevFromFile(sleevPath);
            }
            
            if(lapPending) {
                lapPending = false;
                GL2JNILib.loadLapFromFile(lapPath);
            }
            
            if(cuffPending) {
                cuffPending = false;
                GL2JNILib.loadCuffFromFile(cuffPath);
            }
            
            if(cuffInnerPending) {
                cuffInnerPending = false;
                GL2JNILib.loadCuffInnerFromFile(cuffInnerPath);
            }
            
            if(qbPending) {
                qbPending = false;
                GL2JNILib.loadQbFromFile(qbPath);
            }
            
            
            if(fleftTexturePending) {
                fleftTexturePending = false;
                GL2JNILib.loadFleftTextureFromFile(fleftTexturePath);
            }
            
            if(frightTexturePending) {
                frightTexturePending = false;
                GL2JNILib.loadFrightTextureFromFile(frightTexturePath);
            }
            
            if(collarupTexturePending) {
                collarupTexturePending = false;
                GL2JNILib.loadCollarupTextureFromFile(collarupTexturePath);
            }
            
            if(collardownTexturePending) {
                collardownTexturePending = false;
                GL2JNILib.loadCollardownTextureFromFile(collardownTexturePath);
            }
            
            if(btopTexturePending) {
                btopTexturePending = false;
                GL2JNILib.loadBtopTextureFromFile(btopTexturePath);
            }
            
            if(bupTexturePending) {
                bupTexturePending = false;
                GL2JNILib.loadBupTextureFromFile(bupTexturePath);
            }
            
            if(bdownTexturePending) {
                bdownTexturePending = false;
                GL2JNILib.loadBdownTextureFromFile(bdownTexturePath);
            }
            
            if(sleevTexturePending) {
                sleevTexturePending = false;
                GL2JNILib.loadSleevTextureFromFile(sleevTexturePath);
            }

            if(buttonTexturePending) {
                buttonTexturePending = false;
                GL2JNILib.loadButtonTextureFromFile(buttonTexturePath);
            }
            
            if(lapTexturePending) {
                lapTexturePending = false;
                GL2JNILib.loadLapTextureFromFile(lapTexturePath);
            }

            if(slineTexturePending) {
                slineTexturePending = false;
                GL2JNILib.loadSlineTextureFromFile(slineTexturePath);
            }
            
            if(slineInnerTexturePending) {
                slineInnerTexturePending = false;
                GL2JNILib.loadSlineInnerTextureFromFile(slineInnerTexturePath);
            }
            
            if(cuffTexturePending) {
                cuffTexturePending = false;
                GL2JNILib.loadCuffTextureFromFile(cuffTexturePath);
            }
            
            if(cuffInnerTexturePending) {
                cuffInnerTexturePending = false;
                GL2JNILib.loadCuffInnerTextureFromFile(cuffInnerTexturePath);
            }
            
            if(qbTexturePending) {
                qbTexturePending = false;
                GL2JNILib.loadQbTextureFromFile(qbTexturePath);
            }
            
            if(yilingTexturePending) {
                yilingTexturePending = false;
                GL2JNILib.loadYilingTextureFromFile(yilingTexturePath);
            }
            
            if(yijiaTexturePending) {
                yijiaTexturePending = false;
                GL2JNILib.loadYijiaTextureFromFile(yijiaTexturePath);
            }
            
            if(shentiTexturePending) {
                shentiTexturePending = false;
                GL2JNILib.loadShentiTextureFromFile(shentiTexturePath);
            }
            
            if(xianTexturePending) {
                xianTexturePending = false;
                GL2JNILib.loadXianTextureFromFile(xianTexturePath);
            }

            
            if(yilingPending) {
                yilingPending = false;
                GL2JNILib.loadYilingFromFile(yilingPath);
            }
            
            if(yijiaPending) {
                yijiaPending = false;
                GL2JNILib.loadYijiaFromFile(yijiaPath);
            }
            
            if(shentiPending) {
                shentiPending = false;
                GL2JNILib.loadShentiFromFile(shentiPath);
            }
            
            if(xianPending) {
                xianPending = false;
                GL2JNILib.loadXianFromFile(xianPath);
            }
            

            // Clears to fully transparent black on every frame; with the TRANSLUCENT surface
            // format, areas the native step leaves undrawn stay see-through.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            
            GL2JNILib.step();
            
            // This runs after glClear and step, so it reads the frame just drawn. It must stay on
            // this thread because glReadPixels needs the current GL context.
            saveScreenshotIfRequested(gl);
        }

        /**
         * Reloads every model and texture that has a path, whether or not its flag is raised, so a
         * surface change restores every chosen part. A flag still raised at this point makes
         * onDrawFrame load that file once more.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        	
            if(fleftPath != null) {
            	GL2JNILib.loadFleftFromFile(fleftPath);
            }
            
            if(frightPath != null) {
            	GL2JNILib.loadFrightFromFile(frightPath);
            }
            
            if(slinePath != null) {
            	GL2JNILib.loadSlineFromFile(slinePath);
            }
            
            if(slineInnerPath != null) {
            	GL2JNILib.loadSlineInnerFromFile(slineInnerPath);
            }
            
            if(collarupPath != null) {
            	GL2JNILib.loadCollarupFromFile(collarupPath);
            }
            
            if(collardownPath != null) {
            	GL2JNILib.loadCollardownFromFile(collardownPath);
            }
            
            if(buttonPath != null) {
            	GL2JNILib.loadButtonFromFile(buttonPath);
            }
            
            if(btopPath != null) {
            	GL2JNILib.loadBtopFromFile(btopPath);
            }
            
            if(bupPath != null) {
            	GL2JNILib.loadBupFromFile(bupPath);
            }
            
            if(bdownPath != null) {
            	GL2JNILib.loadBdownFromFile(bdownPath);
            }
            
            if(sleevPath != null) {
            	GL2JNILib.loadSleevFromFile(sleevPath);
            }

            if(lapPath != null) {
            	GL2JNILib.loadLapFromFile(lapPath);
            }
            
            if(cuffPath != null) {
                GL2JNILib.loadCuffFromFile(cuffPath);
            }
            
            if(cuffInnerPath != null) {
                GL2JNILib.loadCuffInnerFromFile(cuffInnerPath);
            }

            if(qbPath != null) {
                GL2JNILib.loadQbFromFile(qbPath);
            }

            
            if(fleftTexturePath != null) {
            	GL2JNILib.loadFleftTextureFromFile(fleftTexturePath);
            }
            
            if(frightTexturePath != null) {
            	GL2JNILib.loadFrightTextureFromFile(frightTexturePath);
            }
            
            if(collarupTexturePath != null) {
            	GL2JNILib.loadCollarupTextureFromFile(collarupTexturePath);
            }
            
            if(collardownTexturePath != null) {
            	GL2JNILib.loadCollardownTextureFromFile(collardownTexturePath);
            }
            
            if(btopTexturePath != null) {
            	GL2JNILib.loadBtopTextureFromFile(btopTexturePath);
            }
            
            if(bupTexturePath != null) {
            	GL2JNILib.loadBupTextureFromFile(bupTexturePath);
            }
            
            if(bdownTexturePath != null) {
            	GL2JNILib.loadBdownTextureFromFile(bdownTexturePath);
            }
            
            if(sleevTexturePath != null) {
            	GL2JNILib.loadSleevTextureFromFile(sleevTexturePath);
            }
            
            if(buttonTexturePath != null) {
            	GL2JNILib.loadButtonTextureFromFile(buttonTexturePath);
            }

			if(lapTexturePath != null) {
				GL2JNILib.loadLapTextureFromFile(lapTexturePath);
			}

			if(slineTexturePath != null) {
				GL2JNILib.loadSlineTextureFromFile(slineTexturePath);
			}

			if(slineInnerTexturePath != null) {
				GL2JNILib.loadSlineInnerTextureFromFile(slineInnerTexturePath);
			}

			if(cuffTexturePath != null) {
	            GL2JNILib.loadCuffTextureFromFile(cuffTexturePath);
	        }
			
			if(cuffInnerTexturePath != null) {
	            GL2JNILib.loadCuffInnerTextureFromFile(cuffInnerTexturePath);
	        }
			
			if(qbTexturePath != null) {
	            GL2JNILib.loadQbTextureFromFile(qbTexturePath);
	        }
			
			

			// These four parts load as model-then-texture pairs here, whereas onDrawFrame loads
			// their textures before their models.
			if(yilingPath != null) {
				GL2JNILib.loadYilingFromFile(yilingPath);
			}
			
			if(yilingTexturePath != null) {
				GL2JNILib.loadYilingTextureFromFile(yilingTexturePath);
			}
			
			if(yijiaPath != null) {
				GL2JNILib.loadYijiaFromFile(yijiaPath);
			}
			
			if(yijiaTexturePath != null) {
				GL2JNILib.loadYijiaTextureFromFile(yijiaTexturePath);
			}
			
			if(shentiPath != null) {
				GL2JNILib.loadShentiFromFile(shentiPath);
			}
			
			if(shentiTexturePath != null) {
				GL2JNILib.loadShentiTextureFromFile(shentiTexturePath);
			}
			
			if(xianPath != null) {
				GL2JNILib.loadXianFromFile(xianPath);
			}
			
			if(xianTexturePath != null) {
				GL2JNILib.loadXianTextureFromFile(xianTexturePath);
			}
            
            // The native side is resized after the reloads. The size is stored last for the
            // screenshot code, which reads it on this same GL thread.
            GL2JNILib.screenResize(width, height);
            
            viewWidth = width;
            viewHeight = height;
            
            Log.e(TAG, "------------------------------>>>> onSurfaceChanged");
        }

        /**
         * Runs when the GL context is created, before the first onSurfaceChanged. init is the
         * first native call here, ahead of the background and position calls below.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GL2JNILib.init();
            
            gl.glEnable(GL11.GL_COLOR_MATERIAL);
            gl.glDisable(GL11.GL_DITHER);
            gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.glEnable(GL11.GL_CULL_FACE);
            gl.glShadeModel(GL11.GL_SMOOTH);
            gl.glEnable(GL11.GL_DEPTH_TEST);
            
            // Sets a light grey background of 0.85 in each channel and a starting cloth position
            // of (0, -12.5, -30), using the same native call that setClothPos forwards to.
            GL2JNILib.setBackgroundColor(0.85f, 0.85f, 0.85f);
            GL2JNILib.setClothPos(0, -12.5f, -30);
            
            Log.e(TAG, "------------------------------>>>> onSurfaceCreated");
        }
    }
}
