/*
 * Glide module whose only effect is to have Glide decode images as 32-bit ARGB_8888 bitmaps where
 * possible; it registers no custom components.
 */
package com.mivorio.dev518376.app501107;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	public final void registerComponents(Context context, Glide glide) {
	}
}
