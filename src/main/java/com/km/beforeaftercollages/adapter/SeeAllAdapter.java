/*
 * Lists every template of one TemplateCategory for a see-all screen and can insert one promoted,
 * not-yet-installed app at a random index. The constructor calls loadItems, which decides the list
 * contents and adPosition once. Each bind checks the position against adPosition: templates show a
 * drawable thumbnail and report taps to OnSeeAllSelectedListener, while the ad cell plays a
 * looping video that opens the app's store page when tapped.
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

public class SeeAllAdapter extends RecyclerView.Adapter<SeeAllAdapter.SeeAllViewHolder> {

    private OnSeeAllSelectedListener listener;
    private Context context;
    private TemplateCategory category;
    private ArrayList<BaseModel> items;
    private boolean showAd;

    public SeeAllAdapter(Context context, OnSeeAllSelectedListener listener, TemplateCategory templateCategory, boolean showAd) {
        this.context = context;
        this.listener = listener;
        this.category = templateCategory;
        this.showAd = showAd;
        loadItems();
    }

    @Override
    public SeeAllAdapter.SeeAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_see_all, parent, false);
        return new SeeAllAdapter.SeeAllViewHolder(itemView);
    }

    private void selectItem(int position) {
        // Only template cells call this method; the entry at adPosition is a PromotedApp and would
        // fail the cast to Template.
        listener.onSeeAllSelected((Template) items.get(position), category);
    }

    private void openStore(Context context, String pkg) {
        try {
            // This first tries the market scheme handled by a store app, and when no activity
            // resolves it, opens the same listing on the store's web page instead.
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
            // When showAd is set and at least one candidate exists, adCount becomes 1, one app is
            // drawn at random, and its index falls between 0 and templates.size() - 1.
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

        // Templates are copied in order, and the loop is one step longer when an ad exists so the
        // ad can take index adPosition. For example, templates A, B with adPosition 0 give ad, A,
        // B. With no ad, adPosition is -1, so the list is the templates alone.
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
     * Field initializers run before the constructor body regardless of where they appear, so these
     * defaults are in place when loadItems is called.
     */
    private int adCount = 0;
    private ArrayList<PromotedApp> ads;
    private PromotedApp selectedAd;
    private int adPosition = -1;
    /**
     * The ad video is sized to a 206 wide by 366 high proportion in SeeAllViewHolder.
     */
    private int aspectWidth = 206;
    private int aspectHeight = 366;

    @Override
    public void onBindViewHolder(SeeAllAdapter.SeeAllViewHolder holder, final int position) {
        if (adPosition == position) {

            // The thumbnail is made INVISIBLE, not GONE, so it still takes up space and the ad
            // cell keeps a thumbnail-sized footprint.
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.imageView.setImageResource(context.getResources().getIdentifier("thumbnails_makeup_005", "drawable", context.getPackageName()));
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.imageView.setId(position);

            // The video is addressed as an android.resource Uri built from the package name and
            // the ad's videoResId.
            String vUrl = "android.resource://" + context.getPackageName() + "/" + selectedAd.videoResId;

            Uri uri = Uri.parse(vUrl);
            holder.videoView.setVideoURI(uri);
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // loop the video:
                    mp.setLooping(true);
                    // Starting in onPrepared means playback waits until the player has loaded the
                    // resource.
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
            // The view id carries the position, so the click handler passes v.getId() to
            // selectItem.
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

    public interface OnSeeAllSelectedListener {
        void onSeeAllSelected(Template template, TemplateCategory category);
    }

    public class SeeAllViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout adLayout;
        VideoView videoView;

        public SeeAllViewHolder(View view) {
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
                            // Removing the listener at once makes this a one-time sizing pass, run
                            // after the first layout gives root a width.
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int width = root.getWidth();
                            double widthTemp = aspectHeight * width;
                            double exactHeight = widthTemp / aspectWidth;
                            // The height follows the 206:366 ratio, truncated; for example, a
                            // width of 206 gives 366, and a width of 300 gives 109800 / 206 = 533.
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
