package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A row of square blocks of the brush size, turned along the stroke, half a block apart (the
 * param sets the gap as for the decor brushes).
 */
public class BlockBrush extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        Path block = new Path();
        block.addRect(-size() / 2, -size() / 2, size() / 2, size() / 2, Path.Direction.CW);
        stampShape(canvas, paint, block);
    }
}
