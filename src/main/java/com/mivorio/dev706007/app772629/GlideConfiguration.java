/*
 * Glide module that makes Glide prefer ARGB_8888 decoding, giving full colour and alpha at four
 * bytes per pixel, and registers no extra components.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

@SuppressWarnings("UnusedDeclaration")
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
	/**
	 * Sets the preferred decode format to ARGB_8888.
	 */
	@Override
	public final void applyOptions( Context context, GlideBuilder builder )
	{
		builder.setDecodeFormat( DecodeFormat.PREFER_ARGB_8888 );
	}

	@Override
	public final void registerComponents( Context context, Glide glide )
	{
	}
}
