/*
 * Tests the web photo search reached from the picker, CompositeGalleryScreen. setUp writes four
 * colour-named PNGs into a cache folder, starts a PhotoSearchStandIn over that folder and
 * publishes its search URL in the system property "flickr.searchUrl", which tearDown stops and
 * clears. searchFromPicker types a word into the picker, taps search and builds
 * FlickerSearchActivity from the request made with code 121, keeping that request. The request is
 * kept so that the search's result can later be fed back into the picker. The tests check
 * whole-word matching, that the downloaded file is byte-equal to the one tapped, how the picker
 * passes it on, and that blank queries never reach the server.
 */
package com.km.beforeaftercollages.gallerywithflicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.CompositeGalleryScreenTest;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.stubs.photosearch.PhotoSearchStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlickerSearchActivityTest {

    private PhotoSearchStandIn standIn;
    private File photos;
    private Context context;
    private Intent searchRequest;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before the photos are written; the helper belongs to CompositeGalleryScreenTest,
        // and it is called here so each test starts from the same provider state.
        CompositeGalleryScreenTest.resetFileProvider();
        photos = new File(context.getCacheDir(), "flickr");
        // Four files: only red_apple.png and green-apple.png should match "Apple", while
        // pineapple_tree.png contains "apple" inside a word and blue_car.png does not contain it
        // at all.
        CompositeGalleryScreenTest.photo(photos, "red_apple.png", Color.RED);
        CompositeGalleryScreenTest.photo(photos, "green-apple.png", Color.GREEN);
        CompositeGalleryScreenTest.photo(photos, "pineapple_tree.png", Color.YELLOW);
        CompositeGalleryScreenTest.photo(photos, "blue_car.png", Color.BLUE);
        standIn = PhotoSearchStandIn.start(photos, 0);
        System.setProperty("flickr.searchUrl", standIn.getSearchUrl());
    }

    @After
    public void tearDown() {
        standIn.stop();
        System.clearProperty("flickr.searchUrl");
    }

    /** Opens the search the way the picker does, with the word typed in the picker's box. */
    private FlickerSearchActivity searchFromPicker(CompositeGalleryScreen picker, String text) {
        ((EditText) picker.findViewById(R.id.edittext_search)).setText(text);
        picker.findViewById(R.id.imageview_search).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(121, request.requestCode);
        // Stored in a field so that the test can later answer the picker's own request through
        // receiveResult.
        searchRequest = request.intent;
        return Robolectric.buildActivity(FlickerSearchActivity.class, request.intent).setup().get();
    }

    private static RecyclerView results(FlickerSearchActivity search) throws Exception {
        final RecyclerView results = search.findViewById(R.id.flicker_search_results);
        final View progress = search.findViewById(R.id.flicker_search_progress);
        // Waits until the progress view is GONE and every adapter item has a child attached, so
        // the loop over getChildCount below sees all the results.
        CompositeGalleryScreenTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE
                        && results.getChildCount() == results.getAdapter().getItemCount();
            }
        });
        return results;
    }

    @Test
    public void searchShowsOnlyMatchingPhotosAndTapReturnsThatPhoto() throws Exception {
        CompositeGalleryScreen picker = CompositeGalleryScreenTest.openPicker();
        FlickerSearchActivity search = searchFromPicker(picker, "Apple");
        RecyclerView results = results(search);

        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // Each result's content description holds its title, which is expected to be the file
            // name with its separator turned into a space and its extension dropped.
            titles.add(results.getChildAt(i).getContentDescription().toString());
        }
        // Results can come in any order, so the titles are sorted before they are compared.
        Collections.sort(titles);
        // Whole words only: "pineapple" is not "apple".
        assertEquals("[green apple, red apple]", titles.toString());
        // One search launch is counted for the one search made from the picker.
        assertEquals(1, AppPreferences.getWebSearchLaunches(context));

        View tapped = results.getChildAt(0);
        // The file expected is worked out from the title of whichever result happens to be first.
        File expected = new File(photos, "green apple".equals(tapped.getContentDescription().toString())
                ? "green-apple.png" : "red_apple.png");
        tapped.performClick();
        CompositeGalleryScreenTest.waitFinished(search);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        // The path returned under "path" must hold exactly the bytes of the source file.
        assertArrayEquals(Files.readAllBytes(expected.toPath()),
                Files.readAllBytes(new File(data.getStringExtra("path")).toPath()));

        // The picker hands the download on as a FileProvider Uri and lists it in recents.
        shadowOf(picker).receiveResult(searchRequest, Activity.RESULT_OK, data);
        Uri returned = shadowOf(picker).getResultIntent().getData();
        assertArrayEquals(Files.readAllBytes(expected.toPath()), CompositeGalleryScreenTest.read(returned));
        assertEquals(returned.toString(), AppPreferences.getRecentImage(context));
    }

    @Test
    public void emptySearchAsksNothing() throws Exception {
        CompositeGalleryScreen picker = CompositeGalleryScreenTest.openPicker();
        // Both an empty query and one of three spaces are tried; neither may reach the server or
        // count as a launch, the list stays empty and the screen stays open.
        FlickerSearchActivity search = searchFromPicker(picker, "");
        search.findViewById(R.id.flicker_search_button).performClick();
        ((EditText) search.findViewById(R.id.flicker_search_text)).setText("   ");
        search.findViewById(R.id.flicker_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, standIn.getSearchCount());
        assertEquals(0, AppPreferences.getWebSearchLaunches(context));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.flicker_search_results)).getAdapter().getItemCount());
        assertFalse(search.isFinishing());
    }
}
