package com.km.drawonphotolib.brushes;

import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;

/**
 * A raised-looking line: an emboss filter lit from the top left.
 */
public class EmbossingStroke extends BrushStyleData {

    @Override
    protected void setupPaint(Paint paint) {
        paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 8, Math.max(1, size() / 4)));
    }
}
