package com.km.drawonphotolib.brushes;

/**
 * Plain stroke: one solid round line in the chosen colour and size.
 */
public class NormalStroke extends BrushStyleData {
}
