package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the maker's ad client, which can't be had here. It never loads an ad: no ad is
 * ever ready, so callers fall back to their no-ad path (the splash screen's timer).
 */
public class AdClient {

    /** How long the real client waits for an ad; kept so the splash screen can set it. */
    public static int adTimeoutMs = 30000;

    /** Told when a full-screen ad has been shown and closed. */
    public interface AdListener {
        void onAdFinished();
    }

    public static void setPremium(boolean isPremium) {
    }

    public static void init(AdListener listener, Application application, boolean isPremium) {
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
