/*
 * Binds CollageItem entries to list rows, filling a title and a thumbnail bitmap in each row and
 * sizing every row to a third of HomeScreen.screenHeight. Rows are reused through the convertView
 * passed in, and a ListViewHolder stored as the row's tag caches the two child views, so
 * findViewById runs only when a row is first inflated.
 */
package com.km.beforeaftercollages.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.beforeaftercollages.HomeScreen;
import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.collage.CollageItem;

import java.util.ArrayList;

public class CollageListAdapter extends ArrayAdapter<CollageItem> {

    private int layoutResId;
    private Context context;
    private ArrayList<CollageItem> items = new ArrayList<>();

    public CollageListAdapter(Context context, int layoutResourceId, ArrayList<CollageItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ListViewHolder holder;

        if (row == null) {

            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity; attachToRoot false leaves adding the row to the ListView.
            row = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new ListViewHolder();

            holder.titleText = (TextView) row.findViewById(R.id.text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);

        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        CollageItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.thumbnail.setImageBitmap(item.getThumbnail());

        // Porgramatically set layout size of element
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                HomeScreen.screenHeight / 3
        );
        // The row height is recomputed on every bind; for example, a screenHeight of 1920 gives
        // rows 640 pixels tall.
        row.setLayoutParams(param);

        return row;

    }

    static class ListViewHolder {

        TextView titleText;
        ImageView thumbnail;

    }
}
