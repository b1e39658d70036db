package com.raltafen.util;

import android.graphics.Bitmap;

/**
 * Receives the frame, which may carry row-padding columns on the right.
 */
public interface ScreenshotCallback {
    void onScreenshot(Bitmap sc);
}
