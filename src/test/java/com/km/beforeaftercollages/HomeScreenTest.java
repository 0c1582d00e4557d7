/*
 * Drives the home screen through Robolectric: the splash screen hands off to HomeScreen, which
 * asks for notification permission and builds one row per category loaded from collages.json. Each
 * row holds a RecyclerView that mixes template items with promoted-app items. The two static
 * helpers force a row to lay out and then tell the two kinds of item apart by their image's
 * visibility. Tapping a template, tapping "see all" and the "my creations" row are each followed
 * to the screen they open, with the extras that screen receives. setUp stores a tier before each
 * test and loads the categories that the assertions compare against.
 */
package com.km.beforeaftercollages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.collage2.CollageJsonParser;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.path.StickerActivityPath;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Application app;
    private ArrayList<TemplateCategory> categories;

    @Before
    public void setUp() {
        // Every test reads and writes the preferences of this one Application object.
        app = RuntimeEnvironment.getApplication();
        // A stored tier keeps the splash screen from registering with the ad server.
        AppPreferences.setTier(app, "tier2");
        // The expected names, template lists and counts come from the same asset the app parses,
        // so the assertions follow the asset's content.
        categories = CollageJsonParser.loadCategories(app, "collages.json");
    }

    /**
     * The image of the item at a position, bound by scrolling the list to it; the adapters give
     * each image the id of its position.
     */
    static View imageAt(RecyclerView list, int position) {
        // Robolectric does no layout by itself, so the list is measured and laid out at an exact
        // 1000x1000 px after scrolling; without this, findViewHolderForAdapterPosition finds no
        // holder and the next line throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(position);
    }

    /** The positions whose item shows a template (the others show a promoted app). */
    static ArrayList<Integer> templatePositions(RecyclerView list) {
        // Binds every position in turn through imageAt and keeps the ones whose image is VISIBLE;
        // for example, if a row has 5 items of which 2 are promoted apps, the result holds 3
        // positions.
        ArrayList<Integer> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (imageAt(list, i).getVisibility() == View.VISIBLE) {
                shown.add(i);
            }
        }
        return shown;
    }

    @Test
    public void homeShowsCategoriesAndATappedTemplateOpensTheEditor() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The home intent is taken from what the splash actually started, so HomeScreen receives
        // whatever extras the splash adds.
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, homeIntent).setup().get();
        // Android 13+: the home screen asks for the reminders' permission, until it is granted.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // After the grant, a newly built HomeScreen requests nothing, which shows that the request
        // depends on the permission not yet being held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(Robolectric.buildActivity(HomeScreen.class).setup().get()).getLastRequestedPermission());

        LinearLayout rows = home.findViewById(R.id.layout_categories);
        assertEquals(11, categories.size());
        // One child row per category, in the same order as the parsed list.
        assertEquals(11, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TemplateCategory category = categories.get(i);
            assertEquals(category.name,
                    ((TextView) rows.getChildAt(i).findViewById(R.id.text_category_name)).getText().toString());
            RecyclerView list = rows.getChildAt(i).findViewById(R.id.recycler_category_templates);
            // The number of visible images equals the category's template count, so every template
            // is shown and the other positions are promoted apps.
            assertEquals(category.templates.size(), templatePositions(list).size());
        }

        // The first template shown is the category's first one, ahead of any promoted app.
        RecyclerView list = rows.getChildAt(3).findViewById(R.id.recycler_category_templates);
        // The first visible position may come after a promoted item, which is why the position is
        // looked up rather than assumed to be 0.
        imageAt(list, templatePositions(list).get(0)).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), editor.getComponent().getClassName());
        // The editor gets the whole category under "category" and the tapped template alone, a
        // single Template, under "templates".
        assertEquals(categories.get(3).name, ((TemplateCategory) editor.getSerializableExtra("category")).name);
        assertEquals(categories.get(3).templates.get(0).frameUrl,
                ((Template) editor.getSerializableExtra("templates")).frameUrl);
    }

    @Test
    public void seeAllOpensTheChooserWithEveryTemplateOfTheCategory() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.layout_categories);
        // Row 1's "see all" link is the one tapped; the chooser must then show every template of
        // categories.get(1).
        rows.getChildAt(1).findViewById(R.id.text_see_all).performClick();

        Intent seeAll = shadowOf(home).getNextStartedActivity();
        assertEquals(StyleChooserActivity.class.getName(), seeAll.getComponent().getClassName());
        StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class, seeAll).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.gridView_frames);
        assertEquals(categories.get(1).templates.size(), templatePositions(grid).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myCreationsShowTheSavedCollages() throws Exception {
        // A content provider must be registered for "media" before ImageSaveTask can write;
        // GraphicsMode NATIVE is set on this test so that the bitmaps carry real pixels.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap collage = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            collage.eraseColor(color);
            // The listener is null and each task runs synchronously; the main-looper idle then
            // runs whatever the task posted, before the next colour is saved.
            new ImageSaveTask(editor, collage, false, false, null).executeOnExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        }

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        RecyclerView creations = home.findViewById(R.id.recycler_creations);
        // Both saves are listed; blue was saved last, so it is expected at position 0.
        assertEquals(2, creations.getAdapter().getItemCount());
        // Newest first.
        CompositeGalleryScreenTest.waitShows((ImageView) imageAt(creations, 0), Color.BLUE);
        CompositeGalleryScreenTest.waitShows((ImageView) imageAt(creations, 1), Color.RED);
    }
}
