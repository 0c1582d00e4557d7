package com.km.beforeaftercollages;

import android.content.Context;

import androidx.fragment.app.Fragment;

import d.a.a.e_2;

/**
 * Each cast succeeds only if the returned manager is an ImageRequestManager.
 */
public final class GlideProvider {
    public static ImageRequestManager getImageLoader(Context context) {
        return (ImageRequestManager) e_2.t(context);
    }

    public static ImageRequestManager getImageLoader(Fragment context) {
        return (ImageRequestManager) e_2.v(context);
    }
}
