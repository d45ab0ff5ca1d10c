package com.mivorio.dev706007.app772629;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

@SuppressWarnings("UnusedDeclaration")
public class GlideConfiguration implements com.bumptech.glide.d.a
{
	/**
	 * Sets the preferred decode format to ARGB_8888.
	 */
	@Override
	public final void a( f_2 builder )
	{
		// ARGB_8888 keeps alpha and full colour at twice the memory of RGB_565.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
