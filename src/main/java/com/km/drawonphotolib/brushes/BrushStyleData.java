package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

/**
 * One free-hand stroke and the brush settings it was drawn with. {@link #onTouch(MotionEvent)}
 * records the finger's path and {@link #draw(Canvas)} paints it. A plain instance paints a round
 * solid line; the brushes in this package change the paint in {@link #setupPaint(Paint)} or the
 * way the path is laid down in {@link #drawStroke(Canvas, Paint)}.
 */
public class BrushStyleData {

    private int color = 0xff000000;
    private float size = 10;
    private int alpha = 255;
    private int hardness = 50;
    private float spacing = 15;
    private float scale = 1;
    private int param;
    private int style;
    private Paint.Cap cap = Paint.Cap.ROUND;

    protected final Path path = new Path();
    private final Paint paint = new Paint();
    private float lastX, lastY;
    private Path markShape;
    /** Seed of the random marks of the rough brushes, fixed per stroke so each redraw matches. */
    protected final long seed = System.nanoTime();

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return (int) size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** Opacity as 0..255. */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Opacity as a percentage, 0..100. */
    public float getOpacity() {
        return alpha * 100f / 255;
    }

    /** 0 (soft edge) .. 100 (hard edge). */
    public int getHardness() {
        return hardness;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    /** Distance between the marks of the stamping brushes, in percent of the size. */
    public int getSpacing() {
        return (int) spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** A style-specific amount, 0 for the brush's default (see each brush). */
    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    /** One of the {@link com.km.drawonphotolib.brushstyles.BrushStyles} constants. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCap(Paint.Cap cap) {
        this.cap = cap;
    }

    /**
     * Records one touch event of the stroke: DOWN starts it, MOVE (with its batched points) and
     * UP extend it along smoothed curves.
     */
    public void onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(ev.getX(), ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < ev.getHistorySize(); h++)
                    curveTo(ev.getHistoricalX(h), ev.getHistoricalY(h));
                curveTo(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                curveTo(ev.getX(), ev.getY());
                // Ends at the finger; a tap without movement leaves a zero-length line, a dot.
                path.lineTo(ev.getX(), ev.getY());
                break;
        }
    }

    private void curveTo(float x, float y) {
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    /** Paints the stroke recorded so far. */
    public void draw(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(cap);
        paint.setStrokeWidth(size);
        paint.setColor(color);
        paint.setAlpha(alpha);
        setupPaint(paint);
        drawStroke(canvas, paint);
    }

    /** Changes the stroke paint for the brush's style; the plain stroke keeps it as it is. */
    protected void setupPaint(Paint paint) {
    }

    /** Lays the stroke down; by default one line along the path. */
    protected void drawStroke(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /** Calls {@link #drawMark} at every {@code step} pixels along the path. */
    protected void stampAlong(Canvas canvas, Paint paint, float step) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] pos = new float[2];
        float[] tan = new float[2];
        int index = 0;
        step = Math.max(1, step);
        do {
            float length = measure.getLength();
            for (float d = 0; d <= length; d += step) {
                // A tap leaves a path of no length, which has no position: stamp at the finger.
                if (!measure.getPosTan(d, pos, tan)) {
                    pos[0] = lastX;
                    pos[1] = lastY;
                }
                float angle = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
                drawMark(canvas, paint, pos[0], pos[1], angle, index++);
            }
        } while (measure.nextContour());
    }

    /**
     * One mark of a stamping brush, centred on x, y; angle is the stroke's direction. By default
     * the shape given to {@link #stampShape} turned along the stroke.
     */
    protected void drawMark(Canvas canvas, Paint paint, float x, float y, float angle, int index) {
        if (markShape == null)
            return;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        canvas.drawPath(markShape, paint);
        canvas.restore();
    }

    /**
     * Fills a shape (centred on 0, 0) at every step along the stroke, for the decor brushes. The
     * param is the gap between shapes in percent of the size (0 for 150).
     */
    protected void stampShape(Canvas canvas, Paint paint, Path shape) {
        markShape = shape;
        paint.setStyle(Paint.Style.FILL);
        stampAlong(canvas, paint, size * (param > 0 ? param : 150) / 100);
    }

    /** The stamp gap in pixels: spacing percent of the size, at least one pixel. */
    protected float stampStep(float defaultPercent) {
        float percent = spacing > 0 ? spacing : defaultPercent;
        return Math.max(1, size * percent / 100);
    }

    protected float size() {
        return size;
    }
}
