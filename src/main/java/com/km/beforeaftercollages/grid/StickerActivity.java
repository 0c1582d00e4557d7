package com.km.beforeaftercollages.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.path.PathItem;
import com.km.beforeaftercollages.path.StickerViewPath;
import com.km.beforeaftercollages.path.TouchHandler;
import com.km.beforeaftercollages.templates.Templates;
import com.km.beforeaftercollages.util.BitmapUtils;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.beforeaftercollages.util.SaveDialog;
import com.km.inapppurchase.PremiumChecker;


/**
 * The before/after collage: a two-photo grid template (extra "frame", a raw image) with its label
 * (extra "frame_text", a drawable) drawn over it. Each of the template's two slots
 * (Templates.gridRectsForResource) shows a placeholder; tapping it opens the photo picker, and the
 * picked photo fills that slot, clipped to it and cover-fitted, and can be dragged. Save, once
 * both slots hold a photo, goes through ImageSaveTask to ShareActivity.
 */
public class StickerActivity extends AppCompatActivity implements StickerViewPath.ClickListener,
        StickerViewPath.TapListener, SaveDialog.SaveDialogListener {

    private static final int REQUEST_PICK_PHOTO = 100;

    private StickerViewPath stickerView;
    private int frameId;
    private float[][] slots;
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_sticker);
        setSupportActionBar((Toolbar) findViewById(R.id.grid_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        frameId = getIntent().getIntExtra("frame", 0);
        int frameTextId = getIntent().getIntExtra("frame_text", 0);
        slots = Templates.gridRectsForResource(frameId);

        stickerView = (StickerViewPath) findViewById(R.id.grid_sticker_view);
        stickerView.setOnButtonClickListener(this);
        stickerView.setOnTapListener(this);
        stickerView.setBackgroundBitmap(decodeUnscaled(frameId));
        stickerView.setSecondaryBitmap(decodeUnscaled(frameTextId));
        // The placeholders are laid out against the view's size, known after the first layout.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Point size = new Point(stickerView.getWidth(), stickerView.getHeight());
                        stickerView.setStickerSource(frameId,
                                decodeUnscaled(R.drawable.ic_plus_circle_outline_colored), size, frameId);
                        stickerView.invalidate();
                    }
                });
    }

    /**
     * The image at its own pixel size, which the slot table is measured in.
     */
    private Bitmap decodeUnscaled(int drawableId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), drawableId, opts);
    }

    /**
     * A template rectangle in view coordinates, the way StickerViewPath draws the template:
     * scaled to fit and centred, imageBounds.left and imageBounds.top being the margins.
     */
    private RectF toViewRect(RectF templateRect) {
        Bitmap frame = stickerView.getBitmap();
        RectF margins = stickerView.imageBounds;
        float scaleX = (stickerView.getWidth() - 2 * margins.left) / frame.getWidth();
        float scaleY = (stickerView.getHeight() - 2 * margins.top) / frame.getHeight();
        return new RectF(margins.left + templateRect.left * scaleX, margins.top + templateRect.top * scaleY,
                margins.left + templateRect.right * scaleX, margins.top + templateRect.bottom * scaleY);
    }

    /**
     * A tap on a slot's placeholder; position is the 1-based slot.
     */
    @Override
    public void onStickerAction(int frameId, int position, int templateResId) {
        selectedPosition = position;
        Intent i = new Intent(this, CompositeGalleryScreen.class);
        i.putExtra("extra_feature_type", CompositeGalleryScreen.FeatureType.COLLAGE.toString());
        startActivityForResult(i, REQUEST_PICK_PHOTO);
    }

    /**
     * Photos here have no options; a tap on one is ignored.
     */
    @Override
    public void onTap(Object item, TouchHandler.TouchInfo ti, int count) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            addPhoto(data.getData(), selectedPosition - 1);
        }
    }

    /**
     * Fills slot k with the photo: its slot rectangle (centre, width, height in template pixels)
     * is mapped onto the view and the photo is cover-fitted into it.
     */
    private void addPhoto(Uri uri, int k) {
        Bitmap bmp = BitmapUtils.decodeSampledBitmap(this, uri, stickerView.getWidth(), stickerView.getHeight());
        if (bmp == null)
            return;
        float[] slot = slots[k];
        RectF rect = toViewRect(new RectF(slot[0] - slot[2] / 2f, slot[1] - slot[3] / 2f,
                slot[0] + slot[2] / 2f, slot[1] + slot[3] / 2f));
        PathItem pathItem = new PathItem(bmp, getResources());
        pathItem.setVisible(false);
        stickerView.addItem(pathItem);
        stickerView.loadLastItem(this, rect, null);
        stickerView.hideSticker(k);
        stickerView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editing_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_save) {
            saveCollage();
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Refuses with the toast until every slot's placeholder is hidden, i.e. holds a photo.
     */
    private void saveCollage() {
        int n = stickerView.getNumberOfRectInFrame();
        boolean allFilled = n > 0;
        for (int i = 0; i < n; i++) {
            if (!stickerView.isStickerHidden(i))
                allFilled = false;
        }
        if (!allFilled) {
            Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap collage = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.frozen = true;
        stickerView.draw(new Canvas(collage));
        stickerView.frozen = false;
        new ImageSaveTask(this, collage, true, true, new ImageSaveTask.ImageSaveListener() {
            @Override
            public void onImageSaved(Uri uri, String filePath) {
                stickerView.setSaved(true);
                Intent share = new Intent(StickerActivity.this, ShareActivity.class);
                share.setData(uri);
                share.putExtra("savedImagePath", filePath);
                share.putExtra("isInAppPurchased", PremiumChecker.isPremium(StickerActivity.this));
                startActivity(share);
            }
        }).execute();
    }

    /**
     * Unsaved work gets the save dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (stickerView.hasDrawings() && !stickerView.isSaved())
            SaveDialog.showSaveDialog(this, this);
        else
            super.onBackPressed();
    }

    @Override
    public void onSave() {
        saveCollage();
    }

    @Override
    public void onExit() {
        super.onBackPressed();
    }
}
