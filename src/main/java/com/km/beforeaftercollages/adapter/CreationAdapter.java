/*
 * Shows a grid of images whose locations are the values of KeyValuePair items, loads each one
 * through Glide, and reports each tap with both the tapped index and the previously tapped one.
 * selectedIndex is the only state carried between taps, and it is updated after the listener runs,
 * so the callback sees the old value.
 */
package com.km.beforeaftercollages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.util.KeyValuePair;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    private OnItemClickListener listener;
    private Context context;
    ArrayList<KeyValuePair> items;
    private int selectedIndex;

    public CreationAdapter(Context context, ArrayList<KeyValuePair> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CreationAdapter.CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_creation, parent, false);
        return new CreationAdapter.CreationViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(CreationViewHolder holder, final int position) {
        // The pair's value is parsed as a Uri string, and centerInside scales the image to fit
        // inside the view without cropping.
        Glide.with(holder.imageView).load(Uri.parse(items.get(position).getValue())).centerInside()
                .into(holder.imageView);
        holder.imageView.setId(position);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * selectedIndex starts at 0, so a first tap on item 3 calls onItemClick(3, 0), and a following
     * tap on item 5 calls onItemClick(5, 3).
     */
    private void notifyItemSelected(int position) {
        listener.onItemClick(position, selectedIndex);
        selectedIndex = position;
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public CreationViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_grid_items);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int oldPosition);
    }

}
