/*
 * Loads a font by treating the name first as a file path and then as an asset path, returning null
 * when both attempts throw.
 */
package com.km.beforeaftercollages.collage;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {

    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromFile(fontName);
        } catch (Exception e) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e1) {
                return null;
            }
        }

        return tf;
    }

}
