/*
 * Checks the saved-collage flow end to end: ImageSaveTask writes solid-colour bitmaps,
 * SavedImageTracker lists them, GalleryActivity shows them newest first, and ShareActivity shares
 * the tapped one. Each test first needs setUp to register MediaStoreStandIn for the "media"
 * authority and to build a plain host Activity, which every save uses as its context. The helper
 * save() runs a task to completion on the test thread and returns the Uri reported to its
 * listener. The tests also check the empty-state view, that unrelated files in the DCIM folder are
 * left out of the list, and that the share banner is hidden for a purchased user.
 */
package com.km.beforeaftercollages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.beforeaftercollages.collage.CollageItem;
import com.km.beforeaftercollages.textart.SavedImageTracker;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * Runs each command synchronously on the calling thread, so a task's background work has
     * finished by the time executeOnExecutor returns.
     */
    private static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private Activity activity;
    private Uri savedUri;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Saves a 120x80 bitmap filled with one colour and returns the Uri passed to onImageSaved;
     * idling the main looper afterwards lets any work the task posted to the main thread run
     * before savedUri is read.
     */
    private Uri save(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        new ImageSaveTask(activity, bitmap, true, false, new ImageSaveTask.ImageSaveListener() {
            @Override
            public void onImageSaved(Uri uri, String filePath) {
                savedUri = uri;
            }
        }).executeOnExecutor(NOW);
        shadowOf(Looper.getMainLooper()).idle();
        // Two saves in the same millisecond would share a name.
        Thread.sleep(5);
        return savedUri;
    }

    /**
     * Builds the path external storage/DCIM/<app_name>, using the same string resource as the
     * folder the app saves into.
     */
    private static File appDcim(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DCIM + File.separator + activity.getString(R.string.app_name));
    }

    @Test
    public void savedCollageIsListedFirstAndSharedFromItsScreen() throws Exception {
        save(Color.RED);
        Uri newest = save(Color.GREEN);
        // Index 0 of the tracker's list must be the green save made last, so the tracker keeps its
        // newest entry at the front.
        assertEquals(newest.toString(), SavedImageTracker.getSavedImages(activity).get(0));
        assertEquals(2, SavedImageTracker.getSavedImages(activity).size());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter holds CollageItem objects in the same order as the tracker, so position 0 is
        // the green collage.
        CollageItem first = (CollageItem) grid.getAdapter().getItem(0);
        int pixel = first.getThumbnail().getPixel(10, 10);
        // Sampling the thumbnail at (10,10) and requiring green above 200 and red below 50
        // separates the green save from the red one, which proves the newest image is drawn first.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 50);
        // A null view is enough here, because only the position reaches the click listener.
        grid.performItemClick(null, 0, 0);

        Intent shareScreen = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareScreen.getComponent().getClassName());
        // The share screen receives the grid item's subtitle as its "savedImagePath" extra, and
        // the image's Uri as its data.
        assertEquals(first.getSubtitle(), shareScreen.getStringExtra("savedImagePath"));
        assertNotNull(shareScreen.getData());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareScreen).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());
        // No purchase extra and no stored purchase is set in this test, so the banner container is
        // visible.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_ad_container).getVisibility());
        share.findViewById(R.id.share_button).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The started intent is a chooser, and the ACTION_SEND intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream shared is the same Uri the gallery passed to the share screen.
        assertEquals(shareScreen.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void listsOnlyWhatImageSaveTaskWritesWithDateLabels() throws Exception {
        // The controller is kept so that this same activity instance can be paused and resumed
        // after the save, rather than a new one being built.
        ActivityController<GalleryActivity> opened = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity empty = opened.get();
        // With nothing saved yet, the warning text shows and the grid is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.gridView).getVisibility());

        save(Color.BLUE);
        // Other files in the folder are not collages of this app.
        File folder = appDcim(activity);
        Bitmap other = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"IMG_20240101.jpg", "BeforeAfterCollages_1700000000000.png"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            other.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }

        // Back from saving, the screen that was empty shows the grid.
        GalleryActivity gallery = opened.pause().resume().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
        // Only the one ImageSaveTask output is counted, so neither hand-written file in the folder
        // is listed.
        assertEquals(1, grid.getAdapter().getCount());
        String label = ((CollageItem) grid.getAdapter().getItem(0)).getTitle();
        // The title must be a capitalised three-letter word, a two-digit number, an hh:mm time and
        // AM or PM, each separated by single spaces; the label is passed as the message so a
        // failure shows the actual text.
        assertTrue(label, label.matches("[A-Z][a-z]{2} \\d{2} \\d{2}:\\d{2} [AP]M"));
    }

    @Test
    public void purchasedUserGetsNoBannerOnShareScreen() {
        // A ShareActivity intent with the extra "isInAppPurchased" set to true and no image data
        // is enough to decide whether the banner shows.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("isInAppPurchased", true);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.share_ad_container).getVisibility());
    }
}
