package com.km.beforeaftercollages.gallerywithflicker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.km.beforeaftercollages.templates.PromotedApps;

import java.io.File;

/**
 * Small helpers of the photo pickers: installed apps, the shared camera folder, storage
 * permission, the app's settings page and the network state.
 */
public class GalleryUtils {

    /**
     * Same test as PromotedApps: the package manager knows the package.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        return PromotedApps.isPackageInstalled(context, packageName);
    }

    /**
     * The shared DCIM/Camera folder, created when missing. Used for camera output below API 29.
     */
    public static File getCameraDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * True only when both read and write external storage are granted, the pair every caller
     * requests together.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system's details page of this app, where the user can grant permissions.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
