package com.km.beforeaftercollages.freecformcollage.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.km.beforeaftercollages.R;
import com.km.beforeaftercollages.collage.TypefaceLoader;

/**
 * A line of text on a collage, drawn once into a bitmap in the chosen font and colour, then
 * moved, scaled and turned like a sticker. It keeps the text it was first made with, so a
 * replacement can be made from the same original.
 */
public class CollageTextItem extends CollageBitmapItem {

    private final String originalText;
    private final String text;
    private final int fontIndex;
    private final int color;

    public CollageTextItem(String originalText, String text, int fontIndex, int color,
                           String colorHex, Resources resources, Context context) {
        super(renderText(text, fontIndex, colorHex, resources, context), resources);
        this.originalText = originalText;
        this.text = text;
        this.fontIndex = fontIndex;
        this.color = color;
    }

    /**
     * Draws the text into a bitmap just large enough for it, in the font that R.array.font_path
     * names at fontIndex (the default font when that does not load).
     */
    private static Bitmap renderText(String text, int fontIndex, String colorHex,
                                     Resources resources, Context context) {
        if (text == null) {
            text = "";
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(48 * resources.getDisplayMetrics().density);
        textPaint.setColor(Color.parseColor(colorHex));
        String[] fontPaths = resources.getStringArray(R.array.font_path);
        if (fontIndex >= 0 && fontIndex < fontPaths.length) {
            Typeface typeface = TypefaceLoader.loadTypeface(context, fontPaths[fontIndex]);
            if (typeface != null) {
                textPaint.setTypeface(typeface);
            }
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, textPaint);
        return bitmap;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getText() {
        return text;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public int getColor() {
        return color;
    }
}
