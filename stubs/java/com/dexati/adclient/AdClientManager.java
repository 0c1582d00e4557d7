package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the maker's ad client manager, which can't be had here: no ad is ever loaded.
 */
public class AdClientManager {

    public static boolean isAdLoaded(Application application) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
