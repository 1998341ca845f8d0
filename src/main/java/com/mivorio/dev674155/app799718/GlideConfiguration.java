/*
 * Glide setup module that asks Glide to decode images in the ARGB_8888 format and registers no
 * extra components.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder) {
        // ARGB_8888 keeps alpha and full colour at 4 bytes per pixel.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(final Context context, final Glide glide) {
    }
}
