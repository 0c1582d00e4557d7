/*
 * Drives CompositeGalleryScreen in collage mode under Robolectric. Before each test,
 * FileProvider's cache is reset, MediaStoreStandIn is registered for "media", and a gallery app is
 * declared for image ACTION_GET_CONTENT so the picker finds one. The tests check that a gallery
 * pick is copied, returned through the app's FileProvider and listed among the recents on the next
 * opening. They also check that recents that no longer open are left out, that a cancelled pick
 * keeps the picker open, that a camera photo reaches a picker recreated in the meantime, and that
 * the manifest's queries declare what the picker resolves. The helpers are public static, so other
 * tests can call them too.
 */
package com.km.beforeaftercollages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.util.AppPreferences;
import com.km.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Native graphics give bitmaps real pixels, which compress, getPixel and the byte comparisons in
 * these tests rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompositeGalleryScreenTest {

    /**
     * FileProvider keeps its roots in a static cache, which outlives one test's storage folders
     * under the host; each test starts it afresh.
     */
    public static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void setUp() {
        // Done before the first picker opens, so FileProvider reads its roots for this test's
        // folders and not for a previous test's.
        resetFileProvider();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // A gallery app that takes ACTION_GET_CONTENT for images.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType throws a checked MalformedMimeTypeException, which setUp does not declare,
        // so it is rethrown unchecked.
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException(e);
        }
        // The activity has to be known to the package manager before a filter can be attached to
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        // With this in place, an image ACTION_GET_CONTENT resolves to the gallery, so the picker's
        // gallery button has an app to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /**
     * The condition is checked before the first idle, so a condition that is already true returns
     * at once. Otherwise the main looper is idled between tries so posted work runs, and the test
     * fails after 15 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the image view shows a picture of the colour (to allow for JPEG). */
    public static void waitShows(final ImageView image, final int color) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until a BitmapDrawable is set, such as while nothing has loaded yet, the check
                // keeps waiting.
                if (!(image.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // Samples only the centre pixel, which a solid-colour photo keeps however it is
                // scaled or cropped.
                int p = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                // The summed channel distance must stay under 30; for example, red shown as (250,
                // 3, 2) gives 5 + 3 + 2 = 10 and passes.
                return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30;
            }
        });
    }

    /**
     * Reads the whole stream in 4096-byte chunks through the content resolver, so it works the
     * same for media store, file and FileProvider URIs.
     */
    public static byte[] read(Uri uri) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Creates the folder if it is missing and writes a 40x30 PNG filled with one colour; PNG is
     * lossless, so the pixels read back exactly.
     */
    public static File photo(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A gallery photo: a media store row whose file is a photo made here. */
    private Uri galleryPhoto(int color) throws Exception {
        // The colour's int value is part of the file name, so photos of different colours never
        // overwrite each other; for example, Color.RED gives "shot-65536.png".
        File file = photo(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "shot" + color + ".png", color);
        ContentValues values = new ContentValues();
        // Only the DATA column is set, holding the file's path.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static CompositeGalleryScreen openPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositeGalleryScreen.class);
        // The feature type travels as the enum constant's string name.
        intent.putExtra("extra_feature_type", CompositeGalleryScreen.FeatureType.COLLAGE.toString());
        return Robolectric.buildActivity(CompositeGalleryScreen.class, intent).setup().get();
    }

    private static RecyclerView recents(final CompositeGalleryScreen picker) throws Exception {
        final RecyclerView recents = picker.findViewById(R.id.recycler_view_recents);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until an adapter is set and every item has a child view, so getChildAt(0)
                // below is bound.
                return recents.getAdapter() != null && recents.getChildCount() == recents.getAdapter().getItemCount();
            }
        });
        return recents;
    }

    public static void waitFinished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void galleryPickIsCopiedReturnedAndListedOnReopen() throws Exception {
        Uri picked = galleryPhoto(Color.RED);
        byte[] original = read(picked);

        CompositeGalleryScreen picker = openPicker();
        picker.findViewById(R.id.layout_gallery_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        // Request code 200 is the gallery pick.
        assertEquals(200, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The copy may complete after the result arrives, so the test waits for the picker to
        // finish rather than checking at once.
        waitFinished(picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri copy = shadowOf(picker).getResultIntent().getData();
        // The returned URI is the app's own copy served by its FileProvider, not the gallery's
        // URI.
        assertEquals(picker.getPackageName() + ".FileProvider", copy.getAuthority());
        // The copy must match the picked photo byte for byte.
        assertArrayEquals(original, read(copy));

        // Opened again, the copy is the one recent pick, and a tap on it returns it.
        CompositeGalleryScreen again = openPicker();
        RecyclerView recents = recents(again);
        assertEquals(1, recents.getAdapter().getItemCount());
        recents.getChildAt(0).findViewById(R.id.image_template).performClick();
        // A tap on a recent returns it at once, with no copying step.
        assertTrue(again.isFinishing());
        assertEquals(copy, shadowOf(again).getResultIntent().getData());
    }

    @Test
    public void recentsThatNoLongerOpenAreLeftOutAndCancelKeepsPickerOpen() throws Exception {
        Uri kept = galleryPhoto(Color.GREEN);
        // A file URI to a file that is never created, so it cannot be opened.
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png"));
        // The recents are one string joined by "#@", here the missing file first and then the
        // media store photo.
        AppPreferences.setRecentImage(RuntimeEnvironment.getApplication(), gone + "#@" + kept);

        CompositeGalleryScreen picker = openPicker();
        RecyclerView recents = recents(picker);
        // Of the two stored entries, only the one that still opens is listed.
        assertEquals(1, recents.getAdapter().getItemCount());
        // A media store picture, as the camera leaves, shows its photo.
        waitShows((ImageView) recents.getChildAt(0).findViewById(R.id.image_template), Color.GREEN);

        picker.findViewById(R.id.layout_gallery_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Lets any work posted by the cancelled result run before checking that the picker stayed
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        // The picker still answers taps after the cancel, and returns the kept photo.
        recents.getChildAt(0).findViewById(R.id.image_template).performClick();
        assertEquals(kept, shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedIsReturned() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositeGalleryScreen.class);
        intent.putExtra("extra_feature_type", CompositeGalleryScreen.FeatureType.COLLAGE.toString());
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<CompositeGalleryScreen> controller = Robolectric.buildActivity(CompositeGalleryScreen.class, intent).setup();

        controller.get().findViewById(R.id.ll_standalone_camera_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Request code 400 is the camera.
        assertEquals(400, request.requestCode);
        // The media store row the picker asked the camera to write into.
        Uri row = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The system may recreate the picker while the camera app is in front.
        CompositeGalleryScreen picker = controller.recreate().get();
        // The result goes to the new instance with no data intent, so the picker must still know
        // the output row that the instance before recreation made.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        assertEquals(row, shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void theAppsThePickerLooksForAreDeclaredForAndroid11() throws Exception {
        // From Android 11 resolveActivity() finds only what the manifest's <queries> names.
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        // Takes the text between the first <queries> and </queries>; if either tag is missing,
        // indexOf gives -1 and substring throws.
        String queries = manifest.substring(manifest.indexOf("<queries>"), manifest.indexOf("</queries>"));
        assertTrue(queries.contains("\"" + MediaStore.ACTION_IMAGE_CAPTURE + "\""));
        assertTrue(queries.contains("\"" + Intent.ACTION_GET_CONTENT + "\"") && queries.contains("\"image/*\""));
        // The package itself has to be named in the queries, not only an intent.
        assertTrue(queries.contains("\"com.google.android.apps.photos\""));
    }
}
