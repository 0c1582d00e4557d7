/*
 * Sets up a synchronized access-ordered bitmap map and a byte budget; the constructor replaces the
 * 1,000,000 default with a quarter of the maximum heap, e.g. 64 MB of 256 MB.
 */
package com.km.beforeaftercollages.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long currentSize = 0;
	private long maxSize = 1000000;

	public MemoryCache() {
		setMaxSize(Runtime.getRuntime().maxMemory() / 4);
	}

	
	public void setMaxSize(long maxBytes) {
		maxSize = maxBytes;
		Log.i("MemoryCache", "MemoryCache will use up to " + (maxSize / 1024. / 1024.) + "MB");
	}

}
