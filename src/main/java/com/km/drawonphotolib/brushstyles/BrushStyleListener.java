package com.km.drawonphotolib.brushstyles;

/**
 * Told when the brush panel's colour, size or style changes; the object is a
 * {@link com.km.drawonphotolib.brushes.BrushStyleData} holding the new settings.
 */
public interface BrushStyleListener {
    void onBrushSelected(Object drawingObject);
}
