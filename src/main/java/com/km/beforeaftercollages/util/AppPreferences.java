/*
 * Reads and writes app settings as single keys in one private SharedPreferences file named by the
 * app_name string resource. ColorPreferences uses the same file. Each getter returns a fixed
 * default when its key is absent. Each setter writes through commit(), which saves to disk before
 * returning. Only the notification-date getter can fall back to an EncryptedSharedPreferences file
 * of the same name, whose master key lives in the Android keystore.
 */
package com.km.beforeaftercollages.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.km.beforeaftercollages.R;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class AppPreferences {
    /**
     * Each key name is shared by a getter and a setter; renaming one leaves values saved under the
     * old name unreachable.
     */
    private static String collageNotificationKey = "isCollageNotificationSet";
    private static String launchCountKey = "number_of_time_app_launch";

    /**
     * False until setCollageNotificationSet has stored a value.
     */
    public static boolean isCollageNotificationSet(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(collageNotificationKey, false);
    }

    /**
     * Returns 0 when no date has been stored.
     */
    public static long getLastCollectionsDate(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getLong("last_collections_date", 0);
    }

    /**
     * Returns -1 when the date is unset, and also when the plain read and the encrypted read both
     * fail.
     */
    public static long getLastNotificationDate(Context context) {

        long lastNoticationDate = -1;
        // The encrypted fallback is tried only on API 23 (M) and later; below that, the plain read
        // has no fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
                lastNoticationDate = sharedPreferences.getLong("lastnotificationdate", -1);
            } catch (IllegalArgumentException e) {
                Log.e("km", "Reading Shared Preferences failed :" + e.getMessage());
                // Fall back to the encrypted preferences file of the same name
                try {
                    SharedPreferences sharedPreferences = null;
                    KeyGenParameterSpec keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC;
                    // Creates the AES-256-GCM master key in the Android keystore on first use, and
                    // returns the same alias on later calls.
                    String masterKeyAlias = MasterKeys.getOrCreate(keyGenParameterSpec);

                    // Key names are encrypted with AES-256-SIV and values with AES-256-GCM; the
                    // file name matches the plain file.
                    sharedPreferences = EncryptedSharedPreferences.create(context.getString(R.string.app_name), masterKeyAlias, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    lastNoticationDate = sharedPreferences.getLong("lastnotificationdate", -1);
                }
                catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            lastNoticationDate = sharedPreferences.getLong("lastnotificationdate", -1);

        }

        return lastNoticationDate;
    }

    public static String getRecentImage(Context context) {
        return context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).getString("RECENT_IMAGE", null);
    }

    public static String getTier(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString("tier", "");
    }

    /**
     * Reads the count, adds one, commits it and returns the new value, so the first launch returns
     * 1.
     */
    public static int incrementAppLaunchCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt(launchCountKey, 0) + 1;
        sharedPreferences.edit().putInt(launchCountKey, value).commit();
        return value;
    }

    public static int getWebSearchLaunches(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("web_search_launches", 0);
    }

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE, so this reads the same file as the other
     * methods.
     */
    public static boolean isPurchaseActive(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), 0).getBoolean("is_purchase_active", false);
    }

    /**
     * True once incrementWebSearchLaunches has run at least once.
     */
    public static boolean isWebSearchUsed(Context context) {
        return getWebSearchLaunches(context) >= 1;
    }

    public static void setCollageNotificationSet(Context context, boolean enabled) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putBoolean(collageNotificationKey, enabled);
        edit.commit();
    }

    public static void setCountry(Context context, String country) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("country", country).commit();
    }

    public static void setFirstTimeInfo(Context context, boolean firstTime) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putBoolean("first_time_info", firstTime).commit();
    }

    public static void setFirstTimeLaunched(Context context) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putBoolean("first_time_launched", true).commit();
    }

    /**
     * Written to the plain file; getLastNotificationDate reads it back and gives -1 when it is
     * unset.
     */
    public static void setLastNotificationDate(Context context, long date) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putLong("lastnotificationdate", date);
        edit.commit();
    }

    public static void setLastCollectionsDate(Context context, long date) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putLong("last_collections_date", date).commit();
    }

    public static void setPurchaseActive(Context context, boolean active) {
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit().putBoolean("is_purchase_active", active).commit();
    }

    /**
     * Stores the whole recent list as one string; ImageCopyTask.addRecentImage builds the
     * #@-separated value written here.
     */
    public static void setRecentImage(Context context, String value) {
        context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("RECENT_IMAGE", value).commit();
    }

    public static void setTier(Context context, String tier) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("tier", tier).commit();
    }

    /**
     * Read, then write: the stored count rises by one per call, starting from 0 when unset.
     */
    public static void incrementWebSearchLaunches(Context context) {
        int webSearchLaunches = getWebSearchLaunches(context) + 1;
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putInt("web_search_launches", webSearchLaunches).commit();
    }
}
