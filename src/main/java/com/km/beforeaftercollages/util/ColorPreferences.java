package com.km.beforeaftercollages.util;

import android.content.Context;

import androidx.core.internal.view.SupportMenu;

import com.km.beforeaftercollages.R;

public class ColorPreferences {
    public static final String COLOR = "setColor";

    /**
     * Defaults to SupportMenu.CATEGORY_MASK when unset. This uses the same file, named by
     * app_name, as AppPreferences.
     */
    public static int getColor(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), 0).getInt(COLOR, SupportMenu.CATEGORY_MASK);
    }

    public static void setColor(Context context, int color) {
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit().putInt(COLOR, color).commit();
    }
}
