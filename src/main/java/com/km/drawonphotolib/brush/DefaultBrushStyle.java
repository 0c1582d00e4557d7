package com.km.drawonphotolib.brush;

import com.km.drawonphotolib.brushes.BrushStyleData;

/**
 * Brush settings with no stroke of their own: what the editors start with and what the brush
 * panel hands out. The drawing view copies them into a new brush of the style for each stroke.
 */
public class DefaultBrushStyle extends BrushStyleData {

    public void setBrushStyle(int style) {
        setStyle(style);
    }
}
