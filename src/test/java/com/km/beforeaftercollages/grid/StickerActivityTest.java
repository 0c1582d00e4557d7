package com.km.beforeaftercollages.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.CreateNewGridScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.collage.StickerItem;
import com.km.beforeaftercollages.path.StickerViewPath;
import com.km.stubs.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

    private static final int RED = Color.rgb(220, 30, 30);
    private static final int GREEN = Color.rgb(30, 200, 60);

    private StickerActivity activity;
    private StickerViewPath view;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** Opens the grid editor the way CreateNewGridScreen does. */
    private void open(boolean sideBySide) {
        CreateNewGridScreen grids = Robolectric.buildActivity(CreateNewGridScreen.class).setup().get();
        if (sideBySide)
            grids.onSideBySideGridClick(null);
        else
            grids.onTopBottomGridClick(null);
        Intent started = shadowOf(grids).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(StickerActivity.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = (StickerViewPath) activity.findViewById(R.id.grid_sticker_view);
        render();
    }

    private Bitmap render() {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    private Uri photo(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = File.createTempFile("photo", ".png", activity.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps slot k's placeholder and answers the picker it opens with a photo of the colour. */
    private void fill(int k, int color) throws Exception {
        StickerItem placeholder = view.stickers.get(k);
        touch(MotionEvent.ACTION_DOWN, placeholder.originX, placeholder.originY);
        touch(MotionEvent.ACTION_UP, placeholder.originX, placeholder.originY);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CompositeGalleryScreen.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(100, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo(color)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rendered colour at template point (x, y). */
    private int colorAt(Bitmap bmp, float x, float y) {
        float scale = (view.getWidth() - 2 * view.imageBounds.left) / view.getBitmap().getWidth();
        return bmp.getPixel((int) (view.imageBounds.left + x * scale), (int) (view.imageBounds.top + y * scale));
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
    }

    @Test
    public void sideBySidePutsFirstPhotoLeftAndSecondRight() throws Exception {
        open(true);
        assertEquals(2, view.getNumberOfRectInFrame());
        fill(0, RED);
        fill(1, GREEN);

        Bitmap bmp = render();
        // Slot centres (124, 301) and (358, 301); the frame between them (240, 301) stays the frame.
        assertTrue(near(RED, colorAt(bmp, 124, 301)));
        assertTrue(near(RED, colorAt(bmp, 30, 40)));
        assertTrue(near(GREEN, colorAt(bmp, 358, 301)));
        assertTrue(near(GREEN, colorAt(bmp, 450, 560)));
        int frame = colorAt(bmp, 240, 590);
        assertTrue(!near(RED, frame) && !near(GREEN, frame));
    }

    @Test
    public void topBottomPutsFirstPhotoAboveSecond() throws Exception {
        open(false);
        fill(0, RED);
        fill(1, GREEN);

        Bitmap bmp = render();
        assertTrue(near(RED, colorAt(bmp, 239, 153)));
        assertTrue(near(GREEN, colorAt(bmp, 239, 447)));
    }

    @Test
    public void saveRefusesWithEmptySlotThenReachesShareActivity() throws Exception {
        open(true);
        fill(0, RED);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        fill(1, GREEN);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        assertNotNull(activity.getContentResolver().openInputStream(share.getData()));
        assertTrue(view.isSaved());
    }

    @Test
    public void dragMovesPhotoOnlyWithinItsSlot() throws Exception {
        open(true);
        fill(0, RED);
        com.km.beforeaftercollages.path.PathItem item =
                (com.km.beforeaftercollages.path.PathItem) view.getImages().get(0);
        float x = item.getCenterX();
        float y = item.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        assertEquals(x + 30, item.getCenterX(), 0.5f);
        assertEquals(y + 20, item.getCenterY(), 0.5f);
        // Dragging the centre out of the slot is refused: the photo stays where it was.
        touch(MotionEvent.ACTION_MOVE, x + 400, y + 20);
        touch(MotionEvent.ACTION_UP, x + 400, y + 20);
        assertEquals(x + 30, item.getCenterX(), 0.5f);
        assertTrue(item.getBounds().contains(item.getCenterX(), item.getCenterY()));
    }
}
