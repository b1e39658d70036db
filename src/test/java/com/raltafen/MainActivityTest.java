/*
 * Runs MainActivity under Robolectric on a 360×640 dp xxhdpi screen, which is 1080×1920 pixels at
 * a factor of 3. It puts a picture on the fake screen, answers the capture dialog with allow and
 * checks that the picture reaches the ImageView.
 */
package com.raltafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.raltafen.device.ShadowMediaProjection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    @Test
    public void showsTheScreenshot() throws Exception {
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        picture.setPixel(1079, 1919, Color.RED);
        ShadowMediaProjection.screen = picture;

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Returns the capture intent the activity started as an OK result, which calls
        // onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, ShadowMediaProjection.allow());
        ImageView view = (ImageView) shadowOf(activity).getContentView();
        // Capture finishes asynchronously, so the loop waits at most 100 × 50 ms = 5 s, running
        // posted main-thread tasks such as the runOnUiThread update each round.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shot = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Expects 1088, which is the fake buffer's 4352-byte row stride divided by 4 bytes per
        // pixel.
        assertEquals(1088, shot.getWidth());
        assertEquals(Color.RED, shot.getPixel(1079, 1919));
    }
}
