/*
 * A named, serializable group of templates; the list starts empty, so a category without collages
 * never has a null list.
 */
package com.km.beforeaftercollages.collage2;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateCategory implements Serializable {
	public String name;
	public ArrayList<Template> templates = new ArrayList<>();

	public String baseUrl;

	@Override
	public String toString() {
		return "Category [name=" + name + ", templates=" + templates + "]";
	}

}
