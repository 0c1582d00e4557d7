package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Chalk: a rough, broken line of small grains scattered across the brush width, with gaps
 * between them.
 */
public class ChalkBrush extends BrushStyleData {

    private Random random;

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        random = new Random(seed);
        stampAlong(canvas, paint, 2);
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        float half = size() / 2;
        float grain = Math.max(1, size() / 10);
        int grains = 2 + (int) (size() / 3);
        for (int i = 0; i < grains; i++) {
            // About half the grains are left out, which breaks the line up.
            if (random.nextBoolean()) {
                float gx = x + (random.nextFloat() * 2 - 1) * half;
                float gy = y + (random.nextFloat() * 2 - 1) * half;
                canvas.drawRect(gx, gy, gx + grain, gy + grain, paint);
            }
        }
    }
}
