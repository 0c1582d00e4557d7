/*
 * Holder that pickRandomInfo fills with the chosen category, template index, icon name and message
 * for buildNotification.
 */
package com.km.beforeaftercollages.templates;

import com.km.beforeaftercollages.collage2.TemplateCategory;

public class NotificationInfo {
    public boolean formatMessage;
    public String message;
    public String imageName;
    public String categoryName;
    public String categoryId;
    public int templateIndex;
    public TemplateCategory category;
}
