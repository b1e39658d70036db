package com.raltafen.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.raltafen.GlobalApplication;

import java.nio.Buffer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ScreenShotUtils implements ImageReader.OnImageAvailableListener{

    private static final String TAG = "Sahi";
    VirtualDisplay virtualDisplay;

    private ImageReader mImageReader;
    private MediaProjection mMediaProjection;
    private int width, height;

    /**
     * Frames seen for the current screenshot; reset by takeScreenshot.
     */
    private volatile int imageAvailable = 0;

    //Singleton
    private static ScreenShotUtils instance = null;
    public static ScreenShotUtils getInstance() {
        if (instance == null) {
            instance = new ScreenShotUtils();
        }
        return instance;
    }

    private ScreenshotCallback cb;

    private int resultCode;
    private int dpi;
    private Intent data;

    /**
     * Must run before takeScreenshot.
     */
    public void init(int resultCode, Intent data, int w, int h, int dp) {
        this.resultCode = resultCode;
        this.data = data;
        this.width = w;
        this.height = h;
        this.dpi = dp;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void takeScreenshot(final ScreenshotCallback screenshotCallback) {
        final Context context = GlobalApplication.getAppContext();
        this.cb = screenshotCallback;
        this.imageAvailable = 0;

        // Two buffers are enough because surplus frames are closed as soon as they are acquired.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);

        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // tearDown clears the projection, so each screenshot normally gets a fresh one from the
        // stored result.
        if (mMediaProjection == null) {
            mMediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if (mMediaProjection == null) {
                Log.e(TAG, "MediaProjection null. Cannot take the screenshot.");
            }
        }

        try {
            virtualDisplay = mMediaProjection.createVirtualDisplay("ScreenShotUtils",
                    width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                     mImageReader.getSurface(), null, null
            );

            // A null handler binds the listener to this thread's looper, so Looper.prepare must
            // come first.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    mImageReader.setOnImageAvailableListener(ScreenShotUtils.this, null);
                    Looper.loop();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            cb.onScreenshot(null);
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // Only the second frame is used; every other frame is acquired and discarded.
        synchronized (this) {
            this.imageAvailable += 1;
            if (this.imageAvailable != 2) {
                Image i = imageReader.acquireLatestImage();
                if (i == null) {
                    return;
                }
                i.close();
                return;
            }
        }

        Image image = imageReader.acquireLatestImage();
        if (image == null) return;

        final Image.Plane[] planes = image.getPlanes();
        final Buffer buffer = planes[0].getBuffer().rewind();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows can be longer than the image. For example, width 1080, pixel stride 4 and row
        // stride 4352 leave 32 padding bytes, so the bitmap is 1088 pixels wide.
        int rowPadding = rowStride - pixelStride * width;

        // create bitmap
        Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);

        tearDown(); //Stop the projection
        image.close();

        // Runs on the looper thread started by takeScreenshot, not the main thread.
        cb.onScreenshot(bmp);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tearDown() {
        virtualDisplay.release();
        Looper.myLooper().quit();
        if (mMediaProjection == null) return;
        mMediaProjection.stop();
        mMediaProjection = null;
        mImageReader.close();
        mImageReader = null;
    }
}
