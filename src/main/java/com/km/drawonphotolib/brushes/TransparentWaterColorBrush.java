package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A light water colour: three very faint soft layers straight on the canvas, lighter than the
 * water colour even where they overlap, so strokes build up where they cross. The scale widens
 * the layers (1 for the brush size).
 */
public class TransparentWaterColorBrush extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        float width = size() * (getScale() > 0 ? getScale() : 1);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, width / 3), BlurMaskFilter.Blur.NORMAL));
        paint.setAlpha(getAlpha() / 10);
        for (float f = 1f; f > 0.3f; f -= 0.3f) {
            paint.setStrokeWidth(width * f);
            canvas.drawPath(path, paint);
        }
    }
}
