package com.km.beforeaftercollages.path;

import android.view.MotionEvent;

/**
 * Turns a view's MotionEvents into moves of the items it shows. One finger drags the item under
 * it, two fingers pinch-scale and turn it about their midpoint. A touch that goes down and up
 * without moving past a small slop and without a second finger counts as a tap. The view answers
 * through TouchTarget: which item lies under the touch, where an item stands, and whether it takes
 * a new placement.
 */
public class TouchHandler {

    /** Distance in pixels a single finger has to travel before a touch counts as a drag. */
    private static final float TAP_SLOP = 12f;

    private final TouchTarget target;
    private final TouchInfo current = new TouchInfo();
    private final PathItem.Placement startPlacement = new PathItem.Placement();
    private final PathItem.Placement placement = new PathItem.Placement();
    private Object selected;
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;
    private int startPointerCount;
    private boolean moved;
    private boolean tracking;

    public TouchHandler(TouchTarget target) {
        this.target = target;
    }

    public boolean onTouchEvent(MotionEvent event) {
        current.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                moved = false;
                selected = target.hitTest(current);
                anchor();
                target.bringToFront(selected, current);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger makes the touch a pinch, never a tap. The gesture restarts from
                // where the item stands now with the fingers that remain.
                moved = true;
                anchor();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current.getPointerCount() != startPointerCount)
                    anchor();
                if (!moved) {
                    float dx = current.getX() - startX;
                    float dy = current.getY() - startY;
                    if (dx * dx + dy * dy > TAP_SLOP * TAP_SLOP)
                        moved = true;
                }
                if (moved && selected != null) {
                    float ratio = 1f;
                    float turn = 0f;
                    if (current.isMultiTouch() && startDistance > 0f) {
                        ratio = current.getMultiTouchDistance() / startDistance;
                        turn = current.getMultiTouchAngle() - startAngle;
                    }
                    placement.set(startPlacement.x + current.getX() - startX,
                            startPlacement.y + current.getY() - startY,
                            startPlacement.updateScale, startPlacement.scale * ratio,
                            startPlacement.updateScaleXY, startPlacement.scaleX * ratio,
                            startPlacement.scaleY * ratio,
                            startPlacement.updateAngle, startPlacement.angle + turn);
                    target.transformItem(selected, placement, current);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The view may keep a touch's ACTION_DOWN for itself; its ACTION_UP is no tap here.
                if (tracking && !moved)
                    target.notifyItemTapped(selected, current);
                tracking = false;
                selected = null;
                target.bringToFront(null, current);
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                selected = null;
                target.bringToFront(null, current);
                return true;
        }
        return false;
    }

    /**
     * Remembers the item's placement and the fingers' midpoint, spread and angle, which later
     * moves are measured from.
     */
    private void anchor() {
        startPointerCount = current.getPointerCount();
        startX = current.getX();
        startY = current.getY();
        startDistance = current.getMultiTouchDistance();
        startAngle = current.getMultiTouchAngle();
        if (selected != null)
            target.reportItemTransform(selected, startPlacement);
    }

    /**
     * The fingers of one touch event: their positions and sizes, and whether any is still down.
     * getX and getY give the first finger, or the midpoint of the first two when two are down.
     */
    public static class TouchInfo {

        private static final int MAX_POINTERS = 10;

        private int pointerCount;
        private float[] xs = new float[MAX_POINTERS];
        private float[] ys = new float[MAX_POINTERS];
        private float[] sizes = new float[MAX_POINTERS];
        private boolean down;

        /**
         * Reads the fingers of the event. A finger being lifted (ACTION_POINTER_UP) is left out,
         * and after ACTION_UP or ACTION_CANCEL no finger is down.
         */
        public void set(MotionEvent event) {
            int action = event.getActionMasked();
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            pointerCount = 0;
            int n = Math.min(event.getPointerCount(), MAX_POINTERS);
            for (int i = 0; i < n; i++) {
                if (i == skip)
                    continue;
                xs[pointerCount] = event.getX(i);
                ys[pointerCount] = event.getY(i);
                sizes[pointerCount] = event.getSize(i);
                pointerCount++;
            }
        }

        /**
         * Copies another TouchInfo, so the copy keeps its values when the other is reused.
         */
        public void set(TouchInfo other) {
            pointerCount = other.pointerCount;
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(other.sizes, 0, sizes, 0, MAX_POINTERS);
            down = other.down;
        }

        public float getX() {
            if (isMultiTouch())
                return (xs[0] + xs[1]) / 2f;
            return xs[0];
        }

        public float getY() {
            if (isMultiTouch())
                return (ys[0] + ys[1]) / 2f;
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getSizes() {
            return sizes;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        public boolean isDown() {
            return down;
        }

        public boolean isMultiTouch() {
            return pointerCount >= 2;
        }

        /**
         * Distance between the first two fingers, or 0 with fewer than two.
         */
        public float getMultiTouchDistance() {
            if (!isMultiTouch())
                return 0f;
            return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        }

        /**
         * Angle in radians of the line from the first finger to the second, or 0 with fewer than
         * two.
         */
        public float getMultiTouchAngle() {
            if (!isMultiTouch())
                return 0f;
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    /**
     * The view whose items the handler moves.
     */
    public interface TouchTarget {

        /** The item under the touch point, or null. */
        Object hitTest(TouchInfo ti);

        /** Fills placement with where the item stands now. */
        void reportItemTransform(Object item, PathItem.Placement placement);

        /** Gives the item a new placement; false when the item refused it. */
        boolean transformItem(Object item, PathItem.Placement placement, TouchInfo ti);

        /** Called when a touch starts (with the item hit, or null) and when it ends (null). */
        void bringToFront(Object item, TouchInfo ti);

        /** Called when a touch went down and up without moving; item is null over empty space. */
        void notifyItemTapped(Object item, TouchInfo ti);
    }
}
