/*
 * Builds a five-pointed star centred on 0, 0 and lets stampShape fill it at each step along the
 * stroke.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Decor brush: five-pointed stars of the brush size along the stroke.
 */
public class DecorBrush1 extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        Path star = new Path();
        float outer = size() / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart alternate outer and inner radius; minus half pi puts
            // the first point straight up, as canvas y grows downward.
            double a = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float px = (float) (r * Math.cos(a));
            float py = (float) (r * Math.sin(a));
            if (i == 0)
                star.moveTo(px, py);
            else
                star.lineTo(px, py);
        }
        star.close();
        stampShape(canvas, paint, star);
    }
}
