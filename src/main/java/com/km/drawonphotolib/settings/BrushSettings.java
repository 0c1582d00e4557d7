package com.km.drawonphotolib.settings;

/**
 * The last chosen brush settings, which an editor hands to the next brush panel it opens.
 */
public class BrushSettings {
    private int color;
    private int alpha = 255;
    private int size = 15;
    private int hardness = 50;
    private int spacing = 15;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Opacity as 0..255. */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Opacity as a percentage, 0..100. */
    public void setOpacity(int opacity) {
        alpha = Math.round(opacity * 255 / 100f);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
