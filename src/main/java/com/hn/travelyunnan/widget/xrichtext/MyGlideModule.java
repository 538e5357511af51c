/*
 * Extends AppGlideModule without overriding anything, so Glide's defaults stay in place.
 */
package com.hn.travelyunnan.widget.xrichtext;

import com.bumptech.glide.module.AppGlideModule;

public final class MyGlideModule extends AppGlideModule {
}
