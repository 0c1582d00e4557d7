/*
 * Shows a grid of sticker categories and opens StickerSelectionActivity for the tapped one,
 * relaying that screen's chosen sticker paths back as this activity's own result. Categories come
 * from the shared StickerCache when it already holds some; otherwise they are loaded through
 * StickerLoader, whose callbacks fill the cache and build the grid. Styling extras (back, done and
 * top-bar resources, orientation) and the ad extras launchTimes and isPurchased are read from the
 * launching intent and forwarded unchanged to the selection screen. With no network and nothing
 * cached, a toast is shown and the activity finishes.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdLoader;
import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerCategoryActivity extends Activity implements StickerLoader.StickerLoadListener {

    private StickerLoader loader;
    private GridView gridView;
    /**
     * Read from the launching intent; together with isPurchased it decides whether the bottom
     * banner is hidden, and both values are forwarded to the selection screen.
     */
    private int launchTimes;
    private boolean isPurchased;
    private CategoryAdapter adapter;
    private Toast noNetworkToast;
    /**
     * Glide options carrying a placeholder drawable, applied as defaults to every category icon
     * load in CategoryAdapter.
     */
    private RequestOptions loadingHelper;

    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Resource ids taken from the intent; 0 means the caller supplied none.
     */
    private int backButtonRes;
    private int doneButtonRes;
    private int topBarRes;
    private ImageView backButton;
    private LinearLayout topBar;
    /**
     * True requests landscape with 3 grid columns, false requests portrait with 2.
     */
    private boolean libOrientation;

    /**
     * Setup of the grid with category items
     */
    private void setupGrid() {
        gridView = (GridView) findViewById(R.id.gridStickersCategory);
        // The column count follows the orientation fixed in onCreate: three columns in landscape,
        // two in portrait.
        if (libOrientation) gridView.setNumColumns(3);
        else gridView.setNumColumns(2);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading)
                .showImageForEmptyUri(R.drawable.ic_loading)
                .cacheOnDisk(true)
                .build();

        // The adapter holds the cache list itself, so a grid position indexes
        // StickerCache.categories directly in the click handler below.
        adapter = new CategoryAdapter(this, StickerCache.categories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String categoryName = StickerCache.categories.get(position).getName();
                // The category JSON address is the base URL joined with the JSON file name, e.g.
                // base "b/" and file name "c.json" give "b/c.json".
                String jsonPath = StickerCache.categories.get(position).getBaseUrl() + StickerCache.categories.get(position).getJsonFileName();
                Intent intent = new Intent(StickerCategoryActivity.this, StickerSelectionActivity.class);
                intent.putExtra("launchTimes", launchTimes);
                intent.putExtra("isPurchased", isPurchased);
                intent.putExtra("back_button", backButtonRes);
                intent.putExtra("done_button", doneButtonRes);
                intent.putExtra("top_bar", topBarRes);
                intent.putExtra("sticker_lib_orientation", libOrientation);
                intent.putExtra("filename", categoryName);
                intent.putExtra("jsonPath", jsonPath);
                // Request code 1001 is the one onActivityResult checks before relaying the
                // selected paths.
                startActivityForResult(intent, 1001);
            }

            ;
        });
    }

    /**
     * Load categories or setup them if already loaded
     */
    private void loadCategories() {
        // A non-empty cache skips the network entirely; a null or empty list leads to a network
        // check and then a load.
        if (StickerCache.categories != null && StickerCache.categories.size() > 0) {
            setupGrid();
        } else {
            // Without a connection there is nothing to show, so the activity closes right after
            // the toast.
            if (!isNetworkAvailable()) {
                noNetworkToast.show();
                finish();
            } else {
                // Results arrive on this activity's listener callbacks: onCategoriesLoaded on
                // success, onNoNetwork or onLoadFailed otherwise.
                // The index address is the "stickers.indexUrl" setting, by default the sticker server.
                loader.loadCategoryOrStickers(this, this, "Index", System.getProperty("stickers.indexUrl", "https://cdn.stickers.example/stickers/v1/start1.json"));
            }
        }
    }

    /**
     * Creates the toast shown when no network is available.
     */
    @SuppressLint("ShowToast")
    private Toast createNetworkToast() {
        // Built once in onCreate and reused, so onStop can cancel this same instance.
        Toast toast = Toast.makeText(this, getString(R.string.check_ntwrk), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Checks whether a network connection is available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable, and so does a network that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onCategoriesLoaded(ArrayList<StickerCategory> categories) {
        // Stored in the shared cache first, because setupGrid reads StickerCache.categories and
        // later launches reuse the list without loading again.
        StickerCache.categories = categories;
        setupGrid();
    }

    /**
     * Stickers are loaded by StickerSelectionActivity, so this callback has nothing to do here.
     */
    @Override
    public void onStickersLoaded(String categoryName, ArrayList<Sticker> stickers) {
    }

    @Override
    public void onNoNetwork() {
        // The toast and finish happen only if the connection is still down when the callback
        // arrives; otherwise the activity stays open without a grid.
        if (!this.isNetworkAvailable()) {
            noNetworkToast.show();
            finish();
        }
    }

    @Override
    public void onLoadFailed() {
        // As with onNoNetwork, a failure while the network is up leaves the screen open with no
        // grid set up.
        if (!this.isNetworkAvailable()) {
            noNetworkToast.show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 is handled; a cancelled selection leaves this
        // screen open for another choice.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // Any exception here, such as from a null data intent, is caught and ignored, leaving
            // the activity open.
            try {
                ArrayList<String> listpath = data.getStringArrayListExtra("StickerpathList");
                // A non-null list is passed on under the same key as this activity's result. A
                // null list shows the network toast and finishes without setting a result.
                if (listpath != null) {
                    Intent intent = new Intent();
                    intent.putExtra("StickerpathList", listpath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    noNetworkToast.show();
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, the order Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        libOrientation = getIntent().getBooleanExtra("sticker_lib_orientation", false);
        if (libOrientation) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery_lib_activity_sticker_category);

        // The toast is created before loadCategories, which may show it at once.
        noNetworkToast = createNetworkToast();
        loadingHelper = new RequestOptions();
        loadingHelper.placeholder(R.drawable.gallery_lib_loading_white);
        backButtonRes = getIntent().getIntExtra("back_button", 0);
        doneButtonRes = getIntent().getIntExtra("done_button", 0);
        topBarRes = getIntent().getIntExtra("top_bar", 0);

        backButton = (ImageView) findViewById(R.id.imageviewback);
        topBar = (LinearLayout) findViewById(R.id.topBar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAd();
            }
        });
        // The loader must exist before loadCategories, which calls it on the network path.
        loader = new StickerLoader();
        loadCategories();

        // The back icon and top-bar background are replaced only when both the back and done
        // resources are non-zero; the done resource is otherwise only forwarded to the selection
        // screen.
        if (backButtonRes != 0 && doneButtonRes != 0) {
            backButton.setImageResource(backButtonRes);
            topBar.setBackgroundResource(topBarRes);
        }

        launchTimes = getIntent().getIntExtra("launchTimes", 0);
        isPurchased = getIntent().getBooleanExtra("isPurchased", false);
        Log.e("rkt", "launchTimes:" + launchTimes);
        Log.e("rkt", "isPurchased:" + isPurchased);
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.adViewBottom);
        // The banner is hidden only when launched more than twice and purchased: launchTimes 3
        // with isPurchased true hides it, launchTimes 2 loads it. When hidden, the content
        // container gets layout weight 3 to fill the freed space.
        if (launchTimes > 2 && isPurchased) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3);
            bannerContainer.setVisibility(View.GONE);
            findViewById(R.id.ui_container).setLayoutParams(params);
        } else {
            AdLoader.loadBanner(bannerContainer, this);
        }

        // AdManager is initialised with the purchase flag before shouldShowAd is asked, here and
        // later in closeWithAd.
        AdManager.init(null, this.getApplication(), isPurchased);

        if (AdManager.shouldShowAd(this.getApplication())) {
            AdManager.showAd(this);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling the shared toast keeps it from staying on screen after the activity is no
        // longer visible.
        noNetworkToast.cancel();
        super.onStop();
    }

    /**
     * Wired to the top-bar back button; the system back key goes through onBackPressed, which
     * shows no ad.
     */
    public void closeWithAd() {
        if (AdManager.shouldShowAd(this.getApplication())) {
            AdManager.showAd(this);
        }
        finish();
    }

    /**
     * Binds the shared category list to the grid. getItem returns null, so callers index the list
     * by position instead.
     */
    public class CategoryAdapter extends BaseAdapter {
        ArrayList<StickerCategory> categories;
        Context context;
        LayoutInflater inflater;

        public CategoryAdapter(Context context, ArrayList<StickerCategory> categoryList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            categories = new ArrayList<StickerCategory>();
            this.categories = categoryList;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused as is; its child views are looked up again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gallery_lib_sticker_row_category_item, null);
            }
            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            TextView textViewStickername = (TextView) convertView.findViewById(R.id.textviewStickername);
            textViewStickername.setText(categories.get(position).getName());
            // The full icon URL is the base URL plus the icon suffix, and the thumbnail is the
            // thumb base URL plus the same suffix, shown until the full icon arrives. Before
            // either, the loadingHelper placeholder is shown.
            Glide.with(context).applyDefaultRequestOptions(loadingHelper).load(categories.get(position).getBaseUrl() + categories.get(position).getIconSuffix()).thumbnail(Glide.with(context).load(categories.get(position).getThumbBaseUrl() + categories.get(position).getIconSuffix())).into(imageView1);
            return convertView;
        }
    }
}
