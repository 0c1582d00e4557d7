/*
 * Hands out Glide request managers scoped to a context or fragment, cast to ImageRequestManager so
 * callers get its typed builders; any other manager type throws ClassCastException.
 */
package com.km.beforeaftercollages;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideProvider {
    public static ImageRequestManager getImageLoader(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager getImageLoader(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }
}
