/*
 * Shows the stickers of one category in a grid with a toggle on each cell, and returns the image
 * paths of the toggled stickers to the caller under "StickerpathList". The category name and JSON
 * path come from the intent. Stickers come from StickerCache.stickersByCategory when an entry for
 * that name exists; otherwise they are loaded through StickerLoader and appended to that cache. A
 * load failure, no network, or an empty list closes the screen. The styling and ad extras are the
 * ones StickerCategoryActivity forwards.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dexati.adclient.AdLoader;
import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerSelectionActivity extends Activity {

    /**
     * Address of the category's sticker JSON, taken from the "jsonPath" extra.
     */
    String jsonPath;
    /**
     * Taken from the "filename" extra; it is the key looked up in StickerCache.stickersByCategory.
     */
    String categoryName;
    StickerLoader loader;
    /**
     * Filled either from the cache or by the loader callback before showStickers reads it.
     */
    ArrayList<Sticker> stickers;
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Toast noNetworkToast;
    private GridView gridView;
    /**
     * Stays null until a non-empty list is shown, which is why finishWithSelection checks it.
     */
    private StickerGridAdapter adapter;
    private ImageView backButton;
    private ImageView doneButton;
    private int backButtonRes;
    private int doneButtonRes;
    private int topBarRes;
    private RequestOptions loadingHelper;
    private RelativeLayout topBar;
    private int launchTimes;
    private boolean isPurchased;
    private boolean libOrientation;
    
    /**
     * Init gridView of stickers
     */
    private void showStickers() {
        gridView.setVisibility(View.VISIBLE);
        // An adapter is installed only for a non-empty list. A null or empty list hides the grid
        // and closes the activity without setting a result.
        if (stickers != null && stickers.size() > 0) {
            adapter = new StickerGridAdapter(this, stickers);
            gridView.setAdapter(adapter);
        }
        if (stickers == null || stickers.size() <= 0) {
            gridView.setVisibility(View.INVISIBLE);
            this.finish();
        }
    }

    /**
     * Creates the toast shown when no network is available.
     */
    @SuppressLint("ShowToast")
    private Toast createNetworkToast() {
        Toast toast = Toast.makeText(this, getString(R.string.check_ntwrk), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Loads the stickers of a category and caches them
     */
    private void loadStickers(String categoryName, String jsonPath) {
        loader.loadCategoryOrStickers(this, new StickerLoader.StickerLoadListener() {
            @Override
            public void onStickersLoaded(String categoryName, ArrayList<Sticker> stickers) {
                // The loaded list is stored on the activity and in the shared cache before the
                // grid is shown, so reopening this category later needs no network.
                StickerSelectionActivity.this.stickers = stickers;
                // Each load appends a new single-entry map to the cache list; loadStickersCached
                // scans that list in order and takes the first map holding the name.
                HashMap<String, ArrayList<Sticker>> stickersByCategoryMap = new HashMap<String, ArrayList<Sticker>>();

                stickersByCategoryMap.put(categoryName, stickers);
                StickerCache.stickersByCategory.add(stickersByCategoryMap);
                showStickers();
            }

            @Override
            public void onLoadFailed() {
                // A failed load closes the screen without a toast, unlike onNoNetwork.
                StickerSelectionActivity.this.finish();
            }

            @Override
            public void onNoNetwork() {
                noNetworkToast.show();
                StickerSelectionActivity.this.finish();
            }

            @Override
            public void onCategoriesLoaded(ArrayList<StickerCategory> categories) {

            }

        }, categoryName, jsonPath);
    }

    /**
     * Shows the cached stickers of the category, or loads them if not cached
     */
    private void loadStickersCached(String categoryName, String jsonPath) {
        boolean stickerExists = false;
        if (StickerCache.stickersByCategory != null && StickerCache.stickersByCategory.size() > 0) {
            // Linear scan over the cached maps: with cache [{A}, {B}] and name B, the match is
            // found at index 1 and the loop breaks.
            for (int i = 0; i < StickerCache.stickersByCategory.size(); i++) {
                HashMap<String, ArrayList<Sticker>> stickersByCategoryMap = StickerCache.stickersByCategory.get(i);
                if (stickersByCategoryMap.containsKey(categoryName)) {
                    stickers = stickersByCategoryMap.get(categoryName);
                    stickerExists = true;
                    break;
                }
            }
            // A cache hit shows the stickers at once with no network call; a miss, or an empty
            // cache, falls through to a load.
            if (stickerExists) {
                showStickers();
            } else {
                loadStickers(categoryName, jsonPath);
            }
        } else {
            loadStickers(categoryName, jsonPath);
        }
    }

    public void closeWithAd() {
        // No result is set before finishing, so the caller receives Activity's default cancelled
        // result and stays open.
        if (AdManager.shouldShowAd(this.getApplication())) {
            AdManager.showAd(StickerSelectionActivity.this);
        }
        finish();
    }

    public void finishWithSelection() {
        // While the stickers are still loading there is no adapter, so nothing is selected.
        ArrayList<Sticker> selected = adapter != null ? adapter.getSelectedStickers() : new ArrayList<Sticker>();
        ArrayList<String> listpath = new ArrayList<String>();
        // With nothing toggled on, a toast asks the user to select stickers and the screen stays
        // open.
        if (selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                // Each selected sticker contributes its image path, in grid position order.
                listpath.add(selected.get(i).getImagePath());
            }
            if (listpath.size() < 1) {
                listpath.clear();
                listpath = null;
            }
            Intent intent = new Intent();
            // This key is the one StickerCategoryActivity.onActivityResult reads.
            intent.putExtra("StickerpathList", listpath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(StickerSelectionActivity.this, R.string.please_select_stickers, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        libOrientation = getIntent().getBooleanExtra("sticker_lib_orientation", false);
        if (libOrientation) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery_lib_activity_sticker_selection_list);
        // The placeholder options are set before loadStickersCached, whose cache-hit path builds
        // the adapter that uses them.
        loadingHelper = new RequestOptions();
        loadingHelper.placeholder(R.drawable.gallery_lib_loading_white);
        // The toast is created before loading starts because onNoNetwork may show it.
        noNetworkToast = createNetworkToast();
        categoryName = getIntent().getStringExtra("filename");
        jsonPath = getIntent().getStringExtra("jsonPath");

        gridView = (GridView) findViewById(R.id.gridStickersCategory);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loading)
                .showImageForEmptyUri(R.drawable.ic_loading)
                .cacheOnDisk(true)
                .build();
        loader = new StickerLoader();

        // Item clicks do nothing; selection happens only through each cell's toggle button.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // On a cache hit with an empty list this calls finish, but finish does not stop execution,
        // so the rest of onCreate still runs.
        loadStickersCached(categoryName, jsonPath);
        backButton = (ImageView) findViewById(R.id.imageviewback);
        doneButton = (ImageView) findViewById(R.id.imageviewDone);
        topBar = (RelativeLayout) findViewById(R.id.topBar);
        backButtonRes = getIntent().getIntExtra("back_button", 0);
        doneButtonRes = getIntent().getIntExtra("done_button", 0);
        topBarRes = getIntent().getIntExtra("top_bar", 0);

        // Custom icons and the top-bar background need all three resources non-zero; otherwise the
        // library's default back and done icons are used.
        if (backButtonRes != 0 && doneButtonRes != 0 && topBarRes != 0) {
            backButton.setImageResource(backButtonRes);
            doneButton.setImageResource(doneButtonRes);

            topBar.setBackgroundResource(topBarRes);
        } else {
            doneButton.setImageResource(R.drawable.ic_done_1);
            backButton.setImageResource(R.drawable.ic_arrow_back_1);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSelection();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAd();
            }
        });

        launchTimes = getIntent().getIntExtra("launchTimes", 0);
        isPurchased = getIntent().getBooleanExtra("isPurchased", false);
        Log.e("rkt", "launchTimes:" + launchTimes);
        Log.e("rkt", "isPurchased:" + isPurchased);
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.adViewBottom);
        // Same banner rule as the category screen: hidden only when launched more than twice and
        // purchased, with the content container taking weight 3.
        if (launchTimes > 2 && isPurchased) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3);
            bannerContainer.setVisibility(View.GONE);
            findViewById(R.id.ui_container).setLayoutParams(params);
        } else {
            AdLoader.loadBanner(bannerContainer, this);
        }

        if (AdManager.shouldShowAd(this.getApplication())) {
            AdManager.showAd(this);
        }
    }

    /**
     * The adapter class of sticker grid view
     */
    public class StickerGridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<Sticker> stickers;
        Context context;
        /**
         * Maps grid position to checked state; toggles are rebound from it in getView, so
         * selections survive view recycling.
         */
        SparseBooleanArray checkedStates;

        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds the cell's position, set in getView, so the change is recorded
                // against the right sticker.
                checkedStates.put((Integer) buttonView.getTag(), isChecked);
            }
        };

        public StickerGridAdapter(Context context, ArrayList<Sticker> stickers) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            checkedStates = new SparseBooleanArray();
            this.stickers = new ArrayList<Sticker>();
            this.stickers = stickers;
        }

        public ArrayList<Sticker> getSelectedStickers() {
            ArrayList<Sticker> selected = new ArrayList<Sticker>();
            for (int i = 0; i < stickers.size(); i++) {
                // Positions never toggled read as false, so only stickers switched on are
                // returned.
                if (checkedStates.get(i)) {
                    selected.add(stickers.get(i));
                }
            }
            return selected;
        }

        @Override
        public int getCount() {
            return stickers.size();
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

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gallery_lib_sticker_row_multiphoto_item, null);
            }
            ToggleButton toggleButton1 = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            // The image is loaded only when a path is present, with the thumbnail path loaded as a
            // preview until the full image arrives.
            if (stickers.get(position).getImagePath() != null) {

                Glide.with(context).applyDefaultRequestOptions(loadingHelper).load(stickers.get(position).getImagePath()).thumbnail(Glide.with(context).load(stickers.get(position).getThumbnailPath())).into(imageView1);
            }
            // The tag is updated before setChecked, so if the listener from an earlier binding
            // fires, it records the restored value under this cell's own position.
            toggleButton1.setTag(position);
            toggleButton1.setChecked(checkedStates.get(position));
            toggleButton1.setOnCheckedChangeListener(checkListener);
            return convertView;
        }
    }
}
