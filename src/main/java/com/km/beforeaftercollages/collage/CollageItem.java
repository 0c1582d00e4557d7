/*
 * Holds a thumbnail bitmap, a title and a subtitle, set only through the constructor and read back
 * through getters; CollageListAdapter shows the title and thumbnail in each row.
 */
package com.km.beforeaftercollages.collage;

import android.graphics.Bitmap;

public class CollageItem {

    private Bitmap thumbnail;
    private String title;
    private String subtitle;

    public CollageItem(Bitmap thumbnail, String title, String subtitle) {
        this.thumbnail = thumbnail;
        this.title = title;
        this.subtitle = subtitle;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

}
