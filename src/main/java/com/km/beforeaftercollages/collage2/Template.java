/*
 * Serializable data for one collage template, which NotificationHelper puts in an Intent extra;
 * toString shows only the two URLs.
 */
package com.km.beforeaftercollages.collage2;

import java.io.Serializable;

import com.km.beforeaftercollages.templates.BaseModel;

public class Template extends BaseModel implements Serializable{
	public String frameUrl;
	public String thumbUrl;
	public boolean isLocalFrame;
	public String title;

	@Override
	public String toString() {
		return "Template [frameUrl=" + frameUrl + ", thumbUrl=" + thumbUrl + "]";
	}

}
