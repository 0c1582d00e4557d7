package com.km.beforeaftercollages.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.collage2.CollageJsonParser;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The resources the templates rest on: collages.json against Templates' tables, the frames and
 * grid images in the points' space, the font assets and the layouts whose views are cast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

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
        assertEquals(names.length, categories.size());
        for (String name : names) {
            TemplateCategory category = CollageJsonParser.findCategory(categories, name);
            assertNotNull(name, category);
            assertTrue(name, category.templates.size() > 0);
            for (Template t : category.templates) {
                assertTrue(t.thumbUrl, t.isLocalFrame);
                int thumb = res.getIdentifier(t.thumbUrl, "drawable", context.getPackageName());
                assertNotNull(t.thumbUrl, Templates.pointsForTemplate(thumb));
                assertNotNull(t.thumbUrl, Templates.polygonsForTemplate(thumb));
                Bitmap frame = decode(res.getIdentifier(t.frameUrl, "drawable", context.getPackageName()));
                assertEquals(t.frameUrl, 480, frame.getWidth());
                assertEquals(t.frameUrl, 855, frame.getHeight());
                assertEquals("border", 255, frame.getPixel(2, 2) >>> 24);
                assertEquals("inside", 0, frame.getPixel(240, 427) >>> 24);
            }
        }
    }

    @Test
    public void gridImagesCoverTheirSlotsAndSlotsAreTransparent() throws Exception {
        for (int id : Templates.gridTemplateIds) {
            InputStream in = res.openRawResource(id);
            Bitmap grid = BitmapFactory.decodeStream(in);
            in.close();
            for (float[] r : Templates.gridRectsForResource(id)) {
                // A slot is {centre x, centre y, width, height}.
                assertTrue(r[0] - r[2] / 2 >= 0 && r[0] + r[2] / 2 <= grid.getWidth());
                assertTrue(r[1] - r[3] / 2 >= 0 && r[1] + r[3] / 2 <= grid.getHeight());
                assertEquals(0, grid.getPixel((int) r[0], (int) r[1]) >>> 24);
            }
            assertEquals(255, grid.getPixel(1, 1) >>> 24);
        }
    }

    @Test
    public void fontPathsNameAssetsAndDeleteComesFirst() throws Exception {
        String[] fontNames = res.getStringArray(R.array.font_names);
        String[] fontPaths = res.getStringArray(R.array.font_path);
        assertEquals(fontNames.length, fontPaths.length);
        for (String path : fontPaths) {
            InputStream in = context.getAssets().open(path);
            assertTrue(path, in.read() >= 0);
            in.close();
        }
        assertTrue(res.getStringArray(R.array.Options)[0].startsWith("Remove"));
        assertEquals("Delete", res.getStringArray(R.array.Options1)[0]);
    }

    @Test
    public void layoutsHoldTheViewTypesTheCodeCasts() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme));
        View dialog = inflater.inflate(R.layout.enddialog_save, null);
        assertTrue(dialog.findViewById(R.id.adViewBottom).getLayoutParams() instanceof LinearLayout.LayoutParams);
        assertTrue(dialog.findViewById(R.id.adViewBottom) instanceof FrameLayout);

        View free = inflater.inflate(R.layout.activity_sticker_free_collage, null);
        assertTrue(free.findViewById(R.id.ui_container).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(free.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
        assertTrue(free.findViewById(R.id.imageViewShowToolSDialog) instanceof ImageView);

        for (int layout : new int[]{R.layout.gallery_lib_activity_sticker_category,
                R.layout.gallery_lib_activity_sticker_selection_list}) {
            View sticker = inflater.inflate(layout, null);
            assertTrue(sticker.findViewById(R.id.ui_container).getLayoutParams() instanceof LinearLayout.LayoutParams);
        }

        View process = inflater.inflate(R.layout.gallery_lib_process_dialog, null);
        assertTrue(((ImageView) process.findViewById(R.id.imageViewProcess)).getDrawable() instanceof AnimationDrawable);

        for (int layout : new int[]{R.layout.activity_sticker_path, R.layout.activity_composite_selection,
                R.layout.activity_in_app_purchases, R.layout.activity_create_new_grid_screen,
                R.layout.activity_style_chooser, R.layout.multi_step_layout, R.layout.adapter_grid_selection,
                R.layout.item_adapter_see_all, R.layout.free_collage_layout_category, R.layout.layoutgrid}) {
            assertNotNull(inflater.inflate(layout, null));
        }
    }
}
