package com.km.beforeaftercollages.templates;

/**
 * Built by PromotedApps.getUninstalledApps; iconResId names a raw resource.
 */
public class PromotedApp extends BaseModel{
    public String appName;
    public int iconResId;
    public String packageName;
}
