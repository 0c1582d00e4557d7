/*
 * Runs the sticker flow against StickerServerStandIn, pointing the sticker index at it through the
 * "stickers.indexUrl" system property. Each test starts with StickerCache emptied and the
 * universal image loader initialised, and tearDown stops the server and undoes both. The first
 * test walks from the editor to the category screen to the selection screen, handing each Activity
 * result back by hand, then compares the colours drawn in the editor with the PNGs on disk. The
 * other tests cover cell sizing and Done with nothing selected, closing when there is no network,
 * and reopening a category from StickerCache after the server stops. Loading runs off the main
 * thread, so waitUntil polls while running main-looper work.
 */
package com.km.gallerywithstickerlibrary.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.View;

import com.km.beforeaftercollages.path.StickerActivityPath;
import com.km.beforeaftercollages.path.StickerViewPath;
import com.km.beforeaftercollages.util.StickerItem;
import com.km.gallerywithstickerlibrary.R;
import com.km.stubs.stickers.StickerServerStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The sticker tool end to end against the sticker server stand-in: index, category list, images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCategoryActivityTest {

    private StickerServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // StickerCache is static and outlives a test, so it is emptied to make each test load from
        // the server; the cache test relies on only its own first load filling it.
        StickerCache.categories = new ArrayList<StickerCategory>();
        StickerCache.stickersByCategory.clear();
        server = StickerServerStandIn.start();
        server.trustCertificate();
        System.setProperty("stickers.indexUrl", server.getIndexUrl());
        // As HomeScreen does, through which the app reaches the editors.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stickers.indexUrl");
        // The loader is a singleton, and destroying it lets the next setUp initialise it again
        // with a fresh configuration.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void pickingTwoStickersAddsTheirImagesToTheEditor() throws Exception {
        Intent editorIntent = new Intent(RuntimeEnvironment.getApplication(), StickerActivityPath.class);
        editorIntent.putExtra("frame", 0);
        StickerActivityPath editor = Robolectric.buildActivity(StickerActivityPath.class, editorIntent).setup().get();
        // Runs main-thread work left over from setup before the baseline image count is read.
        idle();
        final StickerViewPath stickerView = editor.findViewById(com.km.beforeaftercollages.R.id.sticker);
        // This baseline lets the test expect exactly two more images, whatever the editor starts
        // with.
        final int itemsBefore = stickerView.getImages().size();

        editor.findViewById(com.km.beforeaftercollages.R.id.imageViewSticker).performClick();
        // Robolectric records started activities instead of launching them, so each later screen
        // is built by hand from the recorded intent.
        ShadowActivity.IntentForResult toCategories = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerCategoryActivity.class.getName(), toCategories.intent.getComponent().getClassName());

        // Category screen: the index comes from the stand-in, one entry per folder.
        StickerCategoryActivity categories = Robolectric.buildActivity(StickerCategoryActivity.class, toCategories.intent).setup().get();
        final GridView categoryGrid = categories.findViewById(R.id.gridStickersCategory);
        // Two categories are expected in the index.
        waitUntil(() -> categoryGrid.getAdapter() != null && categoryGrid.getAdapter().getCount() == 2);
        // A freshly built view for position 0 is passed so that the grid's item click listener
        // runs as it would for a tap.
        categoryGrid.performItemClick(categoryGrid.getAdapter().getView(0, null, categoryGrid), 0, 0);
        ShadowActivity.IntentForResult toSelection = shadowOf(categories).getNextStartedActivityForResult();
        assertEquals("animals", toSelection.intent.getStringExtra("filename"));

        // Selection screen: tick the first two stickers (cat, frog) and press Done.
        StickerSelectionActivity selection = Robolectric.buildActivity(StickerSelectionActivity.class, toSelection.intent).setup().get();
        final GridView stickerGrid = selection.findViewById(R.id.gridStickersCategory);
        waitUntil(() -> stickerGrid.getAdapter() != null && stickerGrid.getAdapter().getCount() == 3);
        ListAdapter adapter = stickerGrid.getAdapter();
        for (int i = 0; i < 2; i++) {
            // Cells are built straight from the adapter with no convertView; clicking
            // toggleButton1 in the cells for positions 0 and 1 selects the first two stickers.
            adapter.getView(i, null, stickerGrid).findViewById(R.id.toggleButton1).performClick();
        }
        selection.findViewById(R.id.imageviewDone).performClick();
        assertTrue(selection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        // Results travel back as the app hands them on: selection -> categories -> editor.
        shadowOf(categories).receiveResult(toSelection.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertTrue(categories.isFinishing());
        Intent picked = shadowOf(categories).getResultIntent();
        assertEquals(2, picked.getStringArrayListExtra("StickerpathList").size());
        shadowOf(editor).receiveResult(toCategories.intent, shadowOf(categories).getResultCode(), picked);
        // Images reach the sticker view asynchronously, so the test waits until both have been
        // added.
        waitUntil(() -> stickerView.getImages().size() == itemsBefore + 2);

        // Placing beyond the first item passes over the stickers.
        stickerView.resetItemPlacement(editor, false, new int[2]);
        // Comparing sets of fully opaque colours ignores where and at what size each sticker is
        // drawn; cat and frog must differ in colour for the two checks to tell them apart.
        assertEquals(colours(sticker("cat.png")), colours(drawn(stickerView, itemsBefore)));
        assertEquals(colours(sticker("frog.png")), colours(drawn(stickerView, itemsBefore + 1)));
    }

    @Test
    public void stickerCellsAreFullSizeAndDoneWithNothingSelectedKeepsTheGridOpen() throws Exception {
        // Done while the stickers are still loading keeps the screen open too.
        final CountDownLatch loading = new CountDownLatch(1);
        // Ties up AsyncTask's serial executor with a task blocked on the latch for up to 10 s, so
        // any AsyncTask queued there cannot run before countDown, and Done is pressed while
        // loading is held back.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loading.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        StickerSelectionActivity selection = Robolectric.buildActivity(StickerSelectionActivity.class, selectionIntent("shapes")).setup().get();
        selection.findViewById(R.id.imageviewDone).performClick();
        assertFalse(selection.isFinishing());
        loading.countDown();
        final GridView grid = selection.findViewById(R.id.gridStickersCategory);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The grid inflates each cell without a parent; the sticker still fills a 104dp cell.
        waitUntil(() -> grid.getChildCount() == 2);
        float density = selection.getResources().getDisplayMetrics().density;
        // Tolerance is one pixel, to allow for rounding dp to px at the test density.
        assertEquals(104 * density, grid.getChildAt(0).getHeight(), 1);
        assertEquals(96 * density, grid.getChildAt(0).findViewById(R.id.imageView1).getHeight(), 1);

        selection.findViewById(R.id.imageviewDone).performClick();

        // Even with the stickers loaded, Done with nothing ticked keeps the screen and its grid
        // and shows the prompt toast.
        assertFalse(selection.isFinishing());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(selection.getString(R.string.please_select_stickers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheNetworkOffTheCategoryScreenShowsTheToastAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the category screen sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        StickerCategoryActivity categories = Robolectric.buildActivity(StickerCategoryActivity.class).setup().get();

        // The network check runs during setup, so the screen is already finishing without any
        // idle.
        assertTrue(categories.isFinishing());
        assertEquals(categories.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadedCategoryReopensFromTheCacheWithoutTheServer() throws Exception {
        StickerSelectionActivity first = Robolectric.buildActivity(StickerSelectionActivity.class, selectionIntent("animals")).setup().get();
        final GridView grid = first.findViewById(R.id.gridStickersCategory);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        Intent reopen = selectionIntent("animals");
        server.stop();

        // It gets the same extras as the first screen; with the server stopped, only StickerCache
        // can supply the three items.
        StickerSelectionActivity again = Robolectric.buildActivity(StickerSelectionActivity.class, reopen).setup().get();
        GridView cached = again.findViewById(R.id.gridStickersCategory);

        assertNotNull(cached.getAdapter());
        assertEquals(3, cached.getAdapter().getCount());
        assertFalse(again.isFinishing());
    }

    /**
     * The extras StickerCategoryActivity passes for a category, addressed as its grid does.
     */
    private Intent selectionIntent(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerSelectionActivity.class);
        intent.putExtra("filename", category);
        // For "animals" this is the base URL followed by animals/animals.json.
        intent.putExtra("jsonPath", server.getBaseUrl() + category + "/" + category + ".json");
        return intent;
    }

    private static Bitmap sticker(String name) throws Exception {
        // The path is relative to the test's working directory.
        InputStream in = new FileInputStream(new File("stubs/stickers/animals", name));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap drawn(StickerViewPath view, int index) {
        // At least 1x1, because createBitmap throws on a zero size, for example before the view
        // has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        ((StickerItem) view.getImages().get(index)).draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The opaque colours of an image (sticker PNGs are one solid shape on a clear ground).
     */
    private static Set<Integer> colours(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed end to end in pixels.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> colours = new HashSet<Integer>();
        for (int p : pixels) {
            // Only alpha 0xff counts, which leaves out anti-aliased edge pixels.
            if ((p >>> 24) == 0xff) {
                colours.add(p);
            }
        }
        return colours;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs callbacks that background threads posted to the main looper, then
            // sleeps so those threads can make progress.
            idle();
            Thread.sleep(20);
        }
    }
}
