package com.raltafen.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import java.util.concurrent.locks.LockSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the phone's screen and the system side of MediaProjection. */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    /** The picture that the screen shows. */
    public static volatile Bitmap screen;
    private volatile boolean running;

    /** The capture dialog's answer "allow". */
    public static Intent allow() {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return new Intent().putExtras(extras);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            final Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // Unlike the real MediaProjection, where the system fills the surface, this
                    // stub posts a frame it never draws on about every 16 ms until stop is called.
                    surface.unlockCanvasAndPost(surface.lockCanvas(null));
                    LockSupport.parkNanos(16000000L);
                }
            }
        }).start();
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
    }

    @Implementation
    protected void stop() {
        running = false;
    }
}
