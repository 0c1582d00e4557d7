/*
 * Runs a free-form collage editor built around a StickerViewFreeCollage canvas. The canvas has a
 * tiled texture background, and photos, sticker images and text images can be placed, moved and
 * removed on it, with free-hand drawing on top. Taps in onClick hide or show tool panels and start
 * the gallery, sticker and text screens with request codes. onActivityResult sends each result to
 * a path: bitmaps are decoded on a background thread and added to the view on the UI thread.
 * Saving captures the view into collageBitmap, checks storage permission where needed, writes the
 * image with ImageSaveTask and opens the share screen. screenSize must be set in onCreate before
 * any texture bitmap is built.
 */
package com.km.beforeaftercollages.freecformcollage;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dexati.adclient.AdClientManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.km.beforeaftercollages.CompositeGalleryScreen;
import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.ShareActivity;
import com.km.beforeaftercollages.freecformcollage.util.CollageBitmapItem;
import com.km.beforeaftercollages.freecformcollage.util.CollageImageItem;
import com.km.beforeaftercollages.freecformcollage.util.CollageTextItem;
import com.km.beforeaftercollages.freecformcollage.util.RoundedImageView;
import com.km.beforeaftercollages.freecformcollage.util.touch.StickerOptionsTarget;
import com.km.beforeaftercollages.gallerywithflicker.utils.GalleryUtils;
import com.km.beforeaftercollages.image.ImageLoader;
import com.km.beforeaftercollages.templates.Templates;
import com.km.beforeaftercollages.util.BitmapUtils;
import com.km.beforeaftercollages.util.ColorPreferences;
import com.km.beforeaftercollages.util.ImageSaveTask;
import com.km.beforeaftercollages.util.SaveDialog;
import com.km.drawonphotolib.BrushSizePanel;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushes.BrushStyleData;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.ProcessDialog;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.inapppurchase.PremiumChecker;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that handles every tool button through one click switch, receives sticker long presses
 * from the canvas, and receives brush choices from the drawing library.
 */
public class StickerActivityFreeCollage extends AppCompatActivity implements
        View.OnClickListener, StickerViewFreeCollage.OnStickerLongPressListener,
        BrushStyleListener {


    //Free hand Draw
    private View topBarFreeHand;
        /**
         * Uris picked in the gallery screen, replaced on each result of request code 100 and read
         * by LoadImagesTask on its background thread.
         */
        ArrayList<Uri> selectedUris;
    private LinearLayout bottomBar;
    private StickerViewFreeCollage stickerView;
    /**
     * Read once in onCreate: when true the last text sticker is rebuilt with the "color_2"
     * preference, otherwise the canvas draw colour comes from "color_1".
     */
    private boolean  useSecondColor;
    /**
     * Capture of the canvas taken when save is tapped; held here because saveCollage may run
     * later, from the permission callback.
     */
    private  Bitmap collageBitmap;
    /**
     * Texture picker panel, slid in by the texture buttons and slid out by back or the texture
     * done button.
     */
    private View textureOptions;
    private LinearLayout textureContainer;
    private ProgressDialog savingDialog;
    /**
     * Strip that onBackPressed closes first when it is visible.
     */
    private  LinearLayout horizontalScroll;

    /**
     * Font names loaded from R.array.font_names in onCreate; cleared first so a repeated onCreate
     * does not duplicate them.
     */
    private ArrayList<String> fontNames = new ArrayList<String>();
    /**
     * Loader for 150 by 150 pixel thumbnails, built in initViews.
     */
    public ImageLoader thumbnailHelper;
    /**
     * Rebuilt on every toggleBrushPanel call, so it always holds the panel made by the latest
     * toggle.
     */
    public BrushSizePanel brushSizePanel;
    private Context activityContext;
    /**
     * Drawable resource id of the current background texture; also passed to the text screen.
     */
    private int selectedTexture;
    /**
     * Progress dialog shown in LoadImagesTask.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog collageDialog = null;

    /**
     * Floating tools button; hidden while a full panel is open and shown again when the panel
     * closes.
     */
    private ImageView toolsButton;

    /**
     * colorContainer is looked up from R.id.colorRelative when the brush panel opens, and the
     * panel view is added to it.
     */
    private RelativeLayout hintLayout,colorContainer;
    private String titleText;
    private View brushPanelView;

//brush parameter
    private int brushColor;
    /**
     * The brush values are copied from the last brush chosen in onBrushSelected; until then
     * brushSettings is null and is passed to the brush panel as it is.
     */
    private int brushSize;
    private int brushOpacity;
    private int brushHardness;
    private int brushSpacing;
    private BrushSettings brushSettings;
    private BrushStyleData drawingObject;
    /**
     * Display size in pixels, set in onCreate; it sizes texture bitmaps and bounds the random
     * placement of text stickers.
     */
    private Point screenSize;
    /**
     * Set to false when the photo gallery is opened and to true by the cut button.
     */
    boolean cutMode=true;

    /**
     * Request codes of the text and sticker screens, the cases of onActivityResult.
     */
    private final int textRequestCode = 1100;
    private  final int stickerRequestCode =1001;


    /**
     * Adds one tappable thumbnail to textureContainer for each id in Templates.sampleImageIds.
     * textureContainer must already be looked up, and the click handlers rely on screenSize and
     * stickerView being set by the time a user taps.
     */
    private void populateTextures() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < Templates.sampleImageIds.length; i++) {
            final RelativeLayout textureLayout = (RelativeLayout) inflater
                    .inflate(R.layout.free_collage_layout_category, null);
            // The view id encodes the array index as 1000 plus i, so the click handler can map the
            // tapped view back to its texture.
            textureLayout.setId(1000 + i);
            textureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reverses the id encoding: a tap on the view with id 1002 selects
                    // Templates.sampleImageIds[2].
                    final int textureId = Templates.sampleImageIds[v.getId() - 1000];
                    selectedTexture = textureId;
                    // Builds a new screen-sized bitmap on every tap, and the canvas switches to it
                    // right away.
                    Bitmap texture = createTextureBitmap(textureId);
                    stickerView.setTexture(texture);
                    stickerView.invalidate();
                }
            });

            RoundedImageView textureImage = (RoundedImageView) textureLayout
                    .findViewById(R.id.circularImageView);
            textureImage.setImageResource(Templates.sampleImageIds[i]);

            textureContainer.addView(textureLayout);
        }
    }

    /**
     * "%08X" prints the int as eight upper-case hex digits in ARGB order, including the alpha
     * byte; opaque red 0xFFFF0000 becomes "#FFFF0000". Negative ints print as their unsigned bit
     * pattern.
     */
    private String toHexColor(int color) {

        return String.format("#%08X", color);

    }

    /**
     * Renders the texture drawable into a new ARGB_8888 bitmap the size of the screen, repeating
     * it in both directions so a small tile fills the whole area. On a 1080 by 1920 screen the
     * bitmap takes 1080 × 1920 × 4 bytes, about 8.3 MB.
     */
    protected Bitmap createTextureBitmap(int textureId) {
        int width = screenSize.x;
        int height = screenSize.y;
        Rect canvasRect = new Rect(0, 0, width, height);
        Bitmap textureBitmap;
        // The cast requires the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable textureDrawable = (BitmapDrawable) getResources()
                .getDrawable(textureId);
        // REPEAT tiling is what makes a small texture cover the full rectangle instead of being
        // stretched.
        textureDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        textureBitmap = Bitmap.createBitmap(canvasRect.width(),
                canvasRect.height(), Bitmap.Config.ARGB_8888);
        Canvas textureCanvas = new Canvas(textureBitmap);
        // Bounds equal to the full bitmap, so the tiled drawable covers every pixel of the canvas.
        textureDrawable.setBounds(canvasRect);
        textureDrawable.draw(textureCanvas);
        return textureBitmap;
    }

    /**
     * Decodes a picked photo with BitmapUtils, passing the system display width and height as the
     * target size.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        int targetWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int targetHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        return BitmapUtils.decodeSampledBitmap(this,
                uri, targetWidth, targetHeight);
    }

    /**
     * Reads the display size with getSize and falls back to the older getWidth and getHeight when
     * that method is missing at run time.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Draws the whole canvas view, texture included, into a new bitmap the size of the view. The
     * view must already be laid out, because Bitmap.createBitmap throws on a zero width or height.
     */
    private Bitmap captureCollage() {
        Bitmap b = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        stickerView.draw(c);
        return b;
    }

    /**
     * Returns one element chosen uniformly at random; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int pickRandom(int[] array) {
        return array[new Random().nextInt(array.length)];
    }

    private void initViews() {
        thumbnailHelper = new ImageLoader(this, 150,
                150);
        horizontalScroll = (LinearLayout) findViewById(R.id.horizontalscrollLayout);

    }


    /**
     * Check Build Version
     */
    private void checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveCollage();

        } else {
            // This code must match the value that onRequestPermissionsResult checks, or a grant
            // would never lead to a save.
            int writeRequestCode = 188;

            requestStoragePermission(writeRequestCode);
        }
    }
    /**
     * Check Storage Permission
     */
    private void requestStoragePermission(final int requestCode) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveCollage();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The Snackbar stays until the user acts; its action repeats the request with the same
            // code.
            Snackbar.make(findViewById(R.id.main),
                    getString(R.string.permissions_not_granted_rw),
                    Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.done), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(StickerActivityFreeCollage.this, permissions, requestCode);

                }
            }).show();
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
    }
    /**
     * Saving Collage
     */
    private void saveCollage() {
        try {
            new ImageSaveTask(this,
                    collageBitmap,
                    true,
                    true,
                    new ImageSaveTask.ImageSaveListener() {
                        @Override
                        public void onImageSaved(Uri uri, String localPath) {
                            stickerView.setSaved(true);
                            Intent shareIntent = new Intent(
                                    StickerActivityFreeCollage.this,
                                    ShareActivity.class);
                            shareIntent.setData(uri);
                            shareIntent.putExtra("savedImagePath", localPath);
                            StickerActivityFreeCollage.this.startActivity(shareIntent);
                        }
                    }).execute();

        } catch (Exception ex) {
            Toast.makeText(this, R.string.unable_to_save_collage_check_disk_space, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Options for Sticker (like delete)
     *
     * @param stickerObject
     * @param target
     */
    private void showItemOptionsDialog(final Object stickerObject,
                                       StickerOptionsTarget target) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.choose_your_option);
        // Items come from R.array.Options1; index 0 removes the long-pressed sticker and index 1
        // leaves it unchanged.
        int arrayResId = R.array.Options1;
        alertDialog.setItems(arrayResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        stickerView.removeSticker(stickerObject);
                        // Redraw right after removal so the sticker disappears at once.
                        stickerView.invalidate();
                        dialog.dismiss();
                        break;
                    case 1:
                        break;
                }
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onStickerLongPress(final Object stickerObject, StickerOptionsTarget target) {
        if (stickerObject != null) {
            showItemOptionsDialog(stickerObject, target);
        }
    }

    /**
     * Add Sticker
     * @param filePath
     */
    private void addStickerFromFile(String filePath) {
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp != null){
            CollageBitmapItem stickerItem=new CollageBitmapItem(bmp, getResources());
            stickerView.addSticker(stickerItem);
            int[] xy=new int[2];
            xy[0]=stickerView.getWidth()/2-bmp.getWidth()/2;
            xy[1]=stickerView.getHeight()/2-bmp.getHeight()/2;
            stickerView.placeSticker(StickerActivityFreeCollage.this, true,  xy);

        }
    }

    /**
     * Rebuilds the last item when it is a text sticker, keeping its original text, font index and
     * saved state. Only a null text or a zero colour falls back to the old value, so colour 0 can
     * never be set as a new colour. The random x lies from 0.25 of the width up to 100 pixels
     * short of the right edge: on a 1080-wide screen, 270 + nextInt(710), so 270 to 979. A screen
     * narrow enough to make that bound zero or less would make nextInt throw.
     */
    private void replaceLastSticker(String newtext, int newColor) {
        Random r = new Random();
        int stickerX = (int) (0.25 * screenSize.x)
                + r.nextInt(screenSize.x - (int) (0.25 * screenSize.x) - 100);
        int stickerY = (int) (0.25 * screenSize.y)
                + r.nextInt(screenSize.y - (int) (0.25 *screenSize.y) - 100);


        Resources resources = getResources();
        // Does nothing when the canvas is empty or its last item is not text.
        if (stickerView.getImages().size() > 0) {
            Object lastObject = stickerView.getImages().get(
                    stickerView.getImages().size() - 1);
            if (lastObject instanceof CollageTextItem) {
                if (newColor == 0) {
                    newColor = ((CollageTextItem) lastObject).getColor();
                }
                if (newtext == null) {
                    newtext = ((CollageTextItem) lastObject).getText();
                }
                String originalText = ((CollageTextItem) lastObject).getOriginalText();
                String colorHex = toHexColor(newColor);
                int fontIndex = ((CollageTextItem) lastObject).getFontIndex();
                CollageImageItem.ItemState oldState = ((CollageTextItem) lastObject).getState();
                // The old item is removed before the new one is added, so the replacement takes
                // the same last position in the list.
                stickerView.getImages().remove(lastObject);
                CollageTextItem textSticker = new CollageTextItem(originalText, newtext,
                         fontIndex, newColor, colorHex, resources, getBaseContext());
                textSticker.setScalable(true);
                textSticker.setRotatable(true);

                stickerView.addSticker(textSticker);
                // The rectangle is 100 wide and 50 high with its bottom-left at the random point:
                // stickerX+=100 evaluates to stickerX + 100 for the right edge.
                stickerView.layoutSticker(StickerActivityFreeCollage.this, new RectF(stickerX, stickerY - 50, stickerX+=100, stickerY));
                // The old state is set after layoutSticker, so it is the last state applied to the
                // new sticker.
                if (oldState != null) {
                    textSticker.setState(oldState);
                }
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onBrushSelected(Object drawingObject) {

        if (drawingObject != null) {

            stickerView.setDrawingObject(drawingObject);
            this.drawingObject = (BrushStyleData) drawingObject;
            brushColor =  this.drawingObject.getColor();
            brushSize =  this.drawingObject.getSize();
            brushOpacity = (int)  this.drawingObject.getOpacity();
            brushHardness =  this.drawingObject.getHardness();
            brushSpacing =  this.drawingObject.getSpacing();

            brushSettings = new BrushSettings();
            brushSettings.setColor(brushColor);
            brushSettings.setSize(brushSize);
            brushSettings.setOpacity(brushOpacity);
            brushSettings.setHardness(brushHardness);
            brushSettings.setSpacing(brushSpacing);
        }
    }
    /**
     * - Brush Panel to change color for  Brush.
     */
    public void toggleBrushPanel() {
        brushSizePanel = new BrushSizePanel(this,
                ColorPreferences.getColor(this), true, new BrushSizePanel.BrushSizeListener() {
            @Override
            public void onColorChanged(BrushSizePanel sizePicker, int color) {
                ColorPreferences.setColor(StickerActivityFreeCollage.this, color);
                colorContainer.setClickable(false);
            }

            @Override
            public void onPanelClosed(BrushSizePanel sizePicker) {
                colorContainer.setClickable(false);
            }

        }, StickerActivityFreeCollage.this, brushSettings);
        if (brushSizePanel.isShowing()) {
            // Looks the container up again when the field or the canvas is still null.
            if (colorContainer == null
                    || stickerView == null) {
                colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
                colorContainer.removeView(stickerView);
            }else{
                colorContainer.removeView(stickerView);
            }
            brushSizePanel.hide();

        } else {
            brushPanelView = brushSizePanel.getView();
            // The container is looked up every time the panel opens, so a stale reference cannot
            // be used.
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.addView(brushPanelView);
            brushSizePanel.show();
            colorContainer.setClickable(true);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK) {
                stickerView.setSaved(false);
                switch (requestCode) {
                    case 100:
                        // Only the single uri in data.getData() is used; without it nothing is
                        // loaded.
                        selectedUris = new ArrayList<Uri>();
                        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                            selectedUris.add(data.getData());
                            if (selectedUris != null) {
                                new LoadImagesTask().execute();
                            }
                        }
                    break;
                    case stickerRequestCode:
                        // File paths of the chosen stickers, one bitmap per entry.
                        final ArrayList<String> stickerpathList = data.getStringArrayListExtra("StickerpathList");
                        // Stickers are decoded off the UI thread and added on it. The view is
                        // redrawn in onPostExecute, which runs on the UI thread after all paths are
                        // handled.
                        new AsyncTask<Void, Void, Void>() {
                            // Created in onPreExecute and dismissed in onPostExecute.
                            ProcessDialog progressDialog;
                            @SuppressLint("WrongThread")
                            @Override
                            protected Void doInBackground(Void... voids) {
                                if (stickerpathList != null) {

                                    for (int l = 0; l < stickerpathList.size(); l++) {

                                        // Blocking load through Universal Image Loader, allowed
                                        // because this runs on the background thread; a null
                                        // result skips that path.
                                        final Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(stickerpathList.get(l));

                                        if (bitmap != null) {
                                            // The view's list is changed only on the UI thread,
                                            // which draws it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CollageBitmapItem stickerItem=new CollageBitmapItem(bitmap, getResources());
                                                    stickerView.addSticker(stickerItem);
                                                    int[] xy=new int[2];
                                                    // Same centring as addStickerFromFile: half the view
                                                    // size minus half the bitmap size.
                                                    xy[0]=stickerView.getWidth()/2-bitmap.getWidth()/2;
                                                    xy[1]=stickerView.getHeight()/2-bitmap.getHeight()/2;
                                                    stickerView.placeSticker(StickerActivityFreeCollage.this, true,  xy);
                                                }
                                            });
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                stickerView.invalidate();
                                progressDialog.dismiss();
                                super.onPostExecute(aVoid);
                            }

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new ProcessDialog(StickerActivityFreeCollage.this);
                                super.onPreExecute();
                            }
                        }.execute();

                        break;
                    case textRequestCode:
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                // Path of the image file produced by the text screen, decoded and
                                // centred by addStickerFromFile.
                                String url=data.getStringExtra(TextArtExtras.EXTRA_TEXT_IMAGE_URL);
                                if (url != null) {
                                    addStickerFromFile(url);
                                }
                            }
                        }
                        // Shows the tools button again after any successful text result, even one
                        // without a path.
                        toolsButton.setVisibility(View.VISIBLE);

                        break;
                }
            } else {
                // Tells the calling screen this editor was cancelled when a sub-screen returns
                // without RESULT_OK.
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        stickerView.setFreeHandDrawMode(false);
        if (horizontalScroll.isShown()) {
            // The strip is set to GONE only when the slide-down animation ends, so it stays
            // visible while it moves.
            Animation topToBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim);
            topToBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    horizontalScroll.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            horizontalScroll.startAnimation(topToBottomAnim);
            toolsButton.setVisibility(View.VISIBLE);
        } else if (brushSizePanel!=null && brushSizePanel.isShowing()){
            colorContainer.removeView(stickerView);
            colorContainer.setClickable(false);
            brushSizePanel.hide();
        }else if (topBarFreeHand.isShown()) {

            topBarFreeHand.setVisibility(View.GONE);
            topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
            toolsButton.setVisibility(View.VISIBLE);
        }   else if (textureOptions.isShown()) {
            Animation topToBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim);
            topToBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    textureOptions.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textureOptions.startAnimation(topToBottomAnim);
            toolsButton.setVisibility(View.VISIBLE);
        } else if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
            toolsButton.setVisibility(View.VISIBLE);
        } else {
            // The save prompt appears only when the canvas has changes and the last save has not
            // marked it saved.
            if (stickerView.hasChanges() && ( ! stickerView.isSaved())) {
                SaveDialog.showSaveDialog(this,
                        new SaveDialog.SaveDialogListener() {
                            @Override
                            public void onSave() {
                                // Reuses the save button's click path, so capture, permission and
                                // save follow the same steps as a tap.
                                findViewById(R.id.imageViewSave).performClick();
                            }

                            @Override
                            public void onExit() {

                                if (AdClientManager.isAdLoaded(getApplication())) {
                                    AdClientManager.showAd(StickerActivityFreeCollage.this);
                                }

                                // Calls the superclass directly, because this.onBackPressed would
                                // go through the panel checks again.
                                StickerActivityFreeCollage.super.onBackPressed();
                            }
                        });

            } else {
                if (AdClientManager.isAdLoaded(getApplication())) {
                    AdClientManager.showAd(StickerActivityFreeCollage.this);
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBrushSize:
                toggleBrushPanel();
                break;
            case R.id.imageViewDoneClick:
                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreeHandDrawMode(false);

                if (topBarFreeHand.isShown()) {
                    topBarFreeHand.setVisibility(View.GONE);
                }
                break;

            // Falls through to the imageViewAddText case.
            case R.id.ll_add_text:

            case R.id.imageViewAddText: {
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);

                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreeHandDrawMode(false);
                // Starts the text art screen with this app's icons and backgrounds and the current
                // texture id; the result returns under textRequestCode.
                Intent intent = new Intent(this, TextArtLibActivity.class);

                intent.putExtra(TextArtExtras.EXTRA_SHOW_BACKGROUND_OPTION, false);
                intent.putExtra(TextArtExtras.EXTRA_BACK_ICON, R.drawable.ic_arrow_back);
                intent.putExtra(TextArtExtras.EXTRA_DONE_ICON, R.drawable.ic_done);
                intent.putExtra(TextArtExtras.EXTRA_TAB_BACKGROUND, R.drawable.btn_tab_selected);
                intent.putExtra(TextArtExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.btn_tab_selected);
                intent.putExtra(TextArtExtras.EXTRA_SHOW_COLOR_OPTION, false);
                intent.putExtra(TextArtExtras.EXTRA_TEXTURE_ID, selectedTexture);
                intent.putExtra(TextArtExtras.EXTRA_USE_TEXTURE, false);

                intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_txtart);
                intent.putExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar1);
                intent.putExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, R.drawable.main_bg);
                intent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.bg_fontsize_txtart);
                intent.putExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, R.drawable.inputtextfield);
                intent.putExtra(TextArtExtras.EXTRA_TICK_ICON, R.drawable.ic_tickmark);

                // Premium status decides what the text screen unlocks.
                intent.putExtra("isPurchased",PremiumChecker.isPremium(this));
                startActivityForResult(intent, textRequestCode);
                break;

            }

            // Hides the other panels, shows the free-hand bar, turns drawing on and toggles the
            // brush panel, so the panel opens along with drawing mode.
            case R.id.ll_draw:

            case R.id.imageViewDrawFreehand:

                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.VISIBLE);
                topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
                stickerView.setFreeHandDrawMode(true);
                toggleBrushPanel();
                break;

            case R.id.imageViewSticker:

            case R.id.ll_sticker:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.VISIBLE);
                stickerView.setFreeHandDrawMode(false);
                textureOptions.clearAnimation();
                textureOptions.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.GONE);

                // The sticker screen receives the launch count and purchase flag kept as static
                // fields on HomeScreen; the result returns under stickerRequestCode.
                Intent sticker_category_intent = new Intent(this,
                        StickerCategoryActivity.class);
                sticker_category_intent.putExtra("launchTimes", HomeScreen.launchTimes);
                sticker_category_intent.putExtra("isPurchased",
                        HomeScreen.isPurchased);
                sticker_category_intent.putExtra("back_button",
                        R.drawable.ic_arrow_back);
                sticker_category_intent.putExtra("done_button",
                        R.drawable.ic_done);
                sticker_category_intent.putExtra("top_bar",
                        R.color.colorPrimary);

                startActivityForResult(sticker_category_intent, stickerRequestCode);
                break;


            // Opens the gallery in collage mode; the picked uri returns under request code 100.
            case R.id.imageViewOpenImage:

            case R.id.ll_photo:
                cutMode = false;
                toolsButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);

                Intent i = new Intent(this, CompositeGalleryScreen.class);
                i.putExtra("extra_feature_type", CompositeGalleryScreen.FeatureType.COLLAGE.toString());
                startActivityForResult(i, 100);

                break;
            case R.id.imageViewAddCut:
                cutMode = true;
                toolsButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                break;

            // Free-hand mode is switched on before undo, and before redo below, on the canvas.
            case R.id.imageViewUndoClick:

                stickerView.setFreeHandDrawMode(true);

                stickerView.undo();
                break;

            case R.id.imageViewRedoClick:
                stickerView.setFreeHandDrawMode(true);

                stickerView.redo();
                break;
            // Falls through to ll_texture; opens the texture picker and closes the other panels.
            case R.id.imageViewTexture:

            case R.id.ll_texture:
                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                horizontalScroll.clearAnimation();
                horizontalScroll.setVisibility(View.GONE);
                topBarFreeHand.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                textureOptions.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
                textureOptions.setVisibility(View.VISIBLE);

                break;

            // Same animated close as the back handler; does nothing if the picker is not visible.
            case R.id.imageViewTextureDone:

                if (textureOptions.isShown()) {
                    Animation topToBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim);
                    topToBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textureOptions.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    textureOptions.startAnimation(topToBottomAnim);
                    toolsButton.setVisibility(View.VISIBLE);
                    stickerView.setFreeHandDrawMode(false);

                }
                break;


            case R.id.imageViewSave:

                bottomBar.setVisibility(View.GONE);
                toolsButton.setVisibility(View.VISIBLE);
                topBarFreeHand.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);

                // captureMode is true only while captureCollage draws the view, then set back to
                // false. The bitmap is stored before the permission check, because a grant may
                // call saveCollage later.
                if (stickerView.canSave()) {
                    stickerView.setFreeHandDrawMode(false);
                    stickerView.captureMode = true;
                    collageBitmap = captureCollage();
                    stickerView.captureMode = false;

                    checkPermissionAndSave();
                } else {

                    // Shown when the canvas reports it has nothing to save.
                    Toast.makeText(this,
                            getString(R.string.toast_msg_save_clicked),
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:


                break;
        }
    }

    public void onClickCloseHint(View v) {
        // INVISIBLE hides the hint but keeps its place in the layout.
        hintLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the bottom tool bar, sliding it down when hiding and up when showing.
     */
    public void onClickShowToolsDialog(View v) {
        if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.GONE);

            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_free_collage);

        activityContext = this;

        savingDialog = new ProgressDialog(activityContext);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);

        // Hides the soft keyboard if any view already has focus.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    0);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Title read from the "titleKey" extra; null when the extra is absent.
            titleText = intent
                    .getStringExtra("titleKey");
        }

        toolsButton = (ImageView) findViewById(R.id.imageViewShowToolSDialog);

        toolsButton.setVisibility(View.VISIBLE);

        hintLayout = (RelativeLayout) findViewById(R.id.relativeLayoutActivityStickerInfo);

        stickerView = (StickerViewFreeCollage) findViewById(R.id.sticker);
        // Long presses on stickers come back to onStickerLongPress.
        stickerView.setOnStickerLongPressListener(this);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Colour preferences default to white when they have never been stored.
        if (useSecondColor) {
            int color = prefs.getInt("color_2", Color.WHITE);
            replaceLastSticker(null,color);
        }
        else {
            int color = prefs.getInt("color_1", Color.WHITE);
            stickerView.setDrawColor(color);
        }

        textureOptions = findViewById(R.id.teture_option);

        textureContainer = (LinearLayout) findViewById(R.id.containerTextures);
        populateTextures();

        textureOptions.setVisibility(View.GONE);

        bottomBar = (LinearLayout) findViewById(R.id.layoutBottomBar);
        topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdClientManager.isAdLoaded(getApplication())) {
                    AdClientManager.showAd(StickerActivityFreeCollage.this);
                }

                finish();
            }
        });



        // screenSize must be set here, before the first createTextureBitmap call below reads it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenSize = getDisplaySize(display);

        initViews();



        // Picks one of the sample textures at random, so a new collage can start on a different
        // background.
        selectedTexture = pickRandom(Templates.sampleImageIds);
        Bitmap texture = createTextureBitmap(selectedTexture);
        stickerView.setTexture(texture);
        stickerView.invalidate();

        fontNames.clear();
        String[] fonts = getResources().getStringArray(R.array.font_names);
        for (int i = 0; i < fonts.length; i++) {
            fontNames.add(fonts[i]);
        }

        collageDialog = new ProgressDialog(this);
        collageDialog.setTitle(getString(R.string.please_Wait));
        collageDialog.setCancelable(false);
        collageDialog.setMessage(getString(R.string.creating_collage));
        AdView adView = (AdView) findViewById(R.id.adView);

        // For example, launchTimes 1 or a purchased app hides the ad view, and the UI container is
        // then aligned to the bottom of the parent to take that space.
        if (HomeScreen.launchTimes >=2 && !HomeScreen.isPurchased) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
            View uiContainer = findViewById(R.id.ui_container);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) uiContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // Shows a loaded ad as soon as the editor opens, just as the back and exit paths do.
        if (AdClientManager.isAdLoaded(getApplication())) {
            AdClientManager.showAd(StickerActivityFreeCollage.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 188) {
            if (GalleryUtils.hasStoragePermission(this)) {
                saveCollage();
            } else {
                Snackbar.make(findViewById(R.id.main),
                        getString(R.string.permissions_not_granted_rw),
                        Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.goToPermissionSetting), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GalleryUtils.openAppSettings(StickerActivityFreeCollage.this);
                    }
                }).show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Decodes each picked uri on a background thread, posts each non-null bitmap to the UI thread
     * as a deselected image item, and reports 1 for success or 0 when an exception stopped the
     * loop.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Integer> {


        @Override
        protected Integer doInBackground(Void... params) {
            if (selectedUris != null) {
                try {
                    Resources resource = getResources();
                    for (int i = 0; i < selectedUris.size(); i++) {

                        Bitmap bmp = null;
                        if (i < selectedUris.size()) {

                            // A uri that cannot be decoded gives null and is skipped without
                            // failing the task.
                            bmp =  loadScaledBitmap(selectedUris.get(i));

                        }
                        if (bmp != null) {
                            final CollageImageItem img = new CollageImageItem(bmp, resource);
                            img.setSelected(false);
                            // Added on the UI thread, which draws the view's list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stickerView.addSticker(img);
                                    // A null rectangle is passed, so the canvas decides where the
                                    // new photo goes.
                                    stickerView.layoutSticker(getBaseContext(), null);
                                }
                            });

                        }
                    }
                    return 1;
                } catch (Exception e) {
                    // Any exception during decoding returns 0, which closes the editor in
                    // onPostExecute.
                    return 0;
                }
            }
            // No uri list counts as success, and nothing is added.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (collageDialog != null) {
                collageDialog.dismiss();
            }
            // A failed load shows a toast and finishes the activity, not just the dialog.
            if (result == 0)
            {
                Toast.makeText(StickerActivityFreeCollage.this, R.string.unable_to_create_collage,
                        Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                stickerView.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog shows on the UI thread before any decoding starts.
            collageDialog.show();
        }
    }


}
