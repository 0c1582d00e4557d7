package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * A soft airbrush: round dabs that fade from the colour to clear at their rim. The hardness is
 * how far out the dab stays solid.
 */
public class SoftBrush extends BrushStyleData {

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        float radius = Math.max(1, size() / 2);
        int solid = Color.argb(getAlpha() / 4, Color.red(getColor()), Color.green(getColor()),
                Color.blue(getColor()));
        float hard = Math.min(0.95f, Math.max(0, getHardness() / 100f));
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(0, 0, radius, new int[]{solid, solid, 0},
                new float[]{0, hard, 1}, Shader.TileMode.CLAMP));
        stampAlong(canvas, paint, stampStep(15));
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        canvas.save();
        canvas.translate(x, y);
        canvas.drawCircle(0, 0, size() / 2, paint);
        canvas.restore();
    }
}
