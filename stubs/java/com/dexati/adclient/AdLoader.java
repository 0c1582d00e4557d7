package com.dexati.adclient;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's banner loader, which can't be had here: banners add nothing to their
 * container.
 */
public class AdLoader {

    public static void loadBanner(FrameLayout adContainer, Activity activity) {
    }

    public static void showBanner(Activity activity, FrameLayout adContainer) {
    }
}
