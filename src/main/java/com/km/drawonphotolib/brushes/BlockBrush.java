package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

/**
 * A solid line with square ends and sharp corners.
 */
public class BlockBrush extends BrushStyleData {

    @Override
    protected void setupPaint(Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.MITER);
    }
}
