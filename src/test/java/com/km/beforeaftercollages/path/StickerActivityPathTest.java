package com.km.beforeaftercollages.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.collage.StickerItem;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityPathTest {

    private static final int[] COLORS = {Color.rgb(220, 30, 30), Color.rgb(30, 200, 60), Color.rgb(40, 60, 220)};

    private StickerActivityPath activity;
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

    /** Opens the first template of the home screen's first category, as a tap on it does. */
    private void openFromHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layout_categories);
        RecyclerView templates = (RecyclerView) rows.getChildAt(0).findViewById(R.id.recycler_category_templates);
        for (int p = 0; ; p++) {
            View thumb = templates.findViewHolderForAdapterPosition(p).itemView.findViewById(p);
            if (thumb.getVisibility() == View.VISIBLE) {
                thumb.performClick();
                break;
            }
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(StickerActivityPath.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = (StickerViewPath) activity.findViewById(R.id.sticker);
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

    private void fillAll() throws Exception {
        for (int k = 0; k < view.getNumberOfRectInFrame(); k++)
            fill(k, COLORS[k]);
    }

    private PathItem photoIn(int k) {
        StickerItem placeholder = view.stickers.get(k);
        for (Object item : view.getImages())
            if (item instanceof PathItem && ((PathItem) item).containsPoint(placeholder.originX, placeholder.originY))
                return (PathItem) item;
        return null;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
    }

    @Test
    public void photosFillTheirSlotsAndHidePlaceholders() throws Exception {
        openFromHome();
        int slots = view.getNumberOfRectInFrame();
        assertTrue(slots >= 2);
        fillAll();

        Bitmap bmp = render();
        for (int k = 0; k < slots; k++) {
            StickerItem placeholder = view.stickers.get(k);
            assertTrue(view.isStickerHidden(k));
            // Where the placeholder stood, the slot's photo now shows.
            assertTrue(near(COLORS[k], bmp.getPixel((int) placeholder.originX, (int) placeholder.originY)));
            // Every pixel of the photo's colour lies inside its slot polygon.
            Path path = photoIn(k).getPath();
            RectF b = new RectF();
            path.computeBounds(b, true);
            Region slot = new Region();
            slot.setPath(path, new Region(0, 0, bmp.getWidth(), bmp.getHeight()));
            for (int y = 0; y < bmp.getHeight(); y += 3)
                for (int x = 0; x < bmp.getWidth(); x += 3)
                    if (near(COLORS[k], bmp.getPixel(x, y)))
                        assertTrue("colour " + k + " outside its slot at " + x + "," + y, slot.contains(x, y)
                                || Math.abs(x - b.centerX()) <= b.width() / 2 + 2 && Math.abs(y - b.centerY()) <= b.height() / 2 + 2);
        }
    }

    @Test
    public void saveRefusesWithEmptySlotThenReachesShareActivity() throws Exception {
        openFromHome();
        fill(0, COLORS[0]);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());

        for (int k = 1; k < view.getNumberOfRectInFrame(); k++)
            fill(k, COLORS[k]);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The three-step progress runs on its timer (about 7 s) before the share screen opens.
        Intent share = null;
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(activity.getContentResolver().openInputStream(share.getData()));
        assertTrue(new File(share.getStringExtra("savedImagePath")).getName().startsWith("BeforeAfterCollages_"));
    }

    @Test
    public void dragMovesPhotoOnlyWithinItsSlot() throws Exception {
        openFromHome();
        fillAll();
        PathItem item = photoIn(0);
        float x = item.getCenterX();
        float y = item.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 25, y + 15);
        assertEquals(x + 25, item.getCenterX(), 0.5f);
        assertEquals(y + 15, item.getCenterY(), 0.5f);
        // Past the slot's bounds the move is refused and the photo stays put.
        touch(MotionEvent.ACTION_MOVE, x + 2000, y);
        touch(MotionEvent.ACTION_UP, x + 2000, y);
        assertEquals(x + 25, item.getCenterX(), 0.5f);
        assertTrue(item.getBounds().contains(item.getCenterX(), item.getCenterY()));
    }

    @Test
    public void removingPhotoBringsItsPlaceholderBack() throws Exception {
        openFromHome();
        fillAll();
        PathItem item = photoIn(1);
        StickerItem placeholder = view.stickers.get(1);
        touch(MotionEvent.ACTION_DOWN, placeholder.originX, placeholder.originY);
        touch(MotionEvent.ACTION_UP, placeholder.originX, placeholder.originY);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(options);
        shadowOf(options).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.getImages().contains(item));
        assertFalse(view.isStickerHidden(1));
        assertTrue(view.isStickerHidden(0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
    }
}
