package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * A dashed line: short round dashes with a gap of one brush width between them.
 */
public class DottedStroke extends BrushStyleData {

    @Override
    protected void setupPaint(Paint paint) {
        // The round caps add half the width at each end of a dash, so an off interval of two
        // widths leaves one width of gap.
        float width = Math.max(1, size());
        paint.setPathEffect(new DashPathEffect(new float[]{width / 2, width * 2}, 0));
    }
}
