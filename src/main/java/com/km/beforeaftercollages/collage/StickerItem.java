/*
 * Places a bitmap around an origin point and draws it centred there, keeping a rectangle for hit
 * tests and a matrix translated to the rectangle's corner.
 */
package com.km.beforeaftercollages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class StickerItem {

    // The base image
    public Bitmap bitmap;
    public float left, top, right,
            bottom, originX, originY;
    // A rect for the bounds of the Bitmap
    public RectF bounds;
    public Matrix matrix;

    public Matrix baseMatrix;

    public float scale;
    public Boolean selected;
    // Top-left corner at which the bitmap is drawn
    public float drawX;
    public float drawY;
    private Paint p;
    public int position = 0, count = 0;
    public boolean locked = false;

    public StickerItem(Bitmap bm, float ox, float oy) {
        bounds = new RectF();
        matrix = new Matrix();
        baseMatrix = new Matrix();
        scale = 1.0f;
        selected = false;
        p = new Paint();
        bitmap = bm;
        originX = ox;
        originY = oy;

        // Each edge lies a full width or height from the origin; for example, a 200x100 bitmap at
        // (500, 400) gives left 300, top 300, right 700 and bottom 500.
        left = originX - bm.getWidth();
        top = originY - bm.getHeight();
        right = originX + bm.getWidth();
        bottom = originY + bm.getHeight();

        // The hit area reaches a further 100 right and down, so that example gives bounds (300,
        // 300, 800, 600).
        bounds.set(left, top, right + 100, bottom + 100);

        drawX = originX - (bm.getWidth() / 2.0f);
        drawY = originY - (bm.getHeight() / 2.0f);

        resetMatrix();
    }

    public void resetMatrix() {
        matrix.reset();
        matrix.postTranslate(left, top);
    }

    public Boolean containsPoint(float tx, float ty) {
        return bounds.contains(tx, ty);
    }

    public void draw(Canvas canvas) {
        p.setAntiAlias(true);
        canvas.save();
        // Drawing uses drawX and drawY, not matrix, so in that example the bitmap's corner lands
        // at (400, 350).
        canvas.drawBitmap(bitmap, drawX, drawY, p);
        canvas.restore();

    }
}
