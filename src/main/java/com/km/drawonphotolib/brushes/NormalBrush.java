package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A paint brush: overlapping round dabs at a third of the opacity each, so the colour builds
 * up where the dabs overlap. The spacing sets the gap between dabs.
 */
public class NormalBrush extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(getAlpha() / 3);
        stampAlong(canvas, paint, stampStep(15));
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        canvas.drawCircle(x, y, size() / 2, paint);
    }
}
