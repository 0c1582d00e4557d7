package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Water colour: three soft translucent layers, wide to narrow, so the middle is deeper than the
 * edges. They are laid in a layer of the view's size (w, h) at half the brush's opacity.
 */
public class WaterColorBrush extends BrushStyleData {

    private final int width;
    private final int height;

    public WaterColorBrush(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        int saved = canvas.saveLayerAlpha(0, 0, width, height, getAlpha() / 2);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, size() / 4), BlurMaskFilter.Blur.NORMAL));
        paint.setAlpha(110);
        for (float f = 1f; f > 0.3f; f -= 0.3f) {
            paint.setStrokeWidth(size() * f);
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(saved);
    }
}
