/*
 * Scatters sparkles round the stroke: drawStroke sets a thin round-capped line and reseeds the
 * generator, then each mark, every half size (at least 2 px) along the path, draws three crosses
 * within one size of it.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Glitter: small four-pointed sparkles scattered around the stroke, in the colour and in white.
 */
public class GlitterBrush extends BrushStyleData {

    private Random random;

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(Math.max(1, size() / 12));
        paint.setStrokeCap(Paint.Cap.ROUND);
        random = new Random(seed);
        stampAlong(canvas, paint, Math.max(2, size() / 2));
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        for (int i = 0; i < 3; i++) {
            float sx = x + (random.nextFloat() * 2 - 1) * size();
            float sy = y + (random.nextFloat() * 2 - 1) * size();
            // The half-arm is size/6 times 0.5 to 1.5, so size 12 gives 1 to 3 pixels.
            float arm = Math.max(1, size() / 6 * (0.5f + random.nextFloat()));
            // One sparkle in three is white; setColor replaces the alpha, so the brush's opacity
            // is set again next.
            paint.setColor(random.nextInt(3) == 0 ? Color.WHITE : getColor());
            paint.setAlpha(getAlpha());
            canvas.drawLine(sx - arm, sy, sx + arm, sy, paint);
            canvas.drawLine(sx, sy - arm, sx, sy + arm, paint);
        }
    }
}
