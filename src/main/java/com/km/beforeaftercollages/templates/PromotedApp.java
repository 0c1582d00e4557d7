package com.km.beforeaftercollages.templates;

/**
 * Built by PromotedApps.getUninstalledApps; videoResId names a raw resource.
 */
public class PromotedApp extends BaseModel{
    public String appName;
    public int videoResId;
    public String packageName;
}
