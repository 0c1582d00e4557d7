/*
 * Makes sure the app's cache directory exists when constructed, creating it if missing.
 */
package com.km.beforeaftercollages.image;

import android.content.Context;

import java.io.File;

public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {

		cacheDir = context.getCacheDir();

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

	}

}
