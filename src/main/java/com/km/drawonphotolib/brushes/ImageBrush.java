package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Image brush: a small picture (a rounded tile in the colour with a white ring) stamped along
 * the stroke and turned with it. The param is the gap in percent of the size (0 for 150).
 */
public class ImageBrush extends BrushStyleData {

    private Bitmap image;
    private final RectF dst = new RectF();

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        int side = Math.max(2, getSize());
        if (image == null || image.getWidth() != side) {
            image = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(image);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(getColor());
            c.drawRoundRect(new RectF(0, 0, side, side), side / 4f, side / 4f, p);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(Math.max(1, side / 8f));
            c.drawCircle(side / 2f, side / 2f, side / 4f, p);
        }
        paint.setFilterBitmap(true);
        stampAlong(canvas, paint, size() * (getParam() > 0 ? getParam() : 150) / 100);
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        float half = image.getWidth() / 2f;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        dst.set(-half, -half, half, half);
        canvas.drawBitmap(image, null, dst, paint);
        canvas.restore();
    }
}
