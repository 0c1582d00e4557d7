/*
 * Lists which of three fixed companion apps are not installed, using three parallel static arrays
 * that share one index. getUninstalledApps checks each package name through isPackageInstalled and
 * builds a PromotedApp from the matching entries of all three arrays.
 */
package com.km.beforeaftercollages.templates;

import android.content.Context;
import android.content.pm.PackageManager;

import com.km.beforeaftercollages.R;

import java.util.ArrayList;

public class PromotedApps {

    private static String[] packageNames;
    private static String[] appNames;
    private static int[] videoResIds;
    static {
        packageNames = new String[]{
                "com.km.animeapp",
                "com.km.cutpaste.util",
                "com.mah.calldetailscreen"
        };

        appNames = new String[]{
                "Anime Camera",
                "Cut Paste Photos",
                "Caller Location",
        };

        videoResIds = new int[]{
                R.raw.animechangeportrait,
                R.raw.cutpastephotosportrait,
                R.raw.callerlocationportrait
        };
    }

    /**
     * Any exception from the package lookup, such as a name that isn't found, counts as not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static ArrayList<PromotedApp> getUninstalledApps(Context context){
        ArrayList<PromotedApp> list = new ArrayList<>();
        // The arrays must stay the same length and order; if only the second package is installed,
        // the list holds the first and third apps.
        for (int i = 0; i < packageNames.length; i++) {
            if (!isPackageInstalled(context, packageNames[i])) {
                PromotedApp app = new PromotedApp();
                app.appName = appNames[i];
                app.packageName = packageNames[i];
                app.videoResId = videoResIds[i];
                list.add(app);
            }
        }

        return list;
    }
}
