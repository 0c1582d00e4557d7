/*
 * Checks the bundled template data under Robolectric with native graphics. The first test requires
 * every category named in Templates' constants to be present in collages.json, and each of its
 * templates to be a local frame. Each template's thumbnail must have points and polygons in
 * Templates' tables, and its frame must decode to 480x855 with an opaque edge and a transparent
 * middle. The second test reads the first bytes of each promoted app's raw video resource to
 * confirm it is an MP4 container.
 */
package com.km.beforeaftercollages.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.collage2.CollageJsonParser;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * The data every template rests on: collages.json against Templates' tables, and each frame in
 * the points' space.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * Density scaling is turned off, so getWidth and getHeight report the drawable's own pixel
     * size rather than one scaled for the test device; the 480x855 checks depend on this.
     */
    private Bitmap decode(int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        return BitmapFactory.decodeResource(res, id, opts);
    }

    @Test
    public void everyCategoryHasLocalTemplatesWithPointsAndAFrame() {
        ArrayList<TemplateCategory> categories = CollageJsonParser.loadCategories(context, "collages.json");
        String[] names = {Templates.makeupCategory, Templates.weightLossCategory, Templates.bodyBuildingCategory,
                Templates.homeMakeoverCategory, Templates.kidsCategory, Templates.hairCategory, Templates.teethCategory,
                Templates.menHairCategory, Templates.familyCategory, Templates.carsCategory, Templates.pregnancyCategory};
        // Matching the count means collages.json may hold no category beyond the eleven listed.
        assertEquals(names.length, categories.size());
        for (String name : names) {
            TemplateCategory category = CollageJsonParser.findCategory(categories, name);
            assertNotNull(name, category);
            assertTrue(name, category.templates.size() > 0);
            for (Template t : category.templates) {
                assertTrue(t.thumbUrl, t.isLocalFrame);
                // The thumbnail's resource id, found by name, is the key for Templates' point and
                // polygon tables; getIdentifier returns 0 when no drawable has that name.
                int thumb = res.getIdentifier(t.thumbUrl, "drawable", context.getPackageName());
                assertNotNull(t.thumbUrl, Templates.pointsForTemplate(thumb));
                assertNotNull(t.thumbUrl, Templates.polygonsForTemplate(thumb));
                Bitmap frame = decode(res.getIdentifier(t.frameUrl, "drawable", context.getPackageName()));
                assertEquals(t.frameUrl, 480, frame.getWidth());
                assertEquals(t.frameUrl, 855, frame.getHeight());
                // The unsigned shift leaves only the alpha byte as 0..255, where a signed shift
                // would give -1 for opaque. (2, 2) is in the border and (240, 427) is the frame's
                // centre: 480 / 2 and 855 / 2 rounded down.
                assertEquals("border", 255, frame.getPixel(2, 2) >>> 24);
                assertEquals("inside", 0, frame.getPixel(240, 427) >>> 24);
            }
        }
    }

    @Test
    public void promotedAppSlotsHaveVideosToPlay() throws Exception {
        ArrayList<PromotedApp> apps = PromotedApps.getUninstalledApps(context);
        // Exactly three promoted apps must be reported as not installed in the test environment.
        assertEquals(3, apps.size());
        for (PromotedApp app : apps) {
            // The slot's VideoView plays the raw resource: an MP4 file opens with an ftyp box.
            byte[] head = new byte[8];
            java.io.InputStream in = res.openRawResource(app.videoResId);
            // A short read would leave the tail of head as zeros, so the byte count is checked
            // before the type is compared.
            assertEquals(8, in.read(head));
            in.close();
            // The first four bytes of an MP4 box hold its size, and the next four its type.
            assertEquals(app.appName, "ftyp", new String(head, 4, 4, "US-ASCII"));
        }
    }
}
