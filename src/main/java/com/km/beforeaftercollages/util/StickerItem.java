/*
 * Keeps one bitmap as a movable, scalable and rotatable item on screen, and draws it. Its box is
 * stored as left, top, right and bottom, together with a center, a scale and a rotation in
 * radians. applyPlacement is the one method that sets these together, and it rejects boxes lying
 * beyond a 100-pixel margin. Until the first accepted placement, needsPlacement is set; later
 * placements come from clamping in resetPlacement or from setPlacement.
 */
package com.km.beforeaftercollages.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.km.beforeaftercollages.path.PathItem;

public class StickerItem {
    private int alpha = 255;
    private Bitmap bitmap;
    private int borderWidth = 12;
    private int bitmapHeight;
    private int bitmapWidth;
    private float bottom;
    private float centerX;
    private float centerY;
    private Paint paint = new Paint();
    private float rotation;
    private float scaleX;
    private float scaleY;
    private int screenHeight;
    private int screenWidth;
    private int shape = 0;
    private int tintColor = Color.WHITE;
    private float top;
    private boolean visible;
    /**
     * The top-left corner used while needsPlacement is set; resetPlacement stores it, and it needs
     * at least two entries.
     */
    int[] offset;
    private boolean needsPlacement;
    private float right;
    private float left;
    /**
     * Bit 2 selects separate X and Y scales in setPlacement; the starting value 1 leaves it clear,
     * so the single scale is used.
     */
    private int flags = 1;

    /**
     * Tests the axis-aligned box from the last placement; the rotation that draw applies is not
     * used here.
     */
    public boolean containsPoint(float x, float y) {
        if (x >= this.left && x <= this.right && y >= this.top && y <= this.bottom) {
            return true;
        }
        return false;
    }

    /**
     * Rotates the canvas about the box center, converting the stored radians to degrees. It draws
     * the border when visible, then the bitmap scaled into the box; save and restore keep the
     * rotation off later drawing.
     */
    public void draw(Canvas canvas) {
        this.paint.setAlpha(this.alpha);
        canvas.save();
        float sumX = this.right + this.left;
        float sumY = this.bottom + this.top;
        float midX = sumX / 2.0F;
        float midY = sumY / 2.0F;
        // With no bitmap nothing is drawn, and the canvas is left as it was.
        if (this.bitmap == null) {
            canvas.restore();
            return;
        } else {
            Rect dest = new Rect((int)this.left, (int)this.top, (int)this.right, (int)this.bottom);
            canvas.translate(midX, midY);
            canvas.rotate(this.rotation * 180.0F / (float) Math.PI);
            canvas.translate(-midX, -midY);
            if (this.isVisible()) {
                Paint borderPaint = new Paint();
                borderPaint.setColor(this.tintColor);
                borderPaint.setAlpha(this.alpha);
                Path path = new Path();
                if (this.shape == 0) {
                    // The border extends borderWidth, 12 pixels by default, past each side of the
                    // box and is drawn under the bitmap.
                    Rect borderRect = new Rect((int)this.left - this.borderWidth, (int)this.top - this.borderWidth, (int)this.right + this.borderWidth, (int)this.bottom + this.borderWidth);
                    canvas.drawRect(borderRect, borderPaint);
                }

                if (this.shape != 0) {
                    canvas.drawPath(path, borderPaint);
                }
            }

            canvas.drawBitmap(this.bitmap, null, dest, this.paint);
            canvas.restore();
            return;
        }
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Needs a non-null bitmap. Reads the current screen size first, so the margins follow the
     * present orientation.
     */
    public void resetPlacement(Resources resources, int[] off) {
        this.updateScreenSize(resources);
        this.offset=off;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        float x;
        float y;
        float newScaleX;
        float newScaleY;
        if (this.needsPlacement) {
            // Picks a random center inside the margin and a random uniform scale. On a 1080x1920
            // screen with a 500x400 bitmap, maxScale is 1920/500 = 3.84, so the scale lies between
            // 0.2 and 1.352. applyPlacement then swaps these for the offset at scale 1.
            double randomX = Math.random();
            double rangeX = this.screenWidth - 2.0F * 100.0F;
            double randomY = Math.random();
            double rangeY = this.screenHeight - 2.0F * 100.0F;
            double maxScale = (float)Math.max(this.screenWidth, this.screenHeight) / Math.max(this.bitmapWidth, this.bitmapHeight);
            double randomScale = Math.random();
            x = (float)(randomX * rangeX) + 100.0F;
            y = 100.0F + (float)(randomY * rangeY);
            newScaleX = (float)(maxScale * randomScale * 0.3 + 0.2);
            newScaleY = newScaleX;
        } else {
            x = this.centerX;
            y = this.centerY;
            newScaleX = this.scaleX;
            newScaleY = this.scaleY;
            // Pulls the center to 100 pixels from an edge when the box lies wholly left of x=100
            // or wholly right of screenWidth-100, and likewise for top and bottom.
            if (this.right < 100.0F) {
                x = 100.0F;
            } else if (this.left > this.screenWidth - 100.0F) {
                x = this.screenWidth - 100.0F;
            }

            if (this.bottom < 100.0F) {
                y = 100.0F;
            } else if (this.top > this.screenHeight - 100.0F) {
                y = this.screenHeight - 100.0F;
            }
        }
        this.applyPlacement(x, y, newScaleX, newScaleY, this.needsPlacement ? 0.0F : this.rotation);
    }

    public boolean setPlacement(PathItem.Placement placement) {
        float newScaleX = (this.flags & 2) != 0 ? placement.getScaleX() : placement.getScale();
        float newScaleY = (this.flags & 2) != 0 ? placement.getScaleY() : placement.getScale();
        return this.applyPlacement(placement.getX(), placement.getY(), newScaleX, newScaleY, placement.getAngle());
    }

    /**
     * The half sizes use integer division of the bitmap size before scaling. Example: a 200x100
     * bitmap at (300, 400) with scale 1.5 gives halves of 150 and 75, so the box spans 150..450 by
     * 325..475.
     */
    private boolean applyPlacement(float x, float y, float newScaleX, float newScaleY, float angle) {

        float halfWidth = (bitmapWidth / 2) * newScaleX;
        float halfHeight = (bitmapHeight / 2) * newScaleY;
        float newLeft = x - halfWidth;
        float newTop = y - halfHeight;
        float newRight = x + halfWidth;
        float newBottom = y + halfHeight;
        if (newLeft > this.screenWidth - 100.0F || newRight < 100.0F || newTop > this.screenHeight - 100.0F || newBottom < 100.0F) {
            return false;
        }

        this.centerX = x;
        this.centerY = y;
        this.scaleX = newScaleX;
        this.scaleY = newScaleY;
        this.rotation = angle;
        this.left = newLeft;
        this.top = newTop;
        this.right = newRight;
        this.bottom = newBottom;
        if (this.needsPlacement) {
            // First placement puts the bitmap unscaled at the given offset
            this.left = this.offset[0];
            this.top = this.offset[1];
            this.right = this.bitmap.getWidth() + this.left;
            this.bottom = this.bitmap.getHeight() + this.top;
            this.centerX = this.left + (this.right - this.left) / 2.0F;
            this.centerY = this.top + (this.bottom - this.top) / 2.0F;
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
        }

        // Cleared after each accepted placement, so the offset is used only once.
        this.needsPlacement = false;
        return true;
    }

    private void updateScreenSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Width is the longer side in landscape and the shorter side otherwise, whichever way the
        // metrics report them.
        this.screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
        this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public StickerItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        // Marks the item so that its first accepted placement uses the offset.
        this.needsPlacement = true;
        this.updateScreenSize(resources);
    }
}
