/*
 * Empty abstract base class; Template and PromotedApp extend it.
 */
package com.km.beforeaftercollages.templates;

public abstract class BaseModel {
}
