package com.raltafen.device;

import android.media.Image;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

/** Stand-in for the phone's graphics buffers: a frame is one plane of the screen, rows padded to 64 bytes. */
@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {

    @Implementation
    protected Image.Plane[] getPlanes() {
        // Real strides depend on the device's buffers; here one is fixed: 1080 pixels × 4 = 4320
        // bytes, rounded up to 4352.
        final int rowStride = (getWidth() * 4 + 63) / 64 * 64;
        final ByteBuffer buffer = ByteBuffer.allocate(rowStride * getHeight());
        for (int y = 0; y < getHeight(); y++) {
            buffer.position(y * rowStride);
            for (int x = 0; x < getWidth(); x++) {
                buffer.putInt(ShadowMediaProjection.screen.getPixel(x, y));
            }
        }
        buffer.rewind();
        return new Image.Plane[] {new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 4;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        }};
    }
}
