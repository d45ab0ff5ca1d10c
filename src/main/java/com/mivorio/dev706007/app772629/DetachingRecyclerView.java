/*
 * A RecyclerView that drops its adapter when it leaves the window, so the detached view no longer
 * keeps the adapter or its views.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// With true, the views already shown are removed and recycled.
		swapAdapter(null, true);
	}
}
