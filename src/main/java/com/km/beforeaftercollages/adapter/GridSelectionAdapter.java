/*
 * Builds a template picker for one TemplateCategory and can mix in a single cross-promotion entry
 * at a random position. loadItems runs once from the constructor and fixes items, adPosition and
 * selectedAd. onBindViewHolder then compares each position with adPosition to choose between a
 * template thumbnail and a looping promotional video. Template taps go to
 * OnGridTemplateSelectedListener together with the category, while taps on the video open the
 * promoted app's store page.
 */
package com.km.beforeaftercollages.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.collage2.Template;
import com.km.beforeaftercollages.collage2.TemplateCategory;
import com.km.beforeaftercollages.templates.BaseModel;
import com.km.beforeaftercollages.templates.PromotedApp;
import com.km.beforeaftercollages.templates.PromotedApps;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter for RecyclerView of template selection.
 */

public class GridSelectionAdapter extends RecyclerView.Adapter<GridSelectionAdapter.AdViewHolder> {

    private OnGridTemplateSelectedListener listener;
    private Context context;
    private TemplateCategory category;
    private ArrayList<BaseModel> items;
    private boolean showAd;

    public GridSelectionAdapter(Context context, OnGridTemplateSelectedListener listener, TemplateCategory templateCategory, boolean showAd) {
        this.context = context;
        this.listener = listener;
        this.category = templateCategory;
        this.showAd = showAd;
        loadItems();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_grid_selection, parent, false);
        return new AdViewHolder(itemView);
    }

    private void selectItem(int position) {
        // The position must not be adPosition, because the entry there is a PromotedApp and the
        // cast to Template would fail; only template thumbnails call this method.
        listener.onTemplateSelected((Template) items.get(position), category);
    }

    private void openStore(Context context, String pkg) {
        try {
            // The market scheme targets an installed store app; when no activity can handle it,
            // the catch falls back to the store's web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + pkg)));
        }
    }

    private void loadItems() {
        if (showAd) {
            // Only promoted apps that are not yet installed are candidates. One of them is picked
            // at random, and its insertion index is drawn from 0 to templates.size() - 1.
            ads = PromotedApps.getUninstalledApps(context);
            if (ads != null && ads.size() > 0) {
                adCount = 1;
                Random r = new Random();
                selectedAd = ads.get(r.nextInt(ads.size()));
                adPosition = r.nextInt(category.templates.size());
            }
        }
        items = new ArrayList<>();

        int count = 0;

        // The loop runs templates.size() + adCount times, placing the ad at adPosition and the
        // templates, in order, everywhere else. For example, three templates with adPosition 1
        // yield T0, ad, T1, T2. Without an ad, adPosition stays -1 and never matches.
        for (int x = 0; x < category.templates.size() + adCount; x++) {
            if (x == adPosition) {
                items.add(selectedAd);
            } else {
                if (count < category.templates.size()) {
                    items.add(category.templates.get(count));
                    count++;
                }
            }
        }
    }


    /**
     * These initializers run before the constructor body, so adCount is 0 and adPosition is -1 by
     * the time the constructor calls loadItems.
     */
    private int adCount = 0;
    private ArrayList<PromotedApp> ads;
    private PromotedApp selectedAd;
    private int adPosition = -1;
    /**
     * The 206:366 pair is the width-to-height ratio used to size the promotional video in
     * AdViewHolder.
     */
    private int aspectWidth = 206;
    private int aspectHeight = 366;

    @Override
    public void onBindViewHolder(AdViewHolder holder, final int position) {

        if (adPosition == position) {

            // INVISIBLE rather than GONE keeps the thumbnail in the layout, so the ad cell keeps
            // the size the thumbnail gives it.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.imageView.setImageResource(context.getResources().getIdentifier("thumbnails_makeup_005", "drawable", context.getPackageName()));
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.imageView.setId(position);

            // Builds an android.resource Uri from the package name and the ad's videoResId, so the
            // video plays from the app's own resources.
            String vUrl = "android.resource://" + context.getPackageName() + "/" + selectedAd.videoResId;

            Uri uri = Uri.parse(vUrl);
            holder.videoView.setVideoURI(uri);
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // loop the video:
                    mp.setLooping(true);
                    // Playback starts from the prepared callback, so it begins only once the video
                    // resource is ready after each bind.
                    holder.videoView.start();

                }
            });

            holder.videoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openStore(context, selectedAd.packageName);
                }
            });

        } else {
            holder.adLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            Template template = (Template) items.get(position);
            holder.imageView.setImageResource(context.getResources().getIdentifier(template.thumbUrl, "drawable", context.getPackageName()));
            // The position is stored as the view id, so the click handler can read it back with
            // getId.
            holder.imageView.setId(position);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(v.getId());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnGridTemplateSelectedListener {
        void onTemplateSelected(Template template, TemplateCategory category);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout adLayout;
        VideoView videoView;

        public AdViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_grid_items);
            this.adLayout = (RelativeLayout) view.findViewById(R.id.view_crosspromotion_ad);
            this.videoView = (VideoView) view.findViewById(R.id.video_view_ad);

            final View root = view.findViewById(R.id.view_root);

            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the sizing runs
                            // only once, after the root has a measured width.
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int width = root.getWidth();
                            double widthTemp = aspectHeight * width;
                            double exactHeight = widthTemp / aspectWidth;
                            // The height is width * 366 / 206, truncated; for example, a root 412
                            // pixels wide gives 150792 / 206 = 732.
                            int height = (int) exactHeight;

                            ViewGroup.LayoutParams params = videoView.getLayoutParams();

                            params.width = width;
                            params.height = height;
                            videoView.setLayoutParams(params);

                        }
                    });
        }
    }
}
