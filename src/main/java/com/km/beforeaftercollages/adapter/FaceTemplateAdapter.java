/*
 * Displays face template images from a list of Uris and forwards taps to an OnFaceClickListener
 * with the tapped position and its Uri. The ImageRequestManager obtained from GlideProvider does
 * the loading. Requests on a holder's image view are cleared when the holder is recycled, so a
 * reused view starts from a cleared state.
 */
package com.km.beforeaftercollages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.km.beforeaftercollages.GlideProvider;
import com.km.beforeaftercollages.ImageRequestManager;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.gallerywithflicker.utils.ConnectivityUtils;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FaceTemplateAdapter extends RecyclerView.Adapter<FaceTemplateAdapter.FaceViewHolder> {

    private ArrayList<Uri> uris;
    private ImageRequestManager requestManager;
    private int columns = 3;
    private OnFaceClickListener listener;
    private Context context;

    public FaceTemplateAdapter(ArrayList<Uri> uris, Context context) {
        this.uris = uris;
        this.context = context;
        // With a null context, requestManager stays null, and onViewRecycled checks for that.
        if (context != null) {
            requestManager = GlideProvider.getImageLoader(context);
        }
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_face_loader, parent, false);
        return new FaceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public void onBindViewHolder(final FaceViewHolder holder, final int position) {
        // Loading is skipped when the view's context fails ConnectivityUtils.isValidContext, but
        // the view still gets its click listener below.
        if (ConnectivityUtils.isValidContext(holder.imageView.getContext())) {
            requestManager
                    .load(uris.get(position))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(new RequestOptions().centerInside())
                    .into(holder.imageView);
        }
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener comes from setListener and must be set before any tap, because it
                // is called here without a check.
                listener.onFaceClick(position, uris.get(position));
            }
        });
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;

        public FaceViewHolder(View itemView) {
            super(itemView);
            this.imageView = (AppCompatImageView) itemView.findViewById(R.id.image_template);
        }

        /**
         * The listener is attached only to the image view, so taps on the rest of the item are not
         * reported.
         */
        public void setClickListener(View.OnClickListener listener) {
            imageView.setOnClickListener(listener);
        }
    }

    @Override
    public void onViewRecycled(FaceViewHolder holder) {
        if (requestManager != null) requestManager.clear(holder.imageView);
        super.onViewRecycled(holder);
    }

    public interface OnFaceClickListener {
        void onFaceClick(int position, Uri imageUri);
    }

    public void setListener(OnFaceClickListener listener) {
        this.listener = listener;
    }
}
