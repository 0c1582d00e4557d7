/*
 * Drives the free-form collage editor as a user would. setUp opens it from CreateNewGridScreen's
 * free-collage button and takes its StickerViewFreeCollage canvas, which every test then works on.
 * Photos come in through the picker's activity result, and stickers through the sticker screen's
 * result. The canvas is checked through its item list (getImages), through touch events it is
 * sent, and through pixels of a bitmap it draws itself onto. Other tests cover background tiles,
 * long-press delete, saving with and without content, where random placements land, and the
 * two-step back behaviour. Async work is flushed by idling the main looper, and Robolectric's
 * AsyncTask state is reset after each test.
 */
package com.km.beforeaftercollages.freecformcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.CreateNewGridScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.path.EditorDriver;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.freecformcollage.util.CollageImageItem;
import com.km.beforeaftercollages.templates.Templates;
import com.km.beforeaftercollages.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityFreeCollageTest {

    /**
     * Three strongly different colours, so that the near() tolerance can never confuse them.
     */
    private static final int RED = Color.rgb(220, 20, 20);
    private static final int BLUE = Color.rgb(20, 20, 220);
    private static final int GREEN = Color.rgb(20, 200, 20);

    private StickerActivityFreeCollage activity;
    private StickerViewFreeCollage canvasView;

    @Before
    public void setUp() {
        EditorDriver.setUpHost();
        // Opened the way the app opens it: "free collage" in CreateNewGridScreen.
        CreateNewGridScreen grid = Robolectric.buildActivity(CreateNewGridScreen.class).setup().get();
        // The click handler is called directly with a null view; the test only reads the intent it
        // starts.
        grid.onFreeCollageGridClick(null);
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(StickerActivityFreeCollage.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(StickerActivityFreeCollage.class, started).setup().get();
        // Idling first lets work posted during setup run before the canvas is looked up.
        idle();
        canvasView = (StickerViewFreeCollage) activity.findViewById(R.id.sticker);
    }

    @After
    public void tearDown() {
        // Clears Robolectric's paused AsyncTask bookkeeping so that tasks left from one test do
        // not affect the next.
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo as the user does: the photo button, then the picker's result. */
    private void addPhoto(int color) throws Exception {
        // The photo button must open CompositeGalleryScreen for a result; the test then answers
        // that same request with a file Uri and idles until the canvas has taken the image.
        activity.findViewById(R.id.ll_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CompositeGalleryScreen.class.getName(), pick.getComponent().getClassName());
        File file = writePhoto(color, 200, 150);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private File writePhoto(int color, int width, int height) throws Exception {
        // The file name is built from the colour in hex, so each colour gets its own file and
        // reusing a colour overwrites it; for example, RED = rgb(220,20,20) gives
        // "photoffdc1414.png".
        File file = new File(activity.getCacheDir(), "photo" + Integer.toHexString(color) + ".png");
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private Bitmap render() {
        // The bitmap matches the view's current laid-out size, so pixel coordinates equal the
        // canvas's own item coordinates.
        Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; (230,25,15) against RED
     * gives 10+5+5 = 20, which is under 30 and so counts as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30;
    }

    private void touch(int action, long downTime, float x, float y) {
        // Every event of one gesture shares the same downTime, while its eventTime is the current
        // uptime; metaState is 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        canvasView.dispatchTouchEvent(event);
        event.recycle();
    }

    private CollageImageItem item(int index) {
        return (CollageImageItem) canvasView.getImages().get(index);
    }

    @Test
    public void photosAreAddedDraggedAndDrawnOverTheTexture() throws Exception {
        addPhoto(RED);
        addPhoto(BLUE);
        assertEquals(2, canvasView.getImages().size());
        CollageImageItem red = item(0);
        CollageImageItem blue = item(1);

        // Drag the blue photo (on top) well away from the red one's centre.
        float toX = red.getCenterX() > canvasView.getWidth() / 2f ? 100 : canvasView.getWidth() - 100;
        float toY = red.getCenterY() > canvasView.getHeight() / 2f ? 100 : canvasView.getHeight() - 100;
        float fromX = blue.getCenterX();
        float fromY = blue.getCenterY();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, fromX, fromY);
        // A midway move comes before the final one, so the drag arrives in two steps, as in a real
        // gesture.
        touch(MotionEvent.ACTION_MOVE, down, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, down, toX, toY);
        touch(MotionEvent.ACTION_UP, down, toX, toY);

        // The blue item's centre must end on the last touch point to within half a pixel.
        assertEquals(toX, blue.getCenterX(), 0.5f);
        assertEquals(toY, blue.getCenterY(), 0.5f);
        Bitmap shown = render();
        // Blue is drawn at its new place, and red still shows at its own centre, so the moved
        // photo no longer covers it.
        assertTrue(near(BLUE, shown.getPixel((int) toX, (int) toY)));
        assertTrue(near(RED, shown.getPixel((int) red.getCenterX(), (int) red.getCenterY())));
    }

    @Test
    public void textureTileRetilesTheBackground() {
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.containerTextures);
        // One tile view is built per entry of Templates.sampleImageIds.
        assertEquals(Templates.sampleImageIds.length, tiles.getChildCount());
        // Pixel (2,2) is near the canvas's top-left corner, where no photo is in this test, so it
        // shows the background texture.
        int before = render().getPixel(2, 2);
        boolean changed = false;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // A tile's colour is taken from the top-left pixel of its decoded resource.
            int tileColor = BitmapFactory.decodeResource(activity.getResources(), Templates.sampleImageIds[i])
                    .getPixel(0, 0);
            // Tiles that already look like the current background are skipped, so the click that
            // follows must produce a visible change.
            if (near(tileColor, before)) {
                continue;
            }
            tiles.getChildAt(i).performClick();
            assertTrue(near(tileColor, render().getPixel(2, 2)));
            changed = true;
            break;
        }
        // Fails if every tile looked like the starting background, since then no retiling was
        // checked.
        assertTrue(changed);
    }

    @Test
    public void longPressAndDeleteRemovesTheItem() throws Exception {
        addPhoto(RED);
        CollageImageItem red = item(0);
        float x = red.getCenterX();
        float y = red.getCenterY();
        assertTrue(near(RED, render().getPixel((int) x, (int) y)));

        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        // The main looper is advanced 100 ms past the long-press timeout while the finger is still
        // down, so the long-press callback fires and shows the options dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(options);
        // Item 0 of the options list is clicked; the test expects it to remove the photo.
        shadowOf(options).clickOnItem(0);
        touch(MotionEvent.ACTION_UP, down, x, y);

        assertEquals(0, canvasView.getImages().size());
        // After removal, the former centre pixel no longer looks red.
        assertTrue(!near(RED, render().getPixel((int) x, (int) y)));
    }

    @Test
    public void saveOfACollageOpensShareActivity() throws Exception {
        addPhoto(RED);
        activity.findViewById(R.id.imageViewSave).performClick();
        idle();

        // The share screen is started directly, with the saved image's Uri as data and its path
        // under "savedImagePath", and the canvas then reports itself as saved.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        assertNotNull(share.getStringExtra("savedImagePath"));
        assertTrue(canvasView.isSaved());

        // The editor passes no purchase flag: the share screen's banner shows to an unpaid user only.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ShareActivity.class, share).setup().get()
                .findViewById(R.id.share_ad_container).getVisibility());
        // The test makes the user premium.
        AppPreferences.setPurchaseActive(activity, true);
        // The same intent now gives a hidden banner, so ShareActivity also goes by the stored
        // purchase state and not only by an extra.
        assertEquals(View.GONE, Robolectric.buildActivity(ShareActivity.class, share).setup().get()
                .findViewById(R.id.share_ad_container).getVisibility());
    }

    @Test
    public void saveOfAnUntouchedCanvasOnlyShowsTheToast() {
        // With no items on the canvas, a save shows only the toast; nothing is started and the
        // media store query returns no rows.
        activity.findViewById(R.id.imageViewSave).performClick();
        idle();

        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        assertEquals(0, saved.getCount());
        saved.close();
    }

    @Test
    public void returnedStickersAreAddedCentred() throws Exception {
        // HomeScreen sets up the Universal Image Loader before any editor is reached.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
        // The sticker button's request is answered with one file Uri string, a 60x40 green image,
        // in the "StickerpathList" string-list extra.
        activity.findViewById(R.id.ll_sticker).performClick();
        Intent stickers = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> addresses = new ArrayList<String>();
        addresses.add(Uri.fromFile(writePhoto(GREEN, 60, 40)).toString());
        shadowOf(activity).receiveResult(stickers, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("StickerpathList", addresses));
        idle();

        assertEquals(1, canvasView.getImages().size());
        // A returned sticker is placed at the canvas centre, to within 1 px on each axis, and is
        // drawn there.
        assertEquals(canvasView.getWidth() / 2, item(0).getCenterX(), 1f);
        assertEquals(canvasView.getHeight() / 2, item(0).getCenterY(), 1f);
        assertTrue(near(GREEN, render().getPixel(canvasView.getWidth() / 2, canvasView.getHeight() / 2)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newPhotosLandWithinTheCanvas() throws Exception {
        // One file is written once and returned by each of the 60 pick results.
        File file = writePhoto(RED, 200, 150);
        // Each place is drawn at random; 60 photos reach the canvas's lower edge band many times.
        for (int i = 0; i < 60; i++) {
            activity.findViewById(R.id.ll_photo).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            idle();
        }
        assertEquals(60, canvasView.getImages().size());
        // Every centre must lie at least 100 px above the canvas's bottom edge; the message prints
        // the actual y and the height when it does not.
        for (int i = 0; i < 60; i++)
            assertTrue("centre y " + item(i).getCenterY() + " of " + canvasView.getHeight(),
                    item(i).getCenterY() <= canvasView.getHeight() - 100);
    }

    @Test
    public void backClosesTheToolsBarThenAsksToSaveChanges() throws Exception {
        addPhoto(RED);
        // The tools button makes the bottom bar visible.
        activity.findViewById(R.id.imageViewShowToolSDialog).performClick();
        assertTrue(activity.findViewById(R.id.layoutBottomBar).isShown());

        // The first back press only hides the bar, and the activity keeps running.
        activity.onBackPressed();
        assertTrue(!activity.findViewById(R.id.layoutBottomBar).isShown());
        assertTrue(!activity.isFinishing());

        // The second back press does not finish the activity, because the canvas has a photo; a
        // dialog is showing instead.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
