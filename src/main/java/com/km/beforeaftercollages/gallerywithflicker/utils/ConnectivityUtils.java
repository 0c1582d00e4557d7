package com.km.beforeaftercollages.gallerywithflicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context checks made before starting image loads.
 */
public class ConnectivityUtils {

    /**
     * False for a null context and for an activity (also one wrapped in a ContextWrapper) that is
     * finishing or destroyed, where an image load must not start.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
