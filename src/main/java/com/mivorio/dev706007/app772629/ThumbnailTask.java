package com.mivorio.dev706007.app772629;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its view, unless the view has been bound to another path since.
 */
public class ThumbnailTask implements ImageLoader.Callback {

	private final ImageView imageView;
	private final String path;

	public ThumbnailTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onImageLoaded(BitmapDrawable imageDrawable) {
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(imageDrawable);
			imageView.setTag(null);
		}
	}
}
