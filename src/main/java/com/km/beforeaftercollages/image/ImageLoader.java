/*
 * Sets up state for loading images into views: a target size, a synchronized weak map from views
 * to strings, memory and file caches, and a five-thread pool.
 */
package com.km.beforeaftercollages.image;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.km.beforeaftercollages.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private int width;
	private int height;
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;

	ExecutorService executor;

	final int placeholderRes = R.drawable.loader;

	/**
	 * A no-argument Handler binds to the looper of the constructing thread.
	 */
	Handler handler = new Handler();

	public ImageLoader(Context context, int w, int h) {
		width = w;
		height = h;
		fileCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);
	}
}
