package com.km.beforeaftercollages.util;

import android.content.Context;
import android.graphics.Color;

import com.km.beforeaftercollages.R;

public class ColorPreferences {
    public static final String COLOR = "setColor";

    /**
     * Defaults to Color.RED when unset. This uses the same file, named by
     * app_name, as AppPreferences.
     */
    public static int getColor(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt(COLOR, Color.RED);
    }

    public static void setColor(Context context, int color) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putInt(COLOR, color).commit();
    }
}
