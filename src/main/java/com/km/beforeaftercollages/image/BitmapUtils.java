/*
 * A day-based expiry check and a bitmap crop to bounds computed by native code.
 */
package com.km.beforeaftercollages.image;

import android.graphics.Bitmap;

import com.km.autobackgroundremover_native.AutoBgRemoverNdkClass;

public class BitmapUtils {

	public static boolean isExpired(long timestamp, int duration) {
		// expired once more than (duration - 1) days have passed since timestamp
		long showTime = (duration - 1) * 24L * 60 * 60 * 1000;
		// 24L keeps the product long, avoiding int overflow; duration 3 gives 172,800,000 ms, and
		// duration 1 expires as soon as any time passes.
		if (System.currentTimeMillis() - timestamp > showTime) {
			return true;
		} else {
			return false;
		}
	}

	public static Bitmap cropTransparentArea(Bitmap bitmap) {
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int size = width * height;
			int[] pixels = new int[size];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Bounds are read as left, right, top, bottom; empty bounds or any exception return
			// the input bitmap.
			int[] rect = AutoBgRemoverNdkClass.CropTransparentArea(pixels, bitmap.getWidth(), bitmap.getHeight());
			int left = rect[0];
			int right = rect[1];
			int top = rect[2];
			int bottom = rect[3];

			width = right - left;
			height = bottom - top;
			if (width > 0 && height > 0) {
				return Bitmap.createBitmap(bitmap, left, top, width, height);
			} else {
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
