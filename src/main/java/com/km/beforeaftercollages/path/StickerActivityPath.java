/*
 * Runs the screen where a user fills the slots of a template frame with gallery photos, then adds
 * stickers, text art and freehand drawing before saving the collage. Once the sticker view has its
 * first layout, the template's frame bitmap and slot placeholders are installed. Tapping a
 * placeholder records the slot and opens the gallery, and onActivityResult clips the picked photo
 * to that slot's polygon. Slot rectangles and polygons come from Templates keyed by resId and are
 * mapped into view pixels through scaleXFactor and scaleYFactor, which computeFrameRect must
 * refresh first. Saving captures the view into a bitmap and writes it with ImageSaveTask, while a
 * timer thread feeds progressHandler three staged progress bars whose last stage opens
 * ShareActivity.
 */
package com.km.beforeaftercollages.path;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dexati.adclient.AdManager;
import com.google.android.material.snackbar.Snackbar;
import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.gallerywithflicker.utils.GalleryUtils;
import com.km.beforeaftercollages.templates.Templates;
import com.km.beforeaftercollages.util.BitmapUtils;
import com.km.beforeaftercollages.util.ColorPreferences;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.beforeaftercollages.util.SaveDialog;
import com.km.beforeaftercollages.util.StickerItem;
import com.km.beforeaftercollages.views.MultiStepProgress;
import com.km.drawonphotolib.BrushSizePanel;
import com.km.drawonphotolib.brushes.BrushStyleData;
import com.km.drawonphotolib.brush.DefaultBrushStyle;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.ProcessDialog;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.inapppurchase.PremiumChecker;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listens to its own sticker view for taps and placeholder presses, to the brush library for brush
 * choices and to SaveDialog for the save-or-leave choice, so every editing event is handled by
 * this one activity.
 */
public class StickerActivityPath extends AppCompatActivity implements View.OnClickListener,
        StickerViewPath.TapListener, StickerViewPath.ClickListener, BrushStyleListener,
        SaveDialog.SaveDialogListener {

    /**
     * Canvas holding the frame background, slot placeholders, photo items, stickers and drawings.
     * Items loaded on background threads are posted to the UI thread before they are added here.
     */
    private StickerViewPath _stickerView;
    /**
     * Width and height of _stickerView taken once after its first layout. computeFrameRect derives
     * the drawable area from it, so it is null until that layout has happened.
     */
    private Point imgDimensions;
    private String[] _fontPath;
    private EditText edtTxt;
    private Bitmap collageBitmap;
    private float density;
    private ArrayList<String> fontName = new ArrayList<String>();
    private ImageLoader imageLoader;
    /**
     * Item whose photo the request-200 result replaces; it is cast to PathItem there.
     */
    private Object _tempSticker;
    private LinearLayout progressLayout;
    private TouchHandler.TouchInfo _touchInfo;
    /**
     * Template-to-view multipliers written only by computeFrameRect. selectFrameAt and
     * addImageFromUri multiply template coordinates by them, so they hold 0 until computeFrameRect
     * has run once.
     */
    private float scaleXFactor;
    private float scaleYFactor;
    private LinearLayout bottombar;
    private View layouttopBarFreeHand;
    boolean isFirstRun = true;
    ProgressDialog creatingCollageProgrsssDialog = null;
    private BrushStyleData drawingObject;
    private int alpha;
    private int hardness;
    /**
     * Null until a brush is chosen in onBrushSelected; each new BrushSizePanel receives it.
     */
    private BrushSettings currentBrushSettings;
    public BrushSizePanel brushSizePanel;
    private int color;
    private int spacing;
    private int size;
    private RelativeLayout mainLayout;
    private View mBrushPanel;
    /**
     * File path of the replacement image for the request-200 result, cleared once it has been
     * used.
     */
    private String _temppath;
    Context context;
    private ProgressDialog prg;
    /**
     * Both are set by the ImageSaveTask callback and read by openShareScreen.
     */
    private File savedImageFile;
    private Uri imageUri;
    /**
     * Frame drawable id, first taken from the launch extras and then replaced by the name lookup
     * when the template uses a local frame. It is handed to setStickerSource.
     */
    private int frameId;
    private int frameWithTextId;
    private TemplateCategory category;
    private Template template;
    /**
     * Drawable id of the template thumbnail, looked up by name. It is also the key Templates uses
     * for slot points and polygons, and it stays 0 when no category is passed.
     */
    private int resId;
    /**
     * Single-thread scheduler behind the save progress animation. Null means no timer is running,
     * which startProgressTimer checks so that a second save cannot start a second timer.
     */
    private ScheduledExecutorService threadPool = null;
    /**
     * Each of the three stages counts from 0 up to progressMax. progressTicks is shared by all
     * stages and grows by 300 per tick, the same as the timer period, so it acts as elapsed
     * milliseconds.
     */
    private int progressMax = 100;
    private int loadingProgress;
    private int progressTicks;
    /**
     * Added to int counters with +=, which truncates the sum back to int, so each tick really adds
     * 4: 0 becomes 4, then 8, and so on.
     */
    private float incrementPerTick = 4.2857146F;
    private int savingProgress;
    private int savingTicks;
    private int sharingProgress;
    private int sharingTicks;
    /**
     * Request codes for the text art and sticker pickers. onActivityResult also handles 100 for a
     * gallery photo and 200 for a replaced photo.
     */
    private final int textArtRequestCode = 1100;
    private final int stickerRequestCode = 1001;

    /**
     * Rebuilt on every save and null before the first one, which progressHandler checks.
     */
    private MultiStepProgress progressBar;

    /**
     * Steps back one layer of UI per call: an open brush panel closes first, then the freehand top
     * bar, and only after that does the screen close. The last branch calls the superclass
     * directly, so the unsaved-drawing prompt in onBackPressed is not shown from here. mainLayout
     * is non-null in the first branch because a panel only exists after toggleBrushPanel has
     * assigned it.
     */
    private void handleBackPress() {
        _stickerView.setFreeHandDrawMode(false);
        if (brushSizePanel != null && brushSizePanel.isShowing()) {
            mainLayout.removeView(_stickerView);
            mainLayout.setClickable(false);
            brushSizePanel.hide();
            layouttopBarFreeHand.setVisibility(View.GONE);
            bottombar.setVisibility(View.VISIBLE);
            _stickerView.setFreeHandDrawMode(false);
        } else if (layouttopBarFreeHand.isShown()) {
            layouttopBarFreeHand.setVisibility(View.GONE);
            bottombar.setVisibility(View.VISIBLE);
            _stickerView.setFreeHandDrawMode(false);
        } else {
            // Shows an ad, when ads are enabled, before the screen closes.
            if (AdManager.isAdEnabled(getApplication()))
                AdManager.showAd(StickerActivityPath.this);
            super.onBackPressed();
        }
    }

    /**
     * From Android 10 (API 29) the save goes ahead without storage permissions. Older versions go
     * through requestStoragePermission with code 112, the same code onRequestPermissionsResult
     * checks.
     */
    private void saveWithPermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageAsync();
        } else {
            requestStoragePermission(112);
        }
    }

    /**
     * Decodes a drawable as RGB_565, which keeps no alpha channel and uses two bytes per pixel,
     * with dithering to soften the reduced color depth. useScaling chooses between scaling to the
     * screen density and keeping the stored pixel size. Any failure, including an id such as 0
     * that names no resource, gives null, so callers must check the result.
     */
    private Bitmap decodeResourceBitmap(int drawableId, boolean useScaling) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            if (useScaling)
                opts.inScaled = true;
            else
                opts.inScaled = false;
            return BitmapFactory.decodeResource(getResources(), drawableId, opts);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Renders the sticker view as it currently looks into a new ARGB_8888 bitmap of the view's
     * size. The view must already be laid out, because a zero width or height makes createBitmap
     * throw.
     */
    private Bitmap captureStickerBitmap() {
        Bitmap bmp = Bitmap.createBitmap(_stickerView.getWidth(), _stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(bmp);
        _stickerView.draw(canv);
        return bmp;
    }

    /**
     * Frame bitmap drawn behind the slots. When the frame is downloaded it is written on a worker
     * thread and read back in onPostExecute.
     */
    private Bitmap frame;


    /**
     * Builds the dialogs and the default brush at once, but defers all frame and slot setup until
     * the sticker view reports its first layout, because the slot mapping needs the view's real
     * width and height.
     */
    private void initViews() {
        prg = new ProgressDialog(context);
        prg.setMessage(getString(R.string.saving_image));
        prg.setCancelable(false);
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        layouttopBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        bottombar = (LinearLayout) findViewById(R.id.bottombar);
        bottombar.setVisibility(View.VISIBLE);
        // The starting brush takes both its color and its alpha from the saved color preference,
        // with a size and spacing of 15.
        DefaultBrushStyle bs = new DefaultBrushStyle();
        bs.setColor(ColorPreferences.getColor(this));
        bs.setSize(15.0F);
        bs.setSpacing(15.0F);
        bs.setBrushStyle(BrushStyles.DEFAULT_STYLE);
        bs.setAlpha(Color.alpha(ColorPreferences.getColor(this)));

        _stickerView = (StickerViewPath) findViewById(R.id.sticker);
        _stickerView.setDrawingObject(bs);
        _stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed immediately so the setup below runs only on the first layout,
                        // not on every later relayout.
                        _stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        imgDimensions = new Point();
                        imgDimensions.x = _stickerView.getWidth();
                        imgDimensions.y = _stickerView.getHeight();

                        frameId = 0;
                        frameWithTextId = 0;
                        // frame and frame_with_text are read only when the frame key is present;
                        // otherwise both ids stay 0.
                        Bundle extras = getIntent().getExtras();
                        if (extras != null && extras.containsKey("frame")) {
                            frameId = extras.getInt("frame");
                            frameWithTextId = extras.getInt("frame_with_text");
                        }
                        // Precondition: the launching intent must carry extras here, because
                        // getExtras is dereferenced without a null check.
                        category = (TemplateCategory) getIntent().getExtras().getSerializable("category");
                        template = (Template) getIntent().getExtras().getSerializable("templates");

                        _stickerView.setOnTapListener(StickerActivityPath.this);
                        _stickerView.setOnButtonClickListener(StickerActivityPath.this);
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        // Falls back to a fixed default color when color_1 has never been stored.
                        int color1 = pref.getInt("color_1", 0xfff31919);
                        _stickerView.setDrawColor(color1);

                        // Placeholder image drawn in each empty slot, decoded at its stored pixel
                        // size.
                        Bitmap plusBitmap = decodeResourceBitmap(R.drawable.ic_plus_circle_outline_colored, false);

                        // Without a category no frame is loaded and resId stays 0, which is also
                        // the value handed to setStickerSource below.
                        if (category != null) {

                            // getIdentifier returns 0 when no drawable has that name.
                            resId = context.getResources().getIdentifier
                                    (template.thumbUrl, "drawable", context.getPackageName());

                            Bitmap frameTextBitmap = decodeResourceBitmap(frameWithTextId, true);
                            _stickerView.setSecondaryBitmap(frameTextBitmap);
                            // A local frame is looked up by drawable name and decoded on the UI
                            // thread; a remote one is fetched on a worker thread.
                            if (template.isLocalFrame) {
                                frameId = context.getResources().getIdentifier
                                        (template.frameUrl, "drawable", context.getPackageName());

                                // A frame name that matches no drawable leaves frameId at 0 and
                                // the view without a background.
                                if (frameId != 0) {
                                    frame = decodeResourceBitmap(frameId, true);
                                    _stickerView.setBackgroundBitmap(frame);
                                    _stickerView.invalidate();
                                }

                            } else {
                                // Downloads the frame on a worker thread with a blocking load
                                // while a loading dialog is up. A null result shows a toast and
                                // closes the screen.
                                new AsyncTask<Void, Void, Void>() {
                                    ProcessDialog loadingDialog;

                                    @SuppressLint("WrongThread")
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        // The parts are joined with no separator: a baseUrl of
                                        // ".../frames/" and a frameUrl of "heart" give
                                        // ".../frames/heart.png".
                                        String frameURL = category.baseUrl + template.frameUrl + ".png";
                                        frame = imageLoader.loadImageSync(frameURL);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        loadingDialog.dismiss();
                                        if (frame != null) {
                                            _stickerView.setBackgroundBitmap(frame);
                                            _stickerView.invalidate();
                                        } else {
                                            Toast.makeText(StickerActivityPath.this, getString(R.string.unable_to_load_frame), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        // The dialog exists before the work starts, so
                                        // onPostExecute can always dismiss it.
                                        loadingDialog = new ProcessDialog(StickerActivityPath.this);
                                        super.onPreExecute();
                                    }
                                }.execute();
                            }
                        }


                        edtTxt = (EditText) findViewById(R.id.editText);

                        // Cleared before filling, so the list holds exactly the names in the
                        // resource array.
                        fontName.clear();
                        String[] fontNames = getResources().getStringArray(R.array.font_names);
                        _fontPath = getResources().getStringArray(R.array.font_path);
                        for (int i = 0; i < fontNames.length; i++) {
                            fontName.add(fontNames[i]);
                        }



                        // Installs the slot placeholders. This runs right after a remote frame
                        // download has started, so the slots can appear before their frame
                        // arrives.
                        _stickerView.setStickerSource(frameId, plusBitmap, imgDimensions, resId);

                        creatingCollageProgrsssDialog = new ProgressDialog(StickerActivityPath.this);
                        creatingCollageProgrsssDialog.setTitle(R.string.please_Wait);
                        creatingCollageProgrsssDialog.setCancelable(false);
                        creatingCollageProgrsssDialog.setMessage(getString(R.string.creating_collage));

                        // Pixels per dp on this display.
                        density = getResources().getDisplayMetrics().density;
                    }
                });
    }

    /**
     * Finds which slot a removed photo occupied and shows that slot's placeholder again. The
     * photo's clip path becomes a Region clipped to the path's integer bounds. Each slot centre
     * from Templates is then mapped into view pixels with the current scale factors plus the
     * image's top-left offset, and the first centre inside the region wins. Example: centre (200,
     * 150), factors 2.0 and 1.5 and offset (40, 100) give a test point of (440, 325). If no centre
     * falls inside the region, nothing is shown.
     */
    private void selectFrameAt(TouchHandler.TouchInfo touchInfo, Path path) {
        float[][] points = Templates.pointsForTemplate(resId);
        Region regionFrame = new Region();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // Region.setPath needs a clip region; using the path's own bounds keeps the whole shape.
        regionFrame.setPath
                (path, new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom));

        for (int k = 0; k < points.length; k++) {
            float rawX = points[k][0];
            float rawY = points[k][1];
            rawX = rawX * scaleXFactor;
            rawY = rawY * scaleYFactor;

            RectF imageBounds = _stickerView.imageBounds;
            if (regionFrame.contains((int) (rawX + imageBounds.left), (int) (rawY + imageBounds.top))) {
                _stickerView.showSticker(k);
                break;
            }
        }
    }

    /**
     * Places a gallery photo into slot selectedPosition - 1, so selectedPosition is 1-based. This
     * runs from doInBackground and adds the photo on the UI thread. A failed decode returns
     * without changing anything.
     */
    private void addImageFromUri(Uri data) {

        // Each points entry holds a slot's centre x, centre y, width and height in template
        // coordinates. A position past the end of the table adds nothing.
        float[][] points = Templates.pointsForTemplate(resId);
        if (points != null && selectedPosition - 1 < points.length) {

            float[][][] polyPoints = Templates.polygonsForTemplate(resId);
            final Path path = new Path();
            float x0 = points[selectedPosition - 1][0];
            float y0 = points[selectedPosition - 1][1];
            float w = points[selectedPosition - 1][2];
            float h = points[selectedPosition - 1][3];
            // Turns centre and size into edges: centre (300, 200) with size 200 x 100 gives left
            // 200, top 150, right 400 and bottom 250.
            RectF rect = new RectF(x0 - (w / 2f), y0 - (h / 2f), x0 + (w / 2f), y0 + (h / 2f));

            // Decoded with sampling toward the view's size, which limits memory use for large
            // photos.
            Bitmap bmp = BitmapUtils.decodeSampledBitmap(this, data,
                    _stickerView.getWidth(), _stickerView.getHeight());
            if (bmp == null) {
                return;
            }

            // Called for its side effect: it refreshes scaleXFactor and scaleYFactor from the
            // current view and bitmap before the polygon below is scaled with them.
            computeFrameRect(imgDimensions, rect);

            // The first vertex starts the path and each later vertex adds a straight edge. Every
            // vertex is scaled into view pixels and shifted by the image's top-left offset.
            float[][] polygonPoints = polyPoints[selectedPosition - 1];
            boolean moveTo = true;
            for (int i = 0; i < polygonPoints.length; i++) {
                RectF imageBounds = _stickerView.imageBounds;
                if (moveTo) {
                    moveTo = false;
                    float pointX1 = polygonPoints[i][0];
                    float pointY1 = polygonPoints[i][1];

                    pointX1 = pointX1 * scaleXFactor;
                    pointY1 = pointY1 * scaleYFactor;

                    path.moveTo(pointX1 + imageBounds.left, pointY1 + imageBounds.top);
                } else {
                    float pointX1 = polygonPoints[i][0];
                    float pointY1 = polygonPoints[i][1];

                    pointX1 = pointX1 * scaleXFactor;
                    pointY1 = pointY1 * scaleYFactor;

                    path.lineTo(pointX1 + imageBounds.left, pointY1 + imageBounds.top);
                }
            }

            final PathItem pathItem = new PathItem(bmp, getResources());
            final RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Scales the photo to cover the slot: the width is fitted first, and if the height
            // then falls short, the height is fitted instead. Example: for bounds of 400 x 300, an
            // 800 x 800 photo gets 0.5 and covers at 400 x 400. An 800 x 400 photo also gets 0.5
            // first, but its height of 200 is short, so it gets 0.75 and becomes 600 x 300.
            float factor = bounds.width() / bmp.getWidth();

            if ((bmp.getHeight() * factor) < bounds.height()) {
                factor = bounds.height() / bmp.getHeight();
            }

            pathItem.setScaleX(factor);
            pathItem.setScaleY(factor);
            pathItem.setBounds(rect);
            pathItem.setVisible(false);

            // The view's list is changed on the UI thread, which draws it. loadLastItem works
            // on the last added item, so addItem must come first.
            final int slot = selectedPosition - 1;
            // slot is copied into a local before posting, so the runnable hides the slot used
            // above even if selectedPosition changes before it runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _stickerView.addItem(pathItem);
                    _stickerView.loadLastItem(getBaseContext(), bounds, path);
                    _stickerView.hideSticker(slot);
                }
            });
        }
    }

    /**
     * 1-based slot index stored by onStickerAction. The gallery and replace paths subtract 1 to
     * index the Templates tables.
     */
    private int selectedPosition;

    /**
     * Replaces the photo in slot selectedPosition - 1 with the image at filePath, keeping the old
     * item's bounds. _touchInfo must be set, since its touch position decides the match.
     */
    private void changeImage(String filePath, Path path, Object oldItem) {

        // Uses the same slot table as addImageFromUri: centre x, centre y, width and height per
        // slot.
        float[][] points = Templates.pointsForTemplate(resId);

        float x0 = points[selectedPosition - 1][0];
        float y0 = points[selectedPosition - 1][1];
        float w = points[selectedPosition - 1][2];
        float h = points[selectedPosition - 1][3];
        RectF frameRect = new RectF(x0 - (w / 2f), y0 - (h / 2f), x0 + (w / 2f), y0 + (h / 2f));

        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this, Uri.fromFile(new File(filePath)),
                _stickerView.getWidth(), _stickerView.getHeight());

        // clipRect is the slot rectangle mapped into view pixels; this call also refreshes the
        // scale factors.
        RectF clipRect = computeFrameRect(imgDimensions, frameRect);

        Region regionFrame = new Region();

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        regionFrame.setPath
                (path, new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right, (int) bounds.bottom));

        // The swap happens only when the stored touch point lies inside the old item's clip
        // region; otherwise the old photo stays.
        for (int k = 0; k < points.length; k++) {
            if (regionFrame.contains((int) _touchInfo.getX(), (int) _touchInfo.getY())) {
                PathItem pathItem = new PathItem(bitmap, getResources());
                // The new photo takes over the old item's bounds instead of computing a fresh
                // cover scale.
                pathItem.setBounds(((PathItem) oldItem).getBounds());
                // The old item is removed before the new one is added, so the new one is last for
                // loadLastItem.
                _stickerView.getImages().remove(oldItem);
                pathItem.setImagePath(filePath);
                pathItem.setVisible(false);
                _stickerView.addItem(pathItem);
                _stickerView.loadLastItem(getBaseContext(), clipRect, path);
                _stickerView.hideSticker(selectedPosition - 1);
                break;
            }
        }
    }

    private void saveCollage() {
        // Saving needs a photo in every frame slot
        boolean allFilled = false;
        // A hidden placeholder marks a filled slot. Any visible placeholder forces false and stops
        // the loop, and allFilled becomes true only after a hidden one has been checked, so a
        // template with no slots also stays false and cannot be saved. Example: slots that are
        // hidden, hidden, visible give false at the third.
        for (int i = 0; i < _stickerView.getNumberOfRectInFrame(); i++) {
            if (!_stickerView.isStickerHidden(i)) {
                allFilled = false;
                break;
            }
            allFilled = true;
        }

        if (allFilled) {
            _stickerView.setFreeHandDrawMode(false);
            // frozen is held true only around the capture and reset before saving starts.
            _stickerView.frozen = true;
            collageBitmap = captureStickerBitmap();
            _stickerView.frozen = false;
            // The capture is kept in collageBitmap for saveImageAsync, which may run later, after
            // a permission grant.
            saveWithPermissionCheck();
        } else {
            Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Has three outcomes. With both permissions held, the image is saved at once. When no
     * rationale is called for, which is the case on the first ask and after the user chose not to
     * be asked again, the permissions are requested directly. Otherwise an indefinite snackbar
     * explains the need and its action asks again. Both requests use permissionCode, so the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission(final int permissionCode) {
        // Check if the storage permissions are already available.
        if (ContextCompat.checkSelfPermission
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission
                        (this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Storage permission has been granted, the image can be saved

            saveImageAsync();

        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Storage permission has not been granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);
            }
        } else {
            // Explain why the permission is needed before asking again
            Snackbar.make(findViewById(R.id.main), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.done), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(StickerActivityPath.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);
                }
            }).show();
        }
    }

    /**
     * Ends the progress animation and sets every stage counter and the bar back to zero, so a
     * later save starts from 0. It then opens ShareActivity with the saved image's URI and
     * absolute path. savedImageFile must already be set by onImageSaved, because its path is read
     * here. It can run on the timer thread or from progressHandler.
     */
    private void openShareScreen() {
        stopProgressTimer();
        progressLayout.setVisibility(View.GONE);
        loadingProgress = 0;
        progressTicks = 0;
        savingTicks = 0;
        savingProgress = 0;
        sharingTicks = 0;
        sharingProgress = 0;
        if (progressBar != null)
            progressBar.resetProgress();
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.setData(imageUri);
        shareIntent.putExtra("savedImagePath", savedImageFile.getAbsolutePath());
        startActivity(shareIntent);
    }

    /**
     * Starts the progress bar and timer, then writes collageBitmap with ImageSaveTask.
     * onImageSaved marks the view saved and stores the file and URI that openShareScreen needs.
     * The share screen opens on the timer's schedule, not when the save completes. An exception
     * while starting shows a disk-space toast.
     */
    private void saveImageAsync() {
        try {
            progressBar = new MultiStepProgress(this, progressLayout, PremiumChecker.isPremium(this));
            startProgressTimer();
            new ImageSaveTask(this,
                    collageBitmap,
                    true,
                    false,
                    new ImageSaveTask.ImageSaveListener() {
                        @Override
                        public void onImageSaved(Uri savedImageUri, String savedImagePath) {
                            _stickerView.setSaved(true);
                            savedImageFile = new File(savedImagePath);
                            imageUri = savedImageUri;
                        }
                    }).execute();
        } catch (Exception e) {
            Toast.makeText
                    (this, R.string.unable_to_save_collage_check_disk_space, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code 100 sends the picked photo to the gallery branch of onActivityResult.
     */
    private void openCollageGallery() {
        Intent i = new Intent(this, CompositeGalleryScreen.class);
        i.putExtra("extra_feature_type", CompositeGalleryScreen.FeatureType.COLLAGE.toString());
        startActivityForResult(i
                , 100);
    }

    /**
     * Runs every 300 ms on one background thread and advances three stages in order. Each tick
     * sends progressHandler one message with what set to 4, 5 or 6 and the stage's value. At 4 per
     * tick, loading runs while progressTicks is at most 2000 (7 ticks, reaching 28), saving while
     * it is at most 4000 (7 more, reaching 28), and sharing while it is at most 7000 (10 more,
     * reaching 40). No stage reaches 100 within these limits, so the tick count is what ends each
     * stage.
     */
    private void startProgressTimer() {

        if (threadPool == null) {
            threadPool = Executors.newSingleThreadScheduledExecutor();

            // Advances the three progress steps in turn, then opens the share screen
            threadPool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {

                    // Each branch is one stage. A stage is over once its value reaches progressMax
                    // or progressTicks passes that stage's limit.
                    if (loadingProgress < progressMax && progressTicks <= 2000) {
                        loadingProgress += incrementPerTick;
                        progressTicks += 300;
                        if (loadingProgress >= progressMax) {
                            loadingProgress = progressMax;
                        }
                        if (progressHandler != null) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.arg1 = loadingProgress;
                            progressHandler.sendMessage(msg);
                        }
                    } else if (savingProgress < progressMax && progressTicks <= 4000) {
                        savingProgress += incrementPerTick;
                        progressTicks += 300;
                        if (savingProgress >= progressMax) {
                            savingProgress = progressMax;
                        } else
                            savingTicks += 300;
                        if (progressHandler != null) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.arg1 = savingProgress;
                            progressHandler.sendMessage(msg);
                        }
                    } else if (sharingProgress < progressMax && progressTicks <= 7000) {
                        sharingProgress += incrementPerTick;
                        progressTicks += 300;
                        if (sharingProgress >= progressMax)
                            sharingProgress = progressMax;
                        if (progressHandler != null) {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.arg1 = sharingProgress;
                            progressHandler.sendMessage(msg);
                        }
                    } else {
                        // Reached when no stage can advance any more; it opens the share screen
                        // from this timer thread.
                        openShareScreen();
                    }
                }
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Decodes the text-art image at full size and centres it: on a 1080 x 1920 view, a 400 x 200
     * bitmap gets loc (340, 860). A file that cannot be decoded adds nothing.
     */
    private void addStickerFromFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            StickerItem stickerItem = new StickerItem(bitmap, getResources());
            _stickerView.addItem(stickerItem);
            int[] loc = new int[2];
            loc[0] = _stickerView.getWidth() / 2 - (bitmap.getWidth() / 2);
            loc[1] = _stickerView.getHeight() / 2 - (bitmap.getHeight() / 2);

            _stickerView.resetItemPlacement(this, true, loc);
            _stickerView.invalidate();
        }
    }

    boolean isScreenActive = true;

    /**
     * Shuts the scheduler down, which stops its periodic task, and clears the field so
     * startProgressTimer can create a new one. With no timer running it does nothing.
     */
    private void stopProgressTimer() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    /**
     * Called when a slot placeholder is pressed. position is stored as the 1-based slot that the
     * gallery result will fill.
     */
    @Override
    public void onStickerAction(int frameId, int position, int templateResId) {
        selectedPosition = position;
        _stickerView.setFreeHandDrawMode(false);
        openCollageGallery();
    }

    /**
     * The save choice in SaveDialog goes through the same full-slot check as the save menu item.
     */
    @Override
    public void onSave() {
        saveCollage();
    }

    /**
     * Applies the chosen brush to the view and copies its color, alpha, size, hardness and spacing
     * into currentBrushSettings, which the next toggleBrushPanel hands to its new panel. The size
     * is truncated from float to int. A null choice changes nothing.
     */
    @Override
    public void onBrushSelected(Object object) {
        if (object != null) {
            _stickerView.setDrawingObject(object);
            drawingObject = (BrushStyleData) object;
            color = drawingObject.getColor();
            alpha = drawingObject.getAlpha();
            size = (int) drawingObject.getSize();
            hardness = drawingObject.getHardness();
            spacing = drawingObject.getSpacing();
            currentBrushSettings = new BrushSettings();
            currentBrushSettings.setColor(color);
            currentBrushSettings.setAlpha(alpha);
            currentBrushSettings.setSize(size);
            currentBrushSettings.setHardness(hardness);
            currentBrushSettings.setSpacing(spacing);
        }
    }

    /**
     * The leave-without-saving choice in SaveDialog. It calls the superclass back handler, so the
     * unsaved-drawing check in onBackPressed does not open the dialog again.
     */
    @Override
    public void onExit() {
        if (AdManager.isAdEnabled(getApplication()))
            AdManager.showAd(StickerActivityPath.this);
        super.onBackPressed();
    }

    /**
     * Every accepted result first marks the view unsaved, so leaving afterwards prompts when there
     * are also drawings. An exception while handling any result is caught and only printed, so a
     * branch that reads null data stops there. A result other than RESULT_OK sets this screen's
     * own result to RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                _stickerView.setSaved(false);
                switch (requestCode) {
                    case 100: {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null && data.getData() != null) {
                                // Loads the picked photo on a worker thread behind a
                                // non-cancelable dialog. addImageFromUri posts the insertion to
                                // the UI thread before onPostExecute is queued there, so the
                                // invalidate in onPostExecute draws the new photo.
                                AsyncTask<Uri, Integer, Bitmap> task = new AsyncTask<Uri, Integer, Bitmap>() {

                                    ProgressDialog progressDialog;

                                    @Override
                                    protected Bitmap doInBackground(Uri... params) {
                                        addImageFromUri(params[0]);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Bitmap bitmap) {
                                        progressDialog.dismiss();
                                        _stickerView.invalidate();
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        progressDialog = new ProgressDialog(StickerActivityPath.this);
                                        progressDialog.setMessage(getString(R.string.loading_picture_in_frame));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                };

                                task.execute(data.getData());
                            }
                        }
                    }
                    break;
                    // Uses _tempSticker and _temppath, which must be set before this result
                    // arrives. Both, along with _touchInfo, are cleared afterwards.
                    case 200: {
                        if (data != null) {
                            if (data.getExtras() != null)
                                data.getExtras().getBoolean("bitmapchanged");
                        }
                        // The tapped item must be a PathItem; its clip path decides where the
                        // replacement may go.
                        Path path = ((PathItem) _tempSticker).getPath();
                        changeImage(_temppath, path, _tempSticker);
                        _stickerView.invalidate();
                        _temppath = null;
                        _touchInfo = null;
                    }
                    break;

                    // Each chosen sticker is loaded with a blocking call on the worker thread, and
                    // a failed load skips only that sticker. The item-adding runnables are queued
                    // on the UI thread ahead of onPostExecute, so its invalidate sees all of them.
                    case stickerRequestCode: {
                        ArrayList<String> pathList = data.getStringArrayListExtra("StickerpathList");
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            ProcessDialog loadingDialog;

                            @SuppressLint("WrongThread")
                            @Override
                            protected Void doInBackground(Void... voids) {
                                if (pathList != null) {
                                    for (int i = 0; i < pathList.size(); i++) {
                                        final Bitmap b = imageLoader.loadImageSync(pathList.get(i));
                                        if (b != null) {
                                            // The view's list is changed only on the UI thread,
                                            // which draws it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StickerItem stickerItem = new StickerItem(b, getResources());
                                                    _stickerView.addItem(stickerItem);
                                                    // Centres the sticker: loc is the view's centre
                                                    // minus half the bitmap's size.
                                                    int[] loc = new int[2];
                                                    loc[0] = _stickerView.getWidth() / 2 - (b.getWidth() / 2);
                                                    loc[1] = _stickerView.getHeight() / 2 - (b.getHeight() / 2);

                                                    _stickerView.resetItemPlacement(StickerActivityPath.this, true, loc);
                                                }
                                            });
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                _stickerView.invalidate();
                                loadingDialog.dismiss();
                                super.onPostExecute(aVoid);
                            }

                            @Override
                            protected void onPreExecute() {
                                loadingDialog = new ProcessDialog(StickerActivityPath.this);
                                super.onPreExecute();
                            }
                        };
                        task.execute();
                    }
                    break;
                    // Text art comes back as an image file path under textimgurl and is added like
                    // a sticker.
                    case textArtRequestCode: {
                        if (data != null) {
                            String filePath = data.getStringExtra("textimgurl");
                            if (filePath != null) {
                                addStickerFromFile(filePath);
                            }
                        }
                    }
                    break;
                }

            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompts only when there are drawings that have not been saved. setSaved(true) after a
     * finished save and setSaved(false) after any new result change this.
     */
    @Override
    public void onBackPressed() {
        if (_stickerView.hasDrawings() && !_stickerView.isSaved()) {
            SaveDialog.showSaveDialog(this, this);
        } else {
            if (AdManager.isAdEnabled(getApplication()))
                AdManager.showAd(StickerActivityPath.this);
            super.onBackPressed();
        }
    }

    /**
     * Handles the bottom bar and the freehand bar. Undo and redo switch freehand mode on before
     * acting, and opening the sticker or text picker switches it off.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewUndoClick:
                _stickerView.setFreeHandDrawMode(true);
                _stickerView.undo();
                break;
            case R.id.imageViewRedoClick:
                _stickerView.setFreeHandDrawMode(true);
                _stickerView.redo();
                break;
            case R.id.imageViewSticker:
                _stickerView.setFreeHandDrawMode(false);
                layouttopBarFreeHand.setVisibility(View.GONE);
                Intent intentStikerCategory = new Intent(this, StickerCategoryActivity.class);
                // The sticker picker receives the launch count and purchase state from static
                // fields on HomeScreen, plus the icons and bar color it should draw.
                intentStikerCategory.putExtra("launchTimes", HomeScreen.launchTimes);
                intentStikerCategory.putExtra("isPurchased", HomeScreen.isPurchased);
                intentStikerCategory.putExtra("back_button", R.drawable.ic_arrow_back);
                intentStikerCategory.putExtra("done_button", R.drawable.ic_done);
                intentStikerCategory.putExtra("top_bar", R.color.colorPrimary);
                startActivityForResult(intentStikerCategory, stickerRequestCode);
                break;
            case R.id.imageViewBrushSize:
                toggleBrushPanel();
                break;
            // Enters freehand mode: the freehand bar replaces the bottom bar and the brush panel
            // opens. Done or back reverses this.
            case R.id.imageViewDrawFreehand:
                layouttopBarFreeHand.setVisibility(View.VISIBLE);
                bottombar.setVisibility(View.GONE);
                _stickerView.setFreeHandDrawMode(true);
                toggleBrushPanel();
                break;
            case R.id.imageViewAddText:
                _stickerView.setFreeHandDrawMode(false);
                Intent intentTextArt = new Intent(StickerActivityPath.this, TextArtLibActivity.class);
                intentTextArt.putExtra(TextArtExtras.EXTRA_SHOW_PATTERN_TAB, false);
                intentTextArt.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.ic_arrow_back);//provide back button drawable
                intentTextArt.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.ic_done);//provide done button drawable
                intentTextArt.putExtra(TextArtExtras.EXTRA_TOP_BAR, R.drawable.btn_tab_selected);//top bar background
                intentTextArt.putExtra(TextArtExtras.EXTRA_BOTTOM_BAR, R.drawable.btn_tab_selected);//bottom bar background
                intentTextArt.putExtra(TextArtExtras.EXTRA_SHOW_SHADOW_TAB, false);//make false if you dont want to show shadow tab
                intentTextArt.putExtra(TextArtExtras.EXTRA_BACKGROUND_IMAGE, 0);//provide any image to set background image
                intentTextArt.putExtra(TextArtExtras.EXTRA_SET_DEFAULT_TEXT, false);//make false if you dont want to show set default text in edittext
                intentTextArt.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);//provide thumb image
                intentTextArt.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);//provide seekbar background
                intentTextArt.putExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, R.drawable.main_bg);//provide main background
                intentTextArt.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);//provide font size background
                intentTextArt.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);//provide input field background
                intentTextArt.putExtra(TextArtExtras.EXTRA_TICK_IMAGE, R.drawable.ic_tickmark);//provide tick image
                intentTextArt.putExtra("isPurchased", PremiumChecker.isPremium(this));
                startActivityForResult(intentTextArt, textArtRequestCode);
                break;

            case R.id.imageViewDoneClick:
                layouttopBarFreeHand.setVisibility(View.GONE);
                bottombar.setVisibility(View.VISIBLE);
                _stickerView.setFreeHandDrawMode(false);
                break;
        }
    }

    /**
     * Steps back through any open panels via handleBackPress instead of always closing the screen.
     */
    public void onClickBack(View view) {
        handleBackPress();
    }

    /*
Brush panel show and hide
*/
    public void toggleBrushPanel() {
        // A new panel is built on every call with the saved color and currentBrushSettings, so
        // choices made in onBrushSelected carry over. A color change is written to
        // ColorPreferences at once.
        brushSizePanel = new BrushSizePanel(this, ColorPreferences.getColor(StickerActivityPath.this), true,
                new BrushSizePanel.BrushSizeListener() {
                    @Override
                    public void onColorChanged(BrushSizePanel brushSizePanel, int color) {
                        ColorPreferences.setColor(StickerActivityPath.this, color);
                        mainLayout.setClickable(false);
                    }

                    @Override
                    public void onPanelClosed(BrushSizePanel brushSizePanel) {
                        mainLayout.setClickable(false);
                    }
                }, this, currentBrushSettings);

        // When the panel is not showing, its view is added to the colorRelative layout, which
        // stays clickable while the panel is open; otherwise the panel is hidden. Both branches
        // assign mainLayout when it is still null, which handleBackPress relies on.
        if (!brushSizePanel.isShowing()) {
            mBrushPanel = brushSizePanel.getView();
            mainLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            mainLayout.addView(mBrushPanel);
            brushSizePanel.show();
            mainLayout.setClickable(true);
        } else {
            if (mainLayout != null && _stickerView != null) {
                mainLayout.removeView(_stickerView);
            } else {
                mainLayout = (RelativeLayout) findViewById(R.id.colorRelative);
                mainLayout.removeView(_stickerView);
            }
            brushSizePanel.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_path);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        context = StickerActivityPath.this;
        // The ImageLoader singleton and context are set before initViews, because the deferred
        // layout callback and the frame download both use them.
        imageLoader = ImageLoader.getInstance();
        initViews();
        if (AdManager.isAdEnabled(getApplication()))
            AdManager.showAd(StickerActivityPath.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editing_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home with unsaved drawings shows the save dialog directly. Otherwise onBackPressed runs,
        // which repeats the same check and then leaves.
        if (menuItem.getItemId() == R.id.action_save) {
            saveCollage();
        } else if (menuItem.getItemId() == android.R.id.home) {
            if (_stickerView.hasDrawings() && !_stickerView.isSaved())
                SaveDialog.showSaveDialog(StickerActivityPath.this, StickerActivityPath.this);
            else
                onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int code, String permissions[],
                                           int[] grantResults) {
        // Code 112 is the storage request made by saveWithPermissionCheck. On a grant the pending
        // collageBitmap is saved; on a denial an indefinite snackbar offers the app's settings
        // screen.
        if (code == 112) {
            if (GalleryUtils.hasStoragePermission(this)) {

                saveImageAsync();

            } else {

                //Snackbar.LENGTH_INDEFINITE keeps it shown till the action button is clicked
                Snackbar.make(findViewById(R.id.main), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.goToPermissionSetting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GalleryUtils.openAppSettings(StickerActivityPath.this);
                    }
                }).show();
            }
        }
        super.onRequestPermissionsResult(code, permissions, grantResults);
    }

    //##################handling handler here############################

    private Handler progressHandler = new
            Handler(new android.os.Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The handler was built together with the activity on the UI thread, so timer
                    // messages are handled there and can update the bar. what 4, 5 and 6 update
                    // bar steps 1, 2 and 3, with arg1 as the value.
                    switch (msg.what) {
                        case 4: {
                            if (progressBar != null) {
                                progressBar.updateProgress(msg.arg1, 1);
                            }
                        }
                        break;
                        case 5: {
                            if (progressBar != null) {
                                progressBar.updateProgress(msg.arg1, 2);
                            }
                        }
                        break;
                        case 6: {
                            if (progressBar != null) {
                                progressBar.updateProgress(msg.arg1, 3);
                            }
                            // Sharing is the last stage, so the share screen opens once it is
                            // capped or more than 7000 ms of ticks have passed. At 4 per tick the
                            // cap is never reached, so the tick limit decides, on the message sent
                            // when progressTicks becomes 7200.
                            if (sharingProgress >= progressMax || progressTicks > 7000) {
                                openShareScreen();
                            }
                        }
                        break;

                    }
                    return true;
                }
            });

    /**
     * Offers a list of choices for a tapped item. An unlocked PathItem, which is a photo in a
     * slot, gets R.array.Options, where choice 0 removes it and brings back its slot placeholder
     * through selectFrameAt. Stickers and locked photos get R.array.Options1, where choice 0 only
     * removes the item. A tap where item is null does nothing.
     */
    @Override
    public void onTap(Object item, TouchHandler.TouchInfo touchInfo, int count) {
        if (item != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] Options_StringArray;
            String title = getResources().getString(R.string.choose_your_option);
            builder.setTitle(title);

            if (item instanceof PathItem && !((PathItem) item).isLocked()) {
                // The path is read before removal, so selectFrameAt can still find the slot once
                // the item is gone.
                final Path path = ((PathItem) item).getPath();
                Resources res = getResources();
                Options_StringArray = res.getStringArray(R.array.Options);

                builder.setItems(Options_StringArray, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            _stickerView.removeItem(item);
                            //a removed frame photo brings back the placeholder of its slot
                            if (item instanceof PathItem) {
                                selectFrameAt(touchInfo, path);
                            }
                            _stickerView.invalidate();
                        }
                    }
                });
            } else {
                builder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            _stickerView.removeItem(item);
                            _stickerView.invalidate();
                        }
                    }
                });
            }

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Maps a rectangle in template space into view pixels and, as a side effect, sets scaleXFactor
     * and scaleYFactor for the other slot mappings. The drawable area is the view size minus
     * imageBounds' left and top margins counted on both sides, so the image is taken to be
     * centred. Example: a 1080-wide view with a left of 40 gives 1000; against a 500-wide bitmap
     * the width factor is 2.0, so a left of 50 maps to 40 + 100 = 140. getBitmap and imgDimensions
     * must both be set.
     */
    public RectF computeFrameRect(Point imgDimensions, RectF aRect) {
        RectF clipRect = new RectF();
        Bitmap bitmap = _stickerView.getBitmap();
        RectF imageBounds = _stickerView.imageBounds;
        int targetWidth = bitmap.getWidth();
        int targetHeight = bitmap.getHeight();
        targetWidth = (int) (imgDimensions.x - (2 * imageBounds.left));
        targetHeight = (int) (imgDimensions.y - (2 * imageBounds.top));
        float heightFactor = targetHeight * 1.0f / bitmap.getHeight();
        float widthFactor = targetWidth * 1.0f / bitmap.getWidth();
        scaleXFactor = widthFactor;
        scaleYFactor = heightFactor;

        float left = imageBounds.left + (aRect.left * widthFactor);
        float top = imageBounds.top + (aRect.top * heightFactor);
        float right = imageBounds.left + (aRect.right * widthFactor);
        float bottom = imageBounds.top + (aRect.bottom * heightFactor);

        clipRect.set(left, top, right, bottom);
        return clipRect;
    }
}
