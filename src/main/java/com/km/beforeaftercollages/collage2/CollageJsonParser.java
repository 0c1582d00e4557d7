/*
 * Turns the template catalog JSON from assets into TemplateCategory objects, each holding its
 * Template list, and finds a category by name. loadCategories reads the text through AssetReader
 * and hands it to parseCategories, which builds every collage entry through parseTemplate. A
 * file-wide baseUrl is copied into every category. Parsing errors are printed, not thrown.
 */
package com.km.beforeaftercollages.collage2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollageJsonParser {

	public static ArrayList<TemplateCategory> loadCategories(Context context, String fileName) {
		String json = AssetReader.readAsset(context, fileName);
		return parseCategories(json);
	}

	/**
	 * Returns the first category whose name equals the given one ignoring case, or null when none
	 * matches.
	 */
	public static TemplateCategory findCategory(ArrayList<TemplateCategory> categories, String name) {
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).name.equalsIgnoreCase(name)) {
				return categories.get(i);
			}
		}
		return null;
	}

	/**
	 * Missing keys leave fields at their defaults. If an exception stops the loop, the categories
	 * added before it are still returned, so bad or absent input yields a shorter or empty list.
	 */
	public static ArrayList<TemplateCategory> parseCategories(String json) {
		ArrayList<TemplateCategory> categories = new ArrayList<TemplateCategory>();
		try {
			JSONObject object = new JSONObject(json);

			String baseUrl = null;
			if (object.has("baseUrl")) {
				baseUrl = object.getString("baseUrl");
			}

			if (object.has("categories")) {
				JSONArray array = object.getJSONArray("categories");
				for (int i = 0; i < array.length(); i++) {
					JSONObject cateObject = array.getJSONObject(i);
					TemplateCategory category = new TemplateCategory();
					if (cateObject.has("category_name")) {
						category.name = cateObject.getString("category_name");
					}
					category.baseUrl = baseUrl;
					if (cateObject.has("collages")) {
						JSONArray collagesArray = cateObject.getJSONArray("collages");
						ArrayList<Template> templates = new ArrayList<>();
						for (int j = 0; j < collagesArray.length(); j++) {
							JSONObject t = collagesArray.getJSONObject(j);
							// Each entry is turned back into text and parsed again by
							// parseTemplate.
							Template template = parseTemplate(t.toString());
							templates.add(template);
						}
						category.templates = templates;
					}
					categories.add(category);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}

	public static Template parseTemplate(String json) {
		Template template = new Template();

		try {
			JSONObject object = new JSONObject(json);
			if (object.has("frame_url")) {
				template.frameUrl = object.getString("frame_url");
			}
			if (object.has("thumb_url")) {
				template.thumbUrl = object.getString("thumb_url");
			}
			if (object.has("isLocalFrame")) {
				template.isLocalFrame = object.getBoolean("isLocalFrame");
			}
			if (object.has("title")) {
				template.title = object.getString("title");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return template;
	}

}
