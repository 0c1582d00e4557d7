/*
 * Builds a flower of five petal circles round a centre circle and lets stampShape fill it along
 * the stroke.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Decor brush: five-petalled flowers of the brush size along the stroke.
 */
public class DecorBrush3 extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        float petal = size() / 5;
        Path flower = new Path();
        for (int i = 0; i < 5; i++) {
            double a = 2 * Math.PI * i / 5;
            // Petal centres sit 1.4 petals out, so a petal reaches 2.4 petals, 0.48 of the size:
            // size 50 gives petals of 10 reaching 24.
            flower.addCircle((float) (petal * 1.4f * Math.cos(a)), (float) (petal * 1.4f * Math.sin(a)),
                    petal, Path.Direction.CW);
        }
        flower.addCircle(0, 0, petal * 0.8f, Path.Direction.CW);
        stampShape(canvas, paint, flower);
    }
}
