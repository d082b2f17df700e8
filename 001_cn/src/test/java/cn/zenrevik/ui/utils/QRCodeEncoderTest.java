/*
 * Builds a QR code bitmap through QRCodeEncoder.EncodeOptions and checks its size and colours, and
 * also that empty content is refused. The Config annotation makes Robolectric use the plain
 * Application class, so the app's own application class is not started.
 */
package cn.zenrevik.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QRCodeEncoderTest {
    @Test
    public void encodesContentWithTheChosenColours() {
        // A margin of 0 lets the code fill the 100x100 bitmap, so the middle row crosses the code
        // itself.
        Bitmap bitmap = new QRCodeEncoder.EncodeOptions().setForegroundColor(Color.BLACK)
                .setBackgroundColor(Color.WHITE).setMargin(0).build().encode("room 1", 100, 100);
        assertEquals(100, bitmap.getWidth());
        boolean black = false, white = false;
        // Scans the middle row (y=50); both colours must appear in it, which a single solid fill
        // could not give.
        for (int x = 0; x < 100; x++) {
            int pixel = bitmap.getPixel(x, 50);
            black |= pixel == Color.BLACK;
            white |= pixel == Color.WHITE;
        }
        assertTrue(black && white);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesEmptyContent() {
        // Empty content must throw IllegalArgumentException, which the expected attribute of @Test
        // checks.
        new QRCodeEncoder.EncodeOptions().build().encode("", 10, 10);
    }
}
