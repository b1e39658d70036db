/*
 * Asks the user for screen capture permission when the activity starts, then passes the result and
 * the display size to ScreenShotUtils and shows the captured bitmap as the activity's whole
 * content. onCreate must run first so that imageView exists before any callback arrives.
 */
package com.raltafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.raltafen.util.ScreenShotUtils;
import com.raltafen.util.ScreenshotCallback;

public class MainActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The intent opens the system capture dialog, and request code 0 comes back in
        // onActivityResult.
        startActivityForResult(manager.createScreenCaptureIntent(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Every result goes to init whatever its request or result code; the width and height are
        // in pixels.
        ScreenShotUtils.getInstance().init(resultCode, data, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        ScreenShotUtils.getInstance().takeScreenshot(new ScreenshotCallback() {
            @Override
            public void onScreenshot(final Bitmap sc) {
                // onScreenshot may be called on any thread, so the bitmap is set through
                // runOnUiThread to touch the view only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(sc);
                    }
                });
            }
        });
    }
}
