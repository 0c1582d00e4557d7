package com.km.beforeaftercollages.path;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

/**
 * A photo in one slot of a collage template. It is drawn centred on (centerX, centerY), scaled
 * and turned (angle in radians), and clipped to the slot's outline. loadInPath and loadInRect put
 * it into a slot; until its scale is set it is cover-fitted to the slot, so it fills the slot in
 * both directions. setPlacement moves and scales it inside its slot: a placement whose centre
 * leaves the slot's bounds is refused.
 */
public class PathItem {

    private Bitmap bitmap;
    private Path path;
    private Region region;
    private RectF bounds;
    private float centerX;
    private float centerY;
    private float scaleX;
    private float scaleY;
    private float angle;
    private boolean visible = true;
    private boolean locked;
    private boolean foreground;
    private String imagePath;
    private int displayWidth;
    private int displayHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PathItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    /**
     * Puts the photo into the slot outlined by path, whose bounds are rect, centred in it.
     */
    public void loadInPath(Resources resources, RectF rect, Path path) {
        this.path = new Path(path);
        place(rect);
    }

    /**
     * Puts the photo into a rectangular slot, centred in it.
     */
    public void loadInRect(Resources resources, RectF rect) {
        Path p = new Path();
        p.addRect(rect, Path.Direction.CW);
        this.path = p;
        place(rect);
    }

    /**
     * Shows the photo at its own placement; one never placed is centred on the display unscaled.
     */
    public void loadImage(Resources resources) {
        if (scaleX <= 0f || scaleY <= 0f) {
            scaleX = 1f;
            scaleY = 1f;
        }
        if (bounds == null && centerX == 0f && centerY == 0f) {
            centerX = displayWidth / 2f;
            centerY = displayHeight / 2f;
        }
    }

    private void place(RectF rect) {
        bounds = new RectF(rect);
        centerX = rect.centerX();
        centerY = rect.centerY();
        if ((scaleX <= 0f || scaleY <= 0f) && bitmap != null) {
            float factor = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
            scaleX = factor;
            scaleY = factor;
        }
        RectF pb = new RectF();
        path.computeBounds(pb, true);
        region = new Region();
        region.setPath(path, new Region((int) Math.floor(pb.left), (int) Math.floor(pb.top),
                (int) Math.ceil(pb.right), (int) Math.ceil(pb.bottom)));
    }

    /**
     * Takes a new centre, scale and angle. Refused (false) when the centre would leave the slot's
     * bounds, or for a scale that is not positive.
     */
    public boolean setPlacement(Placement placement) {
        float x = placement.getX();
        float y = placement.getY();
        float newScaleX = placement.updateScaleXY ? placement.getScaleX() : placement.getScale();
        float newScaleY = placement.updateScaleXY ? placement.getScaleY() : placement.getScale();
        if (newScaleX <= 0f || newScaleY <= 0f)
            return false;
        if (bounds != null && !bounds.contains(x, y))
            return false;
        centerX = x;
        centerY = y;
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = placement.getAngle();
        return true;
    }

    /**
     * Inside the slot's outline; a photo with no slot is hit on its own drawn rectangle.
     */
    public boolean containsPoint(float x, float y) {
        if (region != null)
            return region.contains((int) x, (int) y);
        if (bitmap == null)
            return false;
        float hw = bitmap.getWidth() * scaleX / 2f;
        float hh = bitmap.getHeight() * scaleY / 2f;
        return x >= centerX - hw && x <= centerX + hw && y >= centerY - hh && y <= centerY + hh;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.save();
        if (path != null)
            canvas.clipPath(path);
        canvas.translate(centerX, centerY);
        canvas.rotate(angle * 180f / (float) Math.PI);
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    public Path getPath() {
        return path;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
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

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getAngle() {
        return angle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A foreground photo is drawn over the template image; a background one (the default) under
     * it, showing through the template's transparent slots.
     */
    public boolean isForeground() {
        return foreground;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Where an item stands: centre, uniform scale, separate x and y scales, and angle in radians.
     * The update flags tell which of the values the item uses; one it does not use reads 1 for a
     * scale and 0 for the angle.
     */
    public static class Placement {

        float x;
        float y;
        float scale = 1f;
        float scaleX = 1f;
        float scaleY = 1f;
        float angle;
        boolean updateScale;
        boolean updateScaleXY;
        boolean updateAngle;

        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.x = x;
            this.y = y;
            this.updateScale = updateScale;
            this.scale = updateScale ? (scale == 0f ? 1f : scale) : 1f;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = updateScaleXY ? (scaleX == 0f ? 1f : scaleX) : 1f;
            this.scaleY = updateScaleXY ? (scaleY == 0f ? 1f : scaleY) : 1f;
            this.updateAngle = updateAngle;
            this.angle = updateAngle ? angle : 0f;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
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
    }
}
