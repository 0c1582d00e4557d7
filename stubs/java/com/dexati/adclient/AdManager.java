package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the maker's interstitial ad manager, which can't be had here: nothing is ever
 * ready or enabled, and showing does nothing.
 */
public class AdManager {

    public static void init(AdClient.AdListener listener, Application application, boolean isPremium) {
    }

    public static boolean shouldShowAd(Application application) {
        return false;
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial(Activity activity) {
    }

    public static boolean isAdEnabled(Application application) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
