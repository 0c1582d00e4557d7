/*
 * Exercises the path-shaped collage editor, StickerActivityPath, reached the way a user reaches
 * it. openFromHome builds HomeScreen, clicks the first visible template in the first category row,
 * and launches the editor with the intent the home screen started. The tests fill slots through
 * EditorDriver with fixed colours, then check several things: rendered pixels against each slot's
 * path region, saving through to ShareActivity, drag limits, pinch scaling, photo removal and the
 * draw-mode brush panel. photoIn links a slot index to the PathItem that covers its placeholder
 * point. As in the grid tests, setUp makes AsyncTasks run inline and tearDown resets that.
 */
package com.km.beforeaftercollages.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Region;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.collage.StickerItem;
import com.km.drawonphotolib.BrushSizePanelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityPathTest {

    /**
     * One colour per slot index; fillAll and the fill loops index into it by slot, so it covers
     * templates of up to three slots.
     */
    private static final int[] COLORS = {Color.rgb(220, 30, 30), Color.rgb(30, 200, 60), Color.rgb(40, 60, 220)};

    private StickerActivityPath activity;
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

    /** Opens the first template of the home screen's first category, as a tap on it does. */
    private void openFromHome() {
        // The user has allowed reminders, so the home screen asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The home screen is built visible so its category rows and lists get laid out; idling
        // runs the work that fills them.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = (LinearLayout) home.findViewById(R.id.layout_categories);
        // The template list of the first category row.
        RecyclerView templates = (RecyclerView) rows.getChildAt(0).findViewById(R.id.recycler_category_templates);
        // The row may hold one promoted app at a random place; the first template is clicked.
        for (int p = 0; ; p++) {
            // Each position is scrolled to, and the list is measured and laid out again at its
            // current size, so the holder for p exists before it is looked up.
            templates.scrollToPosition(p);
            templates.measure(View.MeasureSpec.makeMeasureSpec(templates.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(templates.getHeight(), View.MeasureSpec.EXACTLY));
            templates.layout(templates.getLeft(), templates.getTop(), templates.getRight(), templates.getBottom());
            // Inside each holder the thumbnail carries its adapter position as its view ID. The
            // loop clicks the first visible one; if no position had one, the holder lookup would
            // eventually return null and the test would fail with an exception.
            View thumb = templates.findViewHolderForAdapterPosition(p).itemView.findViewById(p);
            if (thumb.getVisibility() == View.VISIBLE) {
                thumb.performClick();
                break;
            }
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), started.getComponent().getClassName());
        // The editor is launched from the intent the home screen started, with its category and
        // template extras.
        activity = Robolectric.buildActivity(StickerActivityPath.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = (StickerViewPath) activity.findViewById(R.id.sticker);
        driver = new EditorDriver(activity, view);
        driver.render();
    }

    private void fillAll() throws Exception {
        for (int k = 0; k < view.getNumberOfRectInFrame(); k++)
            driver.fill(k, COLORS[k]);
    }

    private PathItem photoIn(int k) {
        // Scans the view's images for the first PathItem whose path contains the slot's
        // placeholder origin; other item types are skipped, and null means no photo covers that
        // slot.
        StickerItem placeholder = view.stickers.get(k);
        for (Object item : view.getImages())
            if (item instanceof PathItem && ((PathItem) item).containsPoint(placeholder.originX, placeholder.originY))
                return (PathItem) item;
        return null;
    }

    @Test
    public void photosFillTheirSlotsAndHidePlaceholders() throws Exception {
        openFromHome();
        int slots = view.getNumberOfRectInFrame();
        // At least two slots, so the per-slot checks compare different photos.
        assertTrue(slots >= 2);
        fillAll();

        Bitmap bmp = driver.render();
        for (int k = 0; k < slots; k++) {
            StickerItem placeholder = view.stickers.get(k);
            // Once a photo arrives, that slot's placeholder is hidden.
            assertTrue(view.isStickerHidden(k));
            // Where the placeholder stood, the slot's photo now shows.
            assertTrue(EditorDriver.near(COLORS[k], bmp.getPixel((int) placeholder.originX, (int) placeholder.originY)));
            // Every pixel of the photo's colour lies inside its slot polygon (to a pixel at edges).
            Region slot = new Region();
            // The photo's path becomes a Region clipped to the bitmap, so it can be tested pixel
            // by pixel.
            slot.setPath(photoIn(k).getPath(), new Region(0, 0, bmp.getWidth(), bmp.getHeight()));
            // Every second pixel in each direction is checked. A photo-coloured pixel passes if it
            // or a diagonal neighbour lies in the region; for example, (100, 50) passes when (101,
            // 49) is inside.
            for (int y = 0; y < bmp.getHeight(); y += 2)
                for (int x = 0; x < bmp.getWidth(); x += 2)
                    if (EditorDriver.near(COLORS[k], bmp.getPixel(x, y)))
                        assertTrue(slot.contains(x, y) || slot.contains(x + 1, y + 1) || slot.contains(x - 1, y - 1)
                                || slot.contains(x + 1, y - 1) || slot.contains(x - 1, y + 1));
        }
    }

    @Test
    public void saveRefusesWithEmptySlotThenReachesShareActivity() throws Exception {
        openFromHome();
        driver.fill(0, COLORS[0]);
        // Only slot 0 is filled, so Save must be refused with the toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());

        for (int k = 1; k < view.getNumberOfRectInFrame(); k++)
            driver.fill(k, COLORS[k]);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The three-step progress runs on its timer (about 7 s) before the share screen opens.
        Intent share = null;
        // Polls up to 200 times at 50 ms, about 10 s in all, and idles the looper each round so
        // the timer's posted steps run. It stops at the first started intent.
        for (int i = 0; i < 200 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(activity.getContentResolver().openInputStream(share.getData()));
        // The saved file's path comes as the savedImagePath extra, and the file name carries the
        // app's prefix.
        assertTrue(new File(share.getStringExtra("savedImagePath")).getName().startsWith("BeforeAfterCollages_"));
    }

    @Test
    public void dragMovesPhotoOnlyWithinItsSlot() throws Exception {
        openFromHome();
        fillAll();
        PathItem item = photoIn(0);
        // The drag starts at the photo's own centre, so the down event lands on this photo.
        float x = item.getCenterX();
        float y = item.getCenterY();
        driver.touch(MotionEvent.ACTION_DOWN, x, y);
        driver.touch(MotionEvent.ACTION_MOVE, x + 25, y + 15);
        // A move that stays inside the slot shifts the centre by the same offset, to within half a
        // pixel.
        assertEquals(x + 25, item.getCenterX(), 0.5f);
        assertEquals(y + 15, item.getCenterY(), 0.5f);
        // Past the slot's bounds the move is refused and the photo stays put.
        driver.touch(MotionEvent.ACTION_MOVE, x + 2000, y);
        driver.touch(MotionEvent.ACTION_UP, x + 2000, y);
        // The centre stays where the last accepted move left it, and the photo's bounds still
        // contain it.
        assertEquals(x + 25, item.getCenterX(), 0.5f);
        assertTrue(item.getBounds().contains(item.getCenterX(), item.getCenterY()));
    }

    /** Two fingers at (x1, y) and (x2, y). */
    private void pinch(int action, float x1, float x2, float y) {
        // Builds a two-pointer event with ids 0 and 1 at the same y; the other arguments give zero
        // meta and button state, precision 1, and zero device, edge flags, source and flags.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchScalesPhotoAboutItsCentreAndIsNoTap() throws Exception {
        openFromHome();
        fillAll();
        PathItem item = photoIn(0);
        float x = item.getCenterX();
        float y = item.getCenterY();
        float scale = item.getScaleX();
        // The latest dialog is kept so the test can tell whether the gesture opened a new one.
        android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
        driver.touch(MotionEvent.ACTION_DOWN, x - 10, y);
        // The action carries pointer index 1 in its index bits, marking the second finger going
        // down.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, x + 10, y);
        // The fingers spread from 20 px apart to 40 px apart about the fixed midpoint x, so the
        // expected scale factor is 40 / 20 = 2.
        pinch(MotionEvent.ACTION_MOVE, x - 20, x + 20, y);
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, x + 20, y);
        driver.touch(MotionEvent.ACTION_UP, x - 20, y);

        // Both axes must be double the scale from before the gesture, within 0.01.
        assertEquals(2 * scale, item.getScaleX(), 0.01f);
        assertEquals(2 * scale, item.getScaleY(), 0.01f);
        // Because the fingers spread evenly about the midpoint, the centre's x stays in place.
        assertEquals(x, item.getCenterX(), 0.5f);
        // No options dialog: a pinch is no tap.
        assertTrue(before == ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void removingPhotoBringsItsPlaceholderBack() throws Exception {
        openFromHome();
        fillAll();
        PathItem item = photoIn(1);
        StickerItem placeholder = view.stickers.get(1);
        // Tapping a slot that already has a photo opens an options dialog instead of the picker.
        driver.touch(MotionEvent.ACTION_DOWN, placeholder.originX, placeholder.originY);
        driver.touch(MotionEvent.ACTION_UP, placeholder.originX, placeholder.originY);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(options);
        // The first item removes the photo; idling runs any update the removal posted.
        shadowOf(options).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Only slot 1 is cleared: its photo is gone and its placeholder is back, while slot 0
        // keeps its photo. Save is then refused again with the same toast.
        assertFalse(view.getImages().contains(item));
        assertFalse(view.isStickerHidden(1));
        assertTrue(view.isStickerHidden(0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawModeKeepsTheCanvasHeightAndBrushTogglesOnePanel() {
        openFromHome();
        // The height before draw mode, to check that switching modes does not resize the canvas.
        int height = view.getHeight();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.colorRelative);
        activity.findViewById(R.id.imageViewDrawFreehand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height, view.getHeight());
        // Draw mode shows exactly one brush panel in the container; each brush-button click then
        // toggles it, giving 0 and then 1 again, never 2.
        assertEquals(1, BrushSizePanelTest.panelsIn(container));
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(0, BrushSizePanelTest.panelsIn(container));
        activity.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(1, BrushSizePanelTest.panelsIn(container));
    }
}
