/*
 * Turns a spacing given in dp into whole pixels once, then gives every item that same inset on all
 * four sides each time the RecyclerView asks for offsets.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the same space, given in dp, around every grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public GridSpacingDecoration(Context context, float dp) {
		// The float from applyDimension is truncated by the cast. For example, 3 dp at density 1.5
		// is 4.5 px, which becomes 4.
		space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space, space, space, space);
	}
}
