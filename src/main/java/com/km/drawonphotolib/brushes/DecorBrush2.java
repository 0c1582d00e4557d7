/*
 * Builds a heart from two mirrored cubic curves, centred on 0, 0, for stampShape to fill along the
 * stroke.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Decor brush: hearts of the brush size along the stroke.
 */
public class DecorBrush2 extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        float s = size() / 2;
        Path heart = new Path();
        heart.moveTo(0, s);
        // The left curve climbs from the bottom tip to the top notch at -0.4 s, and the right one
        // returns to the tip.
        heart.cubicTo(-s * 1.2f, 0, -s, -s, 0, -s * 0.4f);
        heart.cubicTo(s, -s, s * 1.2f, 0, 0, s);
        heart.close();
        stampShape(canvas, paint, heart);
    }
}
