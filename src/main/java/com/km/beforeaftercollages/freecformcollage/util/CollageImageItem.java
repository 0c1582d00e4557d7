package com.km.beforeaftercollages.freecformcollage.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.km.beforeaftercollages.path.DrawableItem;
import com.km.beforeaftercollages.path.PathItem;

/**
 * A photo on the free collage: a bitmap with a white border, placed by its centre, a scale and a
 * rotation in radians. The view moves it through setPlacement, as the path editor's TouchHandler
 * hands it each new placement.
 */
public class CollageImageItem implements DrawableItem {

    /** Distance in pixels the item must keep inside the screen on every side. */
    private static final float MARGIN = 100.0F;

    protected Bitmap bitmap;
    protected int width;
    protected int height;
    protected int borderWidth = 8;
    private float centerX;
    private float centerY;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float angle;
    private boolean placed = false;
    private boolean selected = false;
    private boolean scalable = true;
    private boolean rotatable = true;
    private boolean foreground = true;
    private int screenWidth;
    private int screenHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageImageItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        borderPaint.setColor(Color.WHITE);
        updateScreenSize(resources);
    }

    /**
     * The first call places the item at random on the canvas of the given size, with its longer
     * side between a quarter and a half of the canvas's shorter side. Later calls keep where it
     * stands.
     */
    public void load(Resources resources, int canvasWidth, int canvasHeight) {
        updateScreenSize(resources);
        if (placed) {
            setPos(centerX, centerY, scaleX, scaleY, angle);
            return;
        }
        float side = Math.min(canvasWidth, canvasHeight);
        float scale = (float) ((0.25 + Math.random() * 0.25) * side / Math.max(width, height));
        float x = MARGIN + (float) Math.random() * (canvasWidth - 2 * MARGIN);
        float y = MARGIN + (float) Math.random() * (canvasHeight - 2 * MARGIN);
        placed = setPos(x, y, scale, scale, 0.0F);
    }

    /**
     * Fits the item into the rectangle, centred, keeping its aspect ratio.
     */
    public void loadInRect(Resources resources, RectF rect) {
        updateScreenSize(resources);
        float scale = Math.min(rect.width() / width, rect.height() / height);
        placed = setPos(rect.centerX(), rect.centerY(), scale, scale, 0.0F);
    }

    /**
     * Places the item unscaled with its top-left corner at xy[0], xy[1].
     */
    public void placeAt(Resources resources, int[] xy) {
        updateScreenSize(resources);
        centerX = xy[0] + width / 2.0F;
        centerY = xy[1] + height / 2.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
        angle = 0.0F;
        placed = true;
    }

    @Override
    public boolean setPlacement(PathItem.Placement placement) {
        float newScaleX = scaleX;
        float newScaleY = scaleY;
        // The scale is uniform: the placement's single scale applies to both sides.
        if (scalable) {
            newScaleX = placement.getScale();
            newScaleY = placement.getScale();
        }
        float newAngle = rotatable ? placement.getAngle() : angle;
        return setPos(placement.getX(), placement.getY(), newScaleX, newScaleY, newAngle);
    }

    /**
     * Refuses (returns false) a placement that would take the item wholly past the margin on any
     * side of the screen.
     */
    private boolean setPos(float x, float y, float newScaleX, float newScaleY, float newAngle) {
        float halfWidth = width / 2.0F * newScaleX;
        float halfHeight = height / 2.0F * newScaleY;
        if (x - halfWidth > screenWidth - MARGIN || x + halfWidth < MARGIN
                || y - halfHeight > screenHeight - MARGIN || y + halfHeight < MARGIN) {
            return false;
        }
        centerX = x;
        centerY = y;
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        return true;
    }

    /**
     * Hit test on the turned box, border included.
     */
    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(-angle);
        double sin = Math.sin(-angle);
        float dx = x - centerX;
        float dy = y - centerY;
        // The point is turned back by the item's angle, so it can be tested against the
        // unturned box.
        double localX = dx * cos - dy * sin;
        double localY = dx * sin + dy * cos;
        float halfWidth = width / 2.0F * scaleX + borderWidth;
        float halfHeight = height / 2.0F * scaleY + borderWidth;
        return Math.abs(localX) <= halfWidth && Math.abs(localY) <= halfHeight;
    }

    /**
     * Draws the item turned about its centre; a rect, when given, clips the drawing.
     */
    @Override
    public void draw(Canvas canvas, Rect rect) {
        canvas.save();
        if (rect != null) {
            canvas.clipRect(rect);
        }
        float halfWidth = width / 2.0F * scaleX;
        float halfHeight = height / 2.0F * scaleY;
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        RectF dest = new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight);
        if (borderWidth > 0) {
            canvas.drawRect(dest.left - borderWidth, dest.top - borderWidth,
                    dest.right + borderWidth, dest.bottom + borderWidth, borderPaint);
        }
        canvas.drawBitmap(bitmap, null, dest, paint);
        canvas.restore();
    }

    /**
     * Outlines the turned box, as the view marks the item being touched.
     */
    public void drawOutline(Canvas canvas, Paint outlinePaint) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        float halfWidth = width / 2.0F * scaleX + borderWidth;
        float halfHeight = height / 2.0F * scaleY + borderWidth;
        canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, outlinePaint);
        canvas.restore();
    }

    public ItemState getState() {
        return new ItemState(centerX, centerY, scaleX, scaleY, angle);
    }

    public void setState(ItemState state) {
        centerX = state.centerX;
        centerY = state.centerY;
        scaleX = state.scaleX;
        scaleY = state.scaleY;
        angle = state.angle;
        placed = true;
    }

    /**
     * In landscape the width is the longer display side; otherwise it is the shorter one.
     */
    private void updateScreenSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        boolean landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        screenWidth = landscape ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = landscape ? Math.min(metrics.widthPixels, metrics.heightPixels)
                : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isScalable() {
        return scalable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Where an item stands (centre, scales, angle in radians), kept so a replacement item can
     * take the place of the one it replaces.
     */
    public static class ItemState {
        private final float centerX;
        private final float centerY;
        private final float scaleX;
        private final float scaleY;
        private final float angle;

        public ItemState(float centerX, float centerY, float scaleX, float scaleY, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }
    }
}
