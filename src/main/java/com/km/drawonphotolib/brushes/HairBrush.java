package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Several thin parallel lines across the brush width, like the hairs of a dry brush. The hairs
 * are drawn opaque into a layer of the view's size (w, h) that then takes the brush's opacity,
 * so crossing hairs do not darken.
 */
public class HairBrush extends BrushStyleData {

    private static final int HAIRS = 7;
    private final int width;
    private final int height;

    public HairBrush(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        int saved = canvas.saveLayerAlpha(0, 0, width, height, getAlpha());
        stampAlong(canvas, paint, 1);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        // The hairs sit on the normal to the stroke's direction.
        double normal = Math.toRadians(angle + 90);
        float nx = (float) Math.cos(normal);
        float ny = (float) Math.sin(normal);
        float gap = size() / (HAIRS - 1);
        float radius = Math.max(0.5f, gap / 4);
        for (int i = 0; i < HAIRS; i++) {
            float offset = -size() / 2 + i * gap;
            canvas.drawCircle(x + nx * offset, y + ny * offset, radius, paint);
        }
    }
}
