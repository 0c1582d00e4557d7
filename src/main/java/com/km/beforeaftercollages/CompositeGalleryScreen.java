/*
 * Lets the user choose one image and hands it back to the caller as the result data Uri, then
 * finishes. The sources are the camera, a content picker, an image search screen, and five
 * thumbnails of the newest MediaStore images (below Android 10 only). The picker and a grid of
 * earlier picks exist only for the COLLAGE feature type; the earlier picks are kept in preferences
 * as one "#@"-joined string. onCreate runs initViews, which reads the feature type and starts two
 * background loads whose onPostExecute steps fill the views. Camera, picker and search results
 * come back through onActivityResult under request codes 400, 200 and 121.
 */
package com.km.beforeaftercollages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dexati.adclient.AdLoader;
import com.dexati.adclient.AdManager;
import com.google.android.material.snackbar.Snackbar;
import com.km.beforeaftercollages.adapter.FaceTemplateAdapter;
import com.km.beforeaftercollages.gallerywithflicker.FlickerSearchActivity;
import com.km.beforeaftercollages.gallerywithflicker.search.SearchConfig;
import com.km.beforeaftercollages.gallerywithflicker.utils.GalleryUtils;
import com.km.beforeaftercollages.templates.StoragePaths;
import com.km.beforeaftercollages.util.AppPreferences;
import com.km.beforeaftercollages.util.ImageCopyTask;
import com.km.inapppurchase.PremiumChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class CompositeGalleryScreen extends AppCompatActivity
{

    /**
     * Runs once when the class loads, before any instance inflates its layout, so compat views on
     * this screen can use vector drawables referenced from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Earlier picks from preferences whose content still opens, newest first; filled in the
     * background by loadRecentImages and shown by showRecentImages.
     */
    private ArrayList<Uri> recentImages;
    private RecyclerView recyclerViewRecents;
    private RecyclerView recyclerViewCategories;
    private LinearLayout galleryLayout;
    /**
     * MediaStore row inserted for the pending camera capture; saved and restored across recreation
     * so the code 400 result can still return or delete it.
     */
    private Uri cameraImageUri;
    /**
     * Value of the "extra_feature_type" extra; only "COLLAGE" enables the gallery picker and the
     * recent-picks grid, and null disables both.
     */
    private String featureType;
    private FrameLayout adViewBottom;
    private LinearLayout categoryLayout;
    /**
     * Up to ten newest MediaStore images as FileProvider Uris, replaced by a new list each time
     * loadMediaStoreImages runs; only filled below Android 10.
     */
    private ArrayList<Uri> recentGalleryUris;

    public static void addRecentUri(Context context, Uri uri)
    {
        String recents = AppPreferences.getRecentImage(context);
        if (!TextUtils.isEmpty(recents))
        {

            String[] uris = recents.split("#@");

            if (uris == null)
            {
                AppPreferences.setRecentImage(context, uri.toString());
                return;
            }

            // The match is exact string equality on the Uri text, so only an identical string
            // counts as already present.
            for (String recentUriPath : uris)
            {
                if (uri.toString().equals(recentUriPath))
                {
                    return;
                }
            }

            recents = uri.toString() + "#@" + recents;
            AppPreferences.setRecentImage(context, recents);
        }
        else
        {
            AppPreferences.setRecentImage(context, uri.toString());
        }
    }

    /**
     * Makes sure the recent-picks folder from StoragePaths exists, then hands the picked Uri to
     * ImageCopyTask; its callback passes the Uri it reports straight to returnResult, which closes
     * this screen.
     */
    private void importImage(Uri uri)
    {
        File dir = new File(StoragePaths.create(this).recentPicksDir);
        if (!dir.exists())
            dir.mkdirs();

        ImageCopyTask task = new ImageCopyTask(this, uri, new ImageCopyTask.Callback()
        {
            @Override
            public void onResult(Uri uri, boolean result)
            {
                returnResult(uri);
            }
        });
        task.execute();
    }

    /**
     * Maps a path's extension to a MIME type through the platform table: "/x/Foo123.jpg" gives
     * "jpg" and then "image/jpeg"; an extension the table does not know yields null.
     */
    public static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Splits the stored recent list into Uri strings and returns null rather than an empty array
     * when nothing is stored, so callers must check for null. Called from the worker thread of
     * loadRecentImages.
     */
    private String[] getRecentPaths()
    {

        String data = AppPreferences.getRecentImage(this);

        if (!TextUtils.isEmpty(data))
            return data.split("#@");
        else
            return null;
    }

    private void initViews()
    {
        // Read first because loadRecentImages, started below, checks featureType from its
        // background thread.
        this.featureType = getIntent().getStringExtra("extra_feature_type");
        Toolbar toolbar = findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        recyclerViewRecents = findViewById(R.id.recycler_view_recents);
        recyclerViewCategories = findViewById(R.id.recycler_view_categories);
        galleryLayout = findViewById(R.id.layout_gallery_view);
        categoryLayout = findViewById(R.id.layout_category);

        View standAloneCameraLayout = findViewById(R.id.ll_standalone_camera_view);
        View compositeCameraLayout = findViewById(R.id.ll_composite_camera_view);

        // The gallery area acts only for the COLLAGE feature type; see pickFromGallery.
        galleryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickFromGallery();
            }
        });

        EditText searchText = (EditText) findViewById(R.id.edittext_search);
        // The keyboard's search action and the icon below start the same search; returning true
        // consumes the search action, and other actions return false so the keyboard handles them
        // as usual.
        searchText.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    startFlickrSearch(searchText);
                    return true;
                }
                return false;
            }
        });

        ImageView searchIcon = findViewById(R.id.imageview_search);
        searchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startFlickrSearch(searchText);
            }
        });

        // Earlier picks are laid out three per row, while the categories list scrolls
        // horizontally.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerViewRecents.setLayoutManager(layoutManager);
        LinearLayoutManager categorisLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(categorisLayoutManager);
        loadRecentImages();

        // From Android 10 the standalone camera view replaces the one holding the MediaStore
        // thumbnails, and those thumbnails are not queried at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            standAloneCameraLayout.setVisibility(View.VISIBLE);
            compositeCameraLayout.setVisibility(View.GONE);
        }
        else
        {
            standAloneCameraLayout.setVisibility(View.GONE);
            compositeCameraLayout.setVisibility(View.VISIBLE);
            loadMediaStoreImages();
        }

        // The categories section is always hidden; nothing in this class gives
        // recyclerViewCategories an adapter.
        categoryLayout.setVisibility(View.GONE);


        adViewBottom = (FrameLayout) findViewById(R.id.adViewBottom);
        // Premium users get the ad container hidden; everyone else gets a banner loaded into it.
        if (!PremiumChecker.isPremium(this))
        {
            adViewBottom.setVisibility(View.VISIBLE);
            AdLoader.loadBanner(adViewBottom, this);
        }
        else
        {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs the newest gallery Uris with the five thumbnail views by index and stops at whichever
     * list ends first. With eight Uris the first five are shown and the loop breaks at i = 5; with
     * three, views four and five keep their layout content. Each listener captures its own
     * per-iteration uri, so every thumbnail records its own image in recents and returns it.
     */
    private void showRecentGalleryThumbs()
    {
        if (recentGalleryUris != null && recentGalleryUris.size() > 0)
        {
            AppCompatImageView[] thumbnailViews = getThumbnailViews();
            for (int i = 0; i < recentGalleryUris.size(); i++)
            {
                if (i < thumbnailViews.length)
                {
                    // Load and show to GalleryViews
                    Uri uri = recentGalleryUris.get(i);
                    AppCompatImageView currentImageView = thumbnailViews[i];
                    // Loads through the application context, so the Glide request follows the
                    // application's lifecycle rather than this activity's.
                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().centerInside()).into(currentImageView);
                    currentImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            addRecentUri(CompositeGalleryScreen.this, uri);
                            returnResult(uri);
                        }
                    });

                }
                else
                    break;
            }
        }
    }

    /**
     * Sets an adapter only when at least one earlier pick still opens; with none, the grid stays
     * empty. A tap returns that Uri without re-adding it to recents, since it came from there.
     */
    private void showRecentImages()
    {
        if (recentImages != null && recentImages.size() > 0)
        {
            FaceTemplateAdapter recentsAdapter;
            recentsAdapter = new FaceTemplateAdapter(recentImages, this);
            recyclerViewRecents.setAdapter(recentsAdapter);
            recentsAdapter.setListener(new FaceTemplateAdapter.OnFaceClickListener()
            {
                @Override
                public void onFaceClick(int position, Uri uri)
                {
                    returnResult(uri);
                }
            });
        }
    }

    /**
     * Builds a file name from the app name and the current milliseconds, picks a folder by Android
     * version, inserts a MediaStore row carrying that path and MIME type, and asks the camera app
     * to write into the row's Uri under request code 400. When no camera app resolves, nothing is
     * inserted and cameraImageUri keeps its old value. Any exception is only printed, so the user
     * sees nothing happen.
     */
    private void launchCamera()
    {
        try
        {

            String timeStamp = getString(R.string.app_name) + System.currentTimeMillis();
            File mediaFile = new File(StoragePaths.create(this).cameraOutputDir,
                    timeStamp + ".jpg");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                mediaFile = new File(GalleryUtils.getCameraDirectory(), timeStamp + ".jpg");
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null)
            {
                ContentValues values = new ContentValues(2);
                // The DATA column ties the new row to the chosen file path, and the MIME type is
                // derived from its ".jpg" extension.
                values.put(MediaStore.Images.Media.DATA, mediaFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(mediaFile.getAbsolutePath()));
                Uri fileUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                getContentResolver().notifyChange(fileUri, null);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
                // These grants let the camera app read and write the content Uri it receives in
                // EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 400);
                // onActivityResult returns this Uri on success and deletes its row on any other
                // result.
                cameraImageUri = fileUri;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void pickFromGallery()
    {
        if (featureType != null && featureType.equals(CompositeGalleryScreen.FeatureType.COLLAGE.toString()))
        {
            if (GalleryUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos"))
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setPackage("com.google.android.apps.photos");
                intent.setType("image/*");
                if (intent.resolveActivity(getPackageManager()) != null)
                {
                    startActivityForResult(intent, 200);
                }
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (intent.resolveActivity(getPackageManager()) != null)
                {
                    startActivityForResult(intent, 200);
                }

            }
        }
    }

    /**
     * Every successful selection ends here: the chosen Uri becomes the result data with RESULT_OK
     * and the screen closes.
     */
    private void returnResult(Uri uri)
    {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Sends the typed text, even when empty, to FlickerSearchActivity with the flickr provider;
     * its answer comes back under code 121 with a file path in the "path" extra.
     */
    private void startFlickrSearch(EditText searchBox)
    {
        Intent intent = new Intent(CompositeGalleryScreen.this, FlickerSearchActivity.class);
        intent.putExtra(FlickerSearchActivity.EXTRA_SEARCH_SOURCE, SearchConfig.SearchProvider.flickr.toString());
        intent.putExtra(FlickerSearchActivity.EXTRA_SEARCH_TEXT, searchBox.getText().toString());

        startActivityForResult(intent, 121);
    }

    /**
     * With both storage permissions granted, code 400 launches the camera at once and other codes
     * do nothing. Otherwise the permissions are requested, first behind an indefinite snackbar
     * when the system says a rationale should be shown. The answer arrives in
     * onRequestPermissionsResult with the same request code.
     */
    private void checkStoragePermission(int requestCode)
    {
        // Check runtime permissions
        if (ContextCompat.checkSelfPermission(CompositeGalleryScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CompositeGalleryScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
        {

            if (requestCode == 400)
            {
                launchCamera();
            }
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getString(R.string.done), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Request the permission
                    ActivityCompat.requestPermissions(CompositeGalleryScreen.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                }
            }).show();
        }
        else
        {
            // Check permissions
            if ((ContextCompat.checkSelfPermission(CompositeGalleryScreen.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(CompositeGalleryScreen.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED))
            {
                // Request for permission
                ActivityCompat.requestPermissions(CompositeGalleryScreen.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        }
    }

    /**
     * Queries the ten newest MediaStore images in the background and shows up to five as
     * thumbnails. The list is created in onPreExecute on the main thread before the worker fills
     * it. The limit rides on the sort-order string, so rows come sorted by DATE_ADDED descending,
     * ten at most. Rows whose path is null, contains ".gif" or no longer exists on disk are
     * skipped, so fewer than five may remain. Any exception ends the loop, and whatever was
     * collected is still shown. It runs on the thread pool, not on the serial executor
     * loadRecentImages uses.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadMediaStoreImages()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute()
            {
                recentGalleryUris = new ArrayList<Uri>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids)
            {
                try
                {
                    String[] FILE_PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};

                    Cursor recentCursor = getContentResolver()
                            .query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    FILE_PROJECTION, //Which columns to return
                                    null,
                                    null,
                                    MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT " + 10); //Newest ten images first
                    recentCursor.moveToFirst();

                    for (int i = 0; i < recentCursor.getCount(); i++)
                    {

                        String dataPath = recentCursor.getString(0);
                        if (dataPath != null && !dataPath.contains(".gif"))
                        {
                            // Check if file exists
                            File file = new File(dataPath);
                            if (file.exists())
                            {
                                // Files are wrapped under the "<package>.FileProvider" authority,
                                // the same one used for search results.
                                recentGalleryUris.add(FileProvider.getUriForFile(
                                        CompositeGalleryScreen.this, getPackageName()
                                                + ".FileProvider", file));
                            }
                        }
                        recentCursor.moveToNext();

                    }
                    recentCursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void res)
            {
                showRecentGalleryThumbs();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The five views are in display order: index 0, iv_recent_gallery_2, receives the newest
     * image.
     */
    private AppCompatImageView[] getThumbnailViews()
    {
        AppCompatImageView[] thumbnailViews = new AppCompatImageView[]{
                (AppCompatImageView) findViewById(R.id.iv_recent_gallery_2),
                (AppCompatImageView) findViewById(R.id.iv_recent_gallery_3),
                (AppCompatImageView) findViewById(R.id.iv_recent_gallery_4),
                (AppCompatImageView) findViewById(R.id.iv_recent_gallery_5),
                (AppCompatImageView) findViewById(R.id.iv_recent_gallery_6)
        };
        return thumbnailViews;
    }

    /**
     * Builds recentImages in the background from the stored recent list. Only entries whose
     * content still opens are kept, in stored order, which is newest first because addRecentUri
     * prepends. The ContentResolver is fetched in onPreExecute on the main thread. For any type
     * other than COLLAGE the list stays empty. Each probe opens the stream and closes it at once;
     * a null stream or any exception, such as content deleted since it was picked, hides the entry
     * without removing it from preferences.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadRecentImages()
    {

        new AsyncTask<Void, Void, Void>()
        {

            private ContentResolver contentResolver = null;

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                contentResolver = getContentResolver();
            }

            @Override
            protected Void doInBackground(Void... voids)
            {

                // Built entirely in the worker and read only in onPostExecute, so the grid never
                // gets a partly filled list.
                recentImages = new ArrayList<Uri>();


                if (featureType != null && CompositeGalleryScreen.FeatureType.COLLAGE.toString().equals(featureType))
                {
                    String[] paths = getRecentPaths();
                    if (paths != null)
                    {
                        for (int i = 0; i < paths.length; i++)
                        {

                            boolean exist = true;
                            try
                            {
                                Uri uri = Uri.parse(paths[i]);
                                InputStream inStream = contentResolver.openInputStream(uri);
                                if (inStream == null)
                                {
                                    exist = false;
                                }
                                else
                                {
                                    try
                                    {
                                        inStream.close();
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // Recent Image doesn't exist now
                                exist = false;
                            }

                            if (exist)
                            {
                                recentImages.add(Uri.parse(paths[i]));
                            }
                        }
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                showRecentImages();
            }
        }.execute();
    }

    /**
     * Results other than RESULT_OK leave this screen open; a cancelled camera's empty row is
     * removed. Code 400 returns the captured row, 200 copies the picked content, and 121 wraps the
     * downloaded file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 400:
                    if (resultCode == Activity.RESULT_OK)
                    {
                        try
                        {
                            if (cameraImageUri != null)
                            {
                                // Add the captured image to recents and return it
                                addRecentUri(CompositeGalleryScreen.this, cameraImageUri);
                                returnResult(cameraImageUri);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 200:
                    try
                    {
                        // A missing Intent marks the result cancelled but leaves the screen open
                        // for another choice.
                        if (data != null)
                        {
                            Uri uri = data.getData();
                            // The picked content goes through importImage, whose callback calls
                            // returnResult; it is not added to recents here.
                            importImage(uri);
                        }
                        else
                        {
                            setResult(RESULT_CANCELED);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 121:
                {
                    try
                    {
                        if (data != null)
                        {
                            // An empty or missing path leaves the screen open with nothing
                            // changed.
                            String searchImageFilePath = data.getStringExtra("path");
                            if (!TextUtils.isEmpty(searchImageFilePath))
                            {
                                File file = new File(searchImageFilePath);
                                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
                                // Add the downloaded image to recents and return it
                                CompositeGalleryScreen.addRecentUri(this, uri);
                                returnResult(uri);
                            }
                        }
                        else
                        {
                            setResult(RESULT_CANCELED);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        else if (requestCode == 400 && cameraImageUri != null)
        {
            // No photo was taken: the row inserted for it would stay empty in the gallery.
            getContentResolver().delete(cameraImageUri, null, null);
        }
    }

    /**
     * When an interstitial is ready it is shown before the normal back handling runs.
     */
    @Override
    public void onBackPressed()
    {
        if (AdManager.isInterstitialReady(getApplication()))
        {
            AdManager.showInterstitial(this);
        }
        super.onBackPressed();
    }

    /**
     * From Android 10 the camera opens directly; older versions first pass through
     * checkStoragePermission with code 400, which launches it once both storage permissions are
     * granted.
     */
    public void onCameraClick(View v)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            launchCamera();
        }
        else
        {
            checkStoragePermission(400);
        }
    }

    /**
     * initViews builds the views and starts both background loads; after that an interstitial is
     * shown on entry when one is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        setContentView(R.layout.activity_composite_selection);

        initViews();

        if (AdManager.isInterstitialReady(getApplication()))
        {
            AdManager.showInterstitial(this);
        }

        super.onCreate(savedInstanceState);
        // The camera may have been running while this screen was recreated.
        if (savedInstanceState != null)
        {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
    }

    /**
     * Keeps the pending camera Uri so the restore in onCreate lets onActivityResult still find it
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * Home finishes without setting a result, so the caller gets RESULT_CANCELED unless a result
     * was set earlier.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rechecks through GalleryUtils.hasStoragePermission instead of reading grantResults. When
     * granted, code 400 launches the camera; when not, an indefinite snackbar offers a way to the
     * app's settings screen.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults)
    {
        // Check if permission granted
        if (GalleryUtils.hasStoragePermission(getApplicationContext()))
        {
            if (requestCode == 400)
            {
                launchCamera();
            }
        }
        else
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    GalleryUtils.openAppSettings(CompositeGalleryScreen.this);
                }
            }).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Compared through toString() with the "extra_feature_type" extra, so callers must send
     * exactly "COLLAGE" to enable the picker and the recent-picks grid.
     */
    public enum FeatureType
    {
        COLLAGE,
    }
}
