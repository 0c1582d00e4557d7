package com.km.beforeaftercollages;

import d.a.a.q.a;

/**
 * Declares nothing itself; all behavior comes from the superclass.
 */
public final class GlideModule extends a
{
}
