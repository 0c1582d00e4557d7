package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A row of round dots of the brush size, one brush width apart.
 */
public class DottedBrush extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        stampAlong(canvas, paint, Math.max(2, size() * 2));
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        canvas.drawCircle(x, y, size() / 2, paint);
    }
}
