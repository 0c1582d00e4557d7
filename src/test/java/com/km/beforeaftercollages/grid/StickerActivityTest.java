/*
 * Checks the two-photo grid editor, StickerActivity, under Robolectric with native graphics. Each
 * test opens the editor with the intent that CreateNewGridScreen starts, then fills slots through
 * EditorDriver. It then inspects rendered pixels, the save flow or the back-press dialog. open()
 * sets activity, view and driver, so it must run before a test body uses any of them. setUp
 * installs the media provider and the inline AsyncTask executor, and tearDown resets the AsyncTask
 * shadow so that override does not carry into the next test.
 */
package com.km.beforeaftercollages.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.km.beforeaftercollages.CreateNewGridScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.path.EditorDriver;
import com.km.beforeaftercollages.path.StickerViewPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

    /**
     * The two colours differ by 190 + 170 + 30 = 390 over the channels, far above near()'s limit
     * of 20, so neither can pass for the other.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int GREEN = Color.rgb(30, 200, 60);

    /**
     * These three fields are null until open() assigns them.
     */
    private StickerActivity activity;
    private StickerViewPath view;
    private EditorDriver driver;

    @Before
    public void setUp() {
        EditorDriver.setUpHost();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** Opens the grid editor the way CreateNewGridScreen does. */
    private void open(boolean sideBySide) {
        // The click handlers get a null View, which works only as long as they ignore that
        // argument and just start the editor.
        CreateNewGridScreen grids = Robolectric.buildActivity(CreateNewGridScreen.class).setup().get();
        if (sideBySide)
            grids.onSideBySideGridClick(null);
        else
            grids.onTopBottomGridClick(null);
        // The editor is launched with the exact intent the chooser started, so it gets whatever
        // extras the chooser put there; the assert checks that the intent targets StickerActivity.
        Intent started = shadowOf(grids).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(StickerActivity.class, started).setup().visible().get();
        // Idling runs the work the editor posted during setup, so the view is sized and its slots
        // exist before anything is drawn or touched.
        shadowOf(Looper.getMainLooper()).idle();
        view = (StickerViewPath) activity.findViewById(R.id.grid_sticker_view);
        driver = new EditorDriver(activity, view);
        // Draws the view once before any slot is filled; the bitmap is discarded.
        driver.render();
    }

    /** The rendered colour at template point (x, y). */
    private int colorAt(Bitmap bmp, float x, float y) {
        // Maps template coordinates to view pixels: scale is the view width less the left margin
        // on both sides, divided by the template bitmap width, and the result is offset by
        // imageBounds. Example: a 1080-wide view with left 60 and a 480-wide template gives (1080
        // - 120) / 480 = 2, so x 124 lands at 60 + 248 = 308. The casts in the next line cut the
        // result to whole pixels.
        float scale = (view.getWidth() - 2 * view.imageBounds.left) / view.getBitmap().getWidth();
        return bmp.getPixel((int) (view.imageBounds.left + x * scale), (int) (view.imageBounds.top + y * scale));
    }

    @Test
    public void sideBySidePutsFirstPhotoLeftAndSecondRight() throws Exception {
        open(true);
        // The side-by-side template has exactly two slots, so fills 0 and 1 cover it.
        assertEquals(2, view.getNumberOfRectInFrame());
        driver.fill(0, RED);
        driver.fill(1, GREEN);

        Bitmap bmp = driver.render();
        // Slot centres (124, 301) and (358, 301); the frame between them (240, 301) stays the frame.
        assertTrue(EditorDriver.near(RED, colorAt(bmp, 124, 301)));
        // A point near the slot's top-left corner checks that the photo fills the slot out to its
        // edges, not just its centre.
        assertTrue(EditorDriver.near(RED, colorAt(bmp, 30, 40)));
        assertTrue(EditorDriver.near(GREEN, colorAt(bmp, 358, 301)));
        // A point near the bottom-right of the right slot does the same for the second photo.
        assertTrue(EditorDriver.near(GREEN, colorAt(bmp, 450, 560)));
        // The frame point must match neither photo colour; the frame's own colour is not checked.
        int frame = colorAt(bmp, 240, 590);
        assertTrue(!EditorDriver.near(RED, frame) && !EditorDriver.near(GREEN, frame));
    }

    @Test
    public void topBottomPutsFirstPhotoAboveSecond() throws Exception {
        open(false);
        driver.fill(0, RED);
        driver.fill(1, GREEN);

        Bitmap bmp = driver.render();
        // One point in each half of the top/bottom template, both at x 239 in template
        // coordinates.
        assertTrue(EditorDriver.near(RED, colorAt(bmp, 239, 153)));
        assertTrue(EditorDriver.near(GREEN, colorAt(bmp, 239, 447)));
    }

    @Test
    public void saveRefusesWithEmptySlotThenReachesShareActivity() throws Exception {
        open(true);
        driver.fill(0, RED);
        // With slot 1 still empty, Save must only show the toast and start no activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        driver.fill(1, GREEN);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // AsyncTasks already ran inline; idling runs what the save posted to the main looper,
        // including the start of ShareActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        // The URI must also open through the content resolver, which shows the saved image is
        // readable.
        assertNotNull(activity.getContentResolver().openInputStream(share.getData()));
        assertTrue(view.isSaved());
    }

    @Test
    public void backWithUnsavedPhotoShowsSaveDialog() throws Exception {
        open(true);
        driver.fill(0, RED);
        // With a photo placed but not saved, Back must show a dialog and leave the activity
        // running.
        activity.onBackPressed();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!activity.isFinishing());
    }
}
