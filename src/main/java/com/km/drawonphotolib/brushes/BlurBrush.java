package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

/**
 * A blurred line. The param is the blur radius in dp (0 for 8 dp).
 */
public class BlurBrush extends BrushStyleData {

    private final float density;

    public BlurBrush(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void setupPaint(Paint paint) {
        float radius = (getParam() > 0 ? getParam() : 8) * density;
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }
}
