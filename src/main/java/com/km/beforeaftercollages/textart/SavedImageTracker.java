package com.km.beforeaftercollages.textart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.km.beforeaftercollages.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the list of saved images (their Uri strings, newest first) that the home screen's
 * creations row shows. It lives in the app's preferences file, joined with "#@" like the recent
 * picks of AppPreferences.
 */
public class SavedImageTracker {

    private static final String SAVED_IMAGES_KEY = "saved_images";
    private static final String SEPARATOR = "#@";

    /**
     * Puts the image first in the list; ImageSaveTask calls it after every save.
     */
    public static void recordSavedImage(Activity activity, String imageUri) {
        List<String> images = getSavedImages(activity);
        images.add(0, imageUri);
        StringBuilder value = new StringBuilder();
        for (String image : images) {
            if (value.length() > 0) {
                value.append(SEPARATOR);
            }
            value.append(image);
        }
        getPreferences(activity).edit().putString(SAVED_IMAGES_KEY, value.toString()).commit();
    }

    /**
     * Returns the saved images' Uri strings, newest first; empty when nothing was saved.
     */
    public static List<String> getSavedImages(Context context) {
        String value = getPreferences(context).getString(SAVED_IMAGES_KEY, null);
        if (value == null || value.length() == 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(SEPARATOR)));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }
}
