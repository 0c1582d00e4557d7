package com.km.autobackgroundremover_native;

/**
 * Stand-in for the native background-remover library, which can't be had here. It does the same
 * work in Java: finds the box of the pixels that are not fully transparent.
 */
public class AutoBgRemoverNdkClass {

    /**
     * Returns {left, right, top, bottom} of the pixels whose alpha is not 0, right and bottom
     * exclusive; all zero when every pixel is transparent.
     */
    public static int[] CropTransparentArea(int[] pixels, int width, int height) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new int[]{0, 0, 0, 0};
        }
        return new int[]{left, right + 1, top, bottom + 1};
    }
}
