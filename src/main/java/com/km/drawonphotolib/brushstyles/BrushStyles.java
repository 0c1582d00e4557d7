package com.km.drawonphotolib.brushstyles;

/**
 * The brush styles, in the order the brush panel lists them. Each names the brush class the
 * drawing view builds for a new stroke.
 */
public class BrushStyles {
    public static final int NORMAL = 0;
    public static final int TRANSPARENT = 1;
    public static final int DOTTED = 2;
    public static final int EMBOSSING = 3;
    public static final int HAIRBRUSH = 4;
    public static final int WATER_COLOR = 5;
    public static final int TRANSPARENT_WATER_COLOR = 6;
    public static final int CHALK = 7;
    public static final int BLOCK = 8;
    public static final int BRUSH_SOFT = 9;
    public static final int BRUSH_NORMAL = 10;
    public static final int BRUSH_DOTTED = 11;
    public static final int GLITTER = 12;
    public static final int BRUSH_DECOR_1 = 13;
    public static final int BRUSH_DECOR_2 = 14;
    public static final int BRUSH_DECOR_3 = 15;
    public static final int BK_IMAGE = 16;
    public static final int BRUSH_BLUR = 17;
    /** The editors' first brush: the plain stroke. */
    public static final int DEFAULT_STYLE = NORMAL;
}
