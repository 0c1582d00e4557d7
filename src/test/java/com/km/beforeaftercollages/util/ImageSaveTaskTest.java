/*
 * Runs ImageSaveTask synchronously against MediaStoreStandIn, registered under the "media"
 * authority, and decodes the written image back through the Uri the listener receives. The tests
 * check three things: the saved image is cropped to its non-transparent area, a watermark appears
 * only for a "tier1" user without an active purchase, and a null bitmap gives the failure toast
 * without calling the listener. save resets savedUri and told on each call, so one test can save
 * several times in a row.
 */
package com.km.beforeaftercollages.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.km.beforeaftercollages.R;
import com.km.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaveTaskTest {

    private static final int FILL = Color.rgb(20, 40, 200);
    /**
     * Runs the task on the calling thread, so its background work is finished when
     * executeOnExecutor returns; work posted to the main looper still waits for idle().
     */
    private static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private Activity activity;
    private Uri savedUri;
    private boolean told;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A 200x100 block of FILL inside a 20 px transparent margin. */
    private static Bitmap collageWithMargin() {
        // ARGB_8888 bitmaps start fully transparent, so only x 20..219, y 20..119 are opaque: a
        // 200x100 block with a 20 px margin on every side.
        Bitmap bitmap = Bitmap.createBitmap(240, 140, Bitmap.Config.ARGB_8888);
        for (int y = 20; y < 120; y++) {
            for (int x = 20; x < 220; x++) {
                bitmap.setPixel(x, y, FILL);
            }
        }
        return bitmap;
    }

    private Bitmap save(Bitmap bitmap) throws Exception {
        savedUri = null;
        told = false;
        new ImageSaveTask(activity, bitmap, true, false, new ImageSaveTask.ImageSaveListener() {
            @Override
            public void onImageSaved(Uri uri, String filePath) {
                told = true;
                savedUri = uri;
            }
        }).executeOnExecutor(NOW);
        // Runs what the task posted to the main thread, which is where the listener call and any
        // toast are expected.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the listener was never called or was given no Uri; in either case there is
        // nothing to decode.
        if (savedUri == null) {
            return null;
        }
        InputStream in = activity.getContentResolver().openInputStream(savedUri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** Colour distance, to allow for JPEG. */
    private static int distance(int a, int b) {
        // This is the sum of the absolute red, green and blue differences, ranging 0..765, with
        // alpha ignored. The tests treat under 12 as the same colour and over 40 as a different
        // one.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void tier1UserGetsCroppedImageWithWatermark() throws Exception {
        AppPreferences.setTier(activity, "tier1");

        Bitmap saved = save(collageWithMargin());

        assertNotNull(saved);
        // A 200x100 result means the whole 20 px transparent margin was cropped away.
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertTrue(distance(FILL, saved.getPixel(0, 0)) < 12);
        assertTrue(distance(FILL, saved.getPixel(100, 50)) < 12);
        // The watermark is 25 px wide at x 170..195 and ends 8 px above the bottom.
        assertTrue(distance(FILL, saved.getPixel(182, 90)) > 40);
        // (199, 99) lies right of and below the watermark, so the crop's last pixel keeps the
        // fill.
        assertTrue(distance(FILL, saved.getPixel(199, 99)) < 12);
    }

    @Test
    public void premiumAndNonTier1UsersGetNoWatermark() throws Exception {
        AppPreferences.setTier(activity, "tier2");
        assertTrue(distance(FILL, save(collageWithMargin()).getPixel(182, 90)) < 12);

        AppPreferences.setTier(activity, "tier1");
        // An active purchase removes the watermark even for a tier1 user.
        AppPreferences.setPurchaseActive(activity, true);
        assertTrue(distance(FILL, save(collageWithMargin()).getPixel(182, 90)) < 12);
    }

    @Test
    public void nothingToSaveShowsFailureAndTellsNoOne() throws Exception {
        assertNull(save(null));
        assertTrue(!told);
        // Saving a null bitmap still shows the failure toast on the main looper.
        assertEquals(activity.getString(R.string.msg_savefailed), ShadowToast.getTextOfLatestToast());

        // An image that is transparent all over is saved uncropped rather than lost.
        Bitmap saved = save(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        // Nothing opaque to crop to means the image keeps its full 30x20 size.
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }
}
