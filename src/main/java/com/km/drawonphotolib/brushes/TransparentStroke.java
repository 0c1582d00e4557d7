package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

/**
 * A solid line at a third of the chosen opacity, so what lies below shows through.
 */
public class TransparentStroke extends BrushStyleData {

    @Override
    protected void setupPaint(Paint paint) {
        paint.setAlpha(getAlpha() / 3);
    }
}
