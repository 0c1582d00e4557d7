/*
 * Reads a text file from the app's assets under the templates folder into one string, joining its
 * lines with no separators between them, and returns null if opening or reading fails.
 */
package com.km.beforeaftercollages.collage2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

	public static String readAsset(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open("templates" + "/" + fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
}
